/*
 * A ValueAnimator runs from 0 to 1 over the given duration with linear timing. On each frame its
 * fraction places the marker on a straight line between its starting point and the destination,
 * and the map is then redrawn.
 */
package com.renrelio.hybrid.utils;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Slides an osmdroid marker in a straight line from where it is to a new point.
 */
public class OSMarkerAnimation {

    public static void animateMarkerTo(final MapView mapView, final Marker marker, GeoPoint destination, long duration) {
        // The start point is captured once, so any other position change made during the run is
        // overwritten by the next frame.
        final GeoPoint start = marker.getPosition();
        final GeoPoint end = destination;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction();
                // For example, going from latitude 40.0 to 40.2, at t = 0.25 the marker sits at
                // 40.05; longitude is interpolated the same way, directly in degrees.
                double lat = start.getLatitude() + (end.getLatitude() - start.getLatitude()) * t;
                double lng = start.getLongitude() + (end.getLongitude() - start.getLongitude()) * t;
                marker.setPosition(new GeoPoint(lat, lng));
                mapView.invalidate();
            }
        });
        valueAnimator.start();
    }
}

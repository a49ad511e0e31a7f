/*
 * Gives three ways to compute the point a given fraction of the way between two map coordinates.
 * Spherical follows the great circle between them, and Linear blends latitude and longitude
 * directly. LinearFixed blends the same way but takes the shorter way round in longitude across
 * the 180 degree meridian. A fraction of 0 gives the first point and 1 the second.
 */
package com.renrelio.hybrid.bustracking.ui.map;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class Spherical implements LatLngInterpolator {

        /**
         * Takes coordinates in radians and returns the central angle between the two points, also
         * in radians.
         */
        private double computeAngleBetween(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
            // Haversine's formula
            double dLat = fromLatitude - toLatitude;
            double dLng = fromLongitude - toLongitude;

            return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) +
                    Math.cos(fromLatitude) * Math.cos(toLatitude) *
                            Math.pow(Math.sin(dLng / 2), 2)));
        }

        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromLat = Math.toRadians(from.latitude);
            double fromLng = Math.toRadians(from.longitude);
            double toLat = Math.toRadians(to.latitude);
            double toLng = Math.toRadians(to.longitude);

            double cosFromLat = Math.cos(fromLat);
            double cosToLat = Math.cos(toLat);

            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = Math.sin(angle);

            // Points that coincide or lie almost opposite make this sine near zero, and the
            // weights below divide by it, so the start point is returned unchanged.
            if (sinAngle < 1E-6) return from;

            // Weights that keep the blend of the two endpoint vectors on the sphere; at fraction
            // 0.5 both equal sin(angle/2)/sin(angle).
            double a = Math.sin((1 - fraction) * angle) / sinAngle;
            double b = Math.sin(fraction * angle) / sinAngle;

            // Converting to cartesian
            double x = a * cosFromLat * Math.cos(fromLng) + b * cosToLat * Math.cos(toLng);
            double y = a * cosFromLat * Math.sin(fromLng) + b * cosToLat * Math.sin(toLng);
            double z = a * Math.sin(fromLat) + b * Math.sin(toLat);

            // Turns the blended vector back into latitude and longitude, and atan2 keeps the
            // longitude between -180 and 180 degrees.
            double latitude = Math.atan2(z, Math.sqrt(x * x + y * y));
            double longitude = Math.atan2(y, x);

            return new LatLng(Math.toDegrees(latitude), Math.toDegrees(longitude));
        }
    }

    class Linear implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;

            return new LatLng(lat, lng);
        }

    }

    class LinearFixed implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;

            // For example, from 170 to -170 the raw delta of -340 becomes 20, so the halfway point
            // is at 180 rather than 0.
            if (Math.abs(lngDelta) > 180) lngDelta -= Math.signum(lngDelta) * 360;
            double lng = lngDelta * fraction + a.longitude;

            return new LatLng(lat, lng);
        }
    }
}

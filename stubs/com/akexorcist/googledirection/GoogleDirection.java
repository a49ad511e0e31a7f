/*
 * Stand-in for the GoogleDirection library, computed here instead of asking Google's Directions
 * service: one route of one leg along the straight line between the two points, cut into a step
 * per started kilometre (at most ten), each step's line having ten equal parts. The callback runs
 * on the main looper, as the library's network answer would.
 */
package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Coordination;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.RoutePolyline;
import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GoogleDirection {
    private static final double EARTH_RADIUS_METRES = 6371000;
    private static final int MAX_STEPS = 10;
    private static final int PARTS_PER_STEP = 10;

    private LatLng origin;
    private LatLng destination;
    private String transportMode = "driving";

    /**
     * No key is needed to compute the route.
     */
    public static GoogleDirection withServerKey(String serverKey) {
        return new GoogleDirection();
    }

    public GoogleDirection from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    public GoogleDirection transportMode(String transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    public void execute(final DirectionCallback callback) {
        double metres = distance(origin, destination);
        int stepCount = Math.max(1, Math.min(MAX_STEPS, (int) Math.ceil(metres / 1000)));
        String travelMode = transportMode.toUpperCase(Locale.ROOT);
        List<Step> steps = new ArrayList<>();
        StringBuilder rawSteps = new StringBuilder();
        for (int i = 0; i < stepCount; i++) {
            List<LatLng> points = new ArrayList<>();
            for (int j = 0; j <= PARTS_PER_STEP; j++) {
                points.add(between(origin, destination, (i + (double) j / PARTS_PER_STEP) / stepCount));
            }
            LatLng start = points.get(0);
            LatLng end = points.get(PARTS_PER_STEP);
            steps.add(new Step(new Coordination(start), new Coordination(end), new RoutePolyline(points), travelMode));
            rawSteps.append(i == 0 ? "" : ",").append("{\"travel_mode\":\"").append(travelMode)
                    .append("\",\"start_location\":").append(json(start))
                    .append(",\"end_location\":").append(json(end)).append('}');
        }
        final Direction direction = new Direction("OK",
                Collections.singletonList(new Route(Collections.singletonList(new Leg(steps)))));
        // Holds only status, distance, end locations and step ends, while Google's Directions
        // answers also carry fields such as durations and encoded polylines.
        final String rawBody = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":{\"value\":"
                + Math.round(metres) + "},\"start_location\":" + json(origin) + ",\"end_location\":"
                + json(destination) + ",\"steps\":[" + rawSteps + "]}]}]}";
        // Always reports success with status "OK"; onDirectionFailure is never called here, while
        // the library calls it when the request fails.
        new Handler(Looper.getMainLooper()).post(() -> callback.onDirectionSuccess(direction, rawBody));
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }

    private static LatLng between(LatLng a, LatLng b, double fraction) {
        return new LatLng(a.latitude + (b.latitude - a.latitude) * fraction,
                a.longitude + (b.longitude - a.longitude) * fraction);
    }

    private static String json(LatLng point) {
        return "{\"lat\":" + point.latitude + ",\"lng\":" + point.longitude + "}";
    }
}

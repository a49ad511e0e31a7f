package com.renrelio.hybrid.communitytracking;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A community route: its stops, the points of its polyline and the ids of the vehicles on it; a
 * plain copy of bustracking.model.Route (stored as Gson JSON, not in Realm).
 */
public class Route {
    private List<RouteStop> stops;
    private List<LatLng> lines;
    private List<String> vehicleIds;
    private String routeId;
    private String routeName;

    public Route(String routeId, String routeName, List<RouteStop> stops, List<LatLng> lines, List<String> vehicleIds) {
        this.routeId = routeId;
        this.routeName = routeName;
        // Copies the given lists, and null ones become empty. The getters return these internal
        // lists, so edits through them change the route.
        this.stops = new ArrayList<>();
        this.lines = new ArrayList<>();
        this.vehicleIds = new ArrayList<>();
        if (stops != null) {
            this.stops.addAll(stops);
        }
        if (lines != null) {
            this.lines.addAll(lines);
        }
        if (vehicleIds != null) {
            this.vehicleIds.addAll(vehicleIds);
        }
    }

    public List<LatLng> getLines() {
        return lines;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public List<RouteStop> getStops() {
        return stops;
    }

    public List<String> getVehicleIds() {
        return vehicleIds;
    }
}

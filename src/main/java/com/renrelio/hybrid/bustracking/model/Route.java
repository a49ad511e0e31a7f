package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

/**
 * Route model to persist to DB. Contains a collection of stops which is the route, a collection
 * of lines that makeup the polyline of the route, and a collection of vehicle ids for all
 * vehicles currently on this route.
 */
public class Route extends RealmObject {
    private RealmList<RouteStop> stops;
    private RealmList<RoutePoly> lines;
    private RealmList<String> vehicleIds;
    @PrimaryKey
    private String routeId;
    private String routeName;

    /**
     * Lists start empty so getters never return null on a new object.
     */
    public Route() {
        stops = new RealmList<>();
        lines = new RealmList<>();
        vehicleIds = new RealmList<>();
    }

    public Route(String routeId, String routeName) {
        stops = new RealmList<>();
        lines = new RealmList<>();
        vehicleIds = new RealmList<>();
        this.routeId = routeId;
        this.routeName = routeName;
    }

    /**
     * A null list argument leaves the empty list created by the delegated constructor in place.
     */
    public Route(String routeId, String routeName, List<RouteStop> stops, List<RoutePoly> lines, List<String> vehicleIds) {
        this(routeId, routeName);
        if(stops != null) {
            this.stops = new RealmList<>();
            this.stops.addAll(stops);
        }

        if(lines != null) {
            this.lines = new RealmList<>();
            this.lines.addAll(lines);
        }

        if(vehicleIds != null) {
            this.vehicleIds = new RealmList<>();
            this.vehicleIds.addAll(vehicleIds);
        }

    }

    public RealmList<RoutePoly> getLines() {
        return lines;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public RealmList<RouteStop> getStops() {
        return stops;
    }

    public RealmList<String> getVehicleIds() {
        return vehicleIds;
    }
}

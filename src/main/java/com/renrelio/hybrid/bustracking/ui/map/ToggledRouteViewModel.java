/*
 * A Realm-stored record of a route shown on the map, holding its id, name, color, polyline points
 * and stops.
 */
package com.renrelio.hybrid.bustracking.ui.map;

import com.renrelio.hybrid.bustracking.model.RoutePoly;
import com.renrelio.hybrid.bustracking.model.RouteStop;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

public class ToggledRouteViewModel extends RealmObject {

    private String routeId;

    private String routeName;

    private String color;

    /**
     * The getters return these same lists, not copies, so a change made through a getter's result
     * changes this record.
     */
    public RealmList<RoutePoly> line;

    public RealmList<RouteStop> stops;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads stored
     * records.
     */
    public ToggledRouteViewModel() {}

    public ToggledRouteViewModel(String routeId, String routeName, String color, RealmList<RoutePoly> line,
                                 RealmList<RouteStop> stops) {
        this.routeName = routeName;
        this.routeId = routeId;
        this.color = color;
        this.line = line;
        this.stops = stops;
    }

    public String getColor() {
        return color;
    }

    public List<RoutePoly> getLine() {
        return line;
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

    public void setLine(RealmList<RoutePoly> line) {
        this.line = line;
    }
}

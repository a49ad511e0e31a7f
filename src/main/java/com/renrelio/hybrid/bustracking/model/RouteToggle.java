package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A route the user has toggled on, persisted by its route id.
 */
public class RouteToggle extends RealmObject {
    /**
     * One row per route id, so toggling the same route twice does not create a duplicate.
     */
    @PrimaryKey
    private String routeId;

    public RouteToggle() {
    }

    public RouteToggle(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteId() {
        return routeId;
    }
}

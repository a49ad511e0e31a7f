package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

/**
 * Each TransitSystem contains a collection of routes which are persisted to disk.
 * Name and system type are stored in lower case.
 */
public class TransitSystem extends RealmObject {
    private RealmList<Route> routes;
    @PrimaryKey
    private String transitSystemName;
    private String systemType;

    public TransitSystem() {
        routes = new RealmList<>();
    }

    /**
     * Both name and type are lower-cased, so they must not be null; "Bus" and "bus" name the same
     * primary key.
     */
    public TransitSystem(String transitSystemName, String systemType, List<Route> routes) {
        this.routes = new RealmList<>();
        this.transitSystemName = transitSystemName.toLowerCase();
        this.systemType = systemType.toLowerCase();
        this.routes = new RealmList<>();
        // A null routes argument leaves an empty list.
        if(routes != null) {
            this.routes.addAll(routes);
        }

    }

    public RealmList<Route> getRoutes() {
        return routes;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getTransitSystemName() {
        return transitSystemName;
    }
}

/*
 * A stop on a route stored with Realm, holding its address, coordinates and a growing list of ETA
 * strings.
 */
package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

/**
 * An element of a route, a route stop is a stop along a route.
 */
public class RouteStop extends RealmObject {
    private String address;
    private Double latitude;
    private Double longitude;
    private RealmList<String> etas;

    /**
     * Both constructors create the ETA list, so addEta never works on a null list.
     */
    public RouteStop() {
        etas = new RealmList<>();
    }

    public RouteStop(String address, Double latitude, Double longitude) {
        etas = new RealmList<>();
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void addEta(String eta) {
        etas.add(eta);
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the stop's own list rather than a copy, so changes made through it change the stop's
     * ETAs.
     */
    public List<String> getEtas() {
        return etas;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}

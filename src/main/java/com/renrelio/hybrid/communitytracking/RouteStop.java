package com.renrelio.hybrid.communitytracking;

import java.util.ArrayList;
import java.util.List;

/**
 * A stop along a community route, with its scheduled ETAs; a plain copy of
 * bustracking.model.RouteStop (stored as Gson JSON, not in Realm).
 */
public class RouteStop {
    private String address;
    /**
     * Boxed, so either can be null.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Starts empty; ETAs keep the order they were added in.
     */
    private List<String> etas;

    public RouteStop(String address, Double latitude, Double longitude) {
        etas = new ArrayList<>();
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

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}

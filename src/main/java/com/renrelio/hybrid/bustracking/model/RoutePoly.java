/*
 * A single latitude/longitude point stored with Realm; a Route keeps an ordered list of these to
 * draw its polyline.
 */
package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmObject;

public class RoutePoly extends RealmObject{
    private Double latitude;
    private Double longitude;

    /**
     * No-argument constructor for Realm; both coordinates stay null until set.
     */
    public RoutePoly() {
    }

    public RoutePoly(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}

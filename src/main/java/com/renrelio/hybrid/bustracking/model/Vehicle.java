/*
 * A vehicle stored with Realm and identified by vehicleId, holding its route id, its coordinates,
 * and its speed, heading and adid as strings. The getters return the fields as stored, except for
 * the coordinates, which fall back to fixed values when unset. Every field has a setter, so an
 * existing vehicle can be updated in place.
 */
package com.renrelio.hybrid.bustracking.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A vehicle on a route, persisted to disk with its position, speed and heading.
 */
public class Vehicle extends RealmObject {
    private String adid;
    private String heading;
    private Double latitude;
    private Double longitude;
    private String routeId;
    private String speed;
    /**
     * vehicleId is the primary key, so it must be unique among stored vehicles.
     */
    @PrimaryKey
    private String vehicleId;

    public Vehicle() {
    }

    /**
     * The arguments come in a different order from the fields: routeId first, then vehicleId.
     */
    public Vehicle(String routeId, String vehicleId, Double latitude, Double longitude, String speed, String heading, String adid) {
        this.vehicleId = vehicleId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.routeId = routeId;
        this.speed = speed;
        this.heading = heading;
        this.adid = adid;
    }

    public String getAdid() {
        return adid;
    }

    public String getHeading() {
        return heading;
    }

    // falls back to a fixed default position when no coordinate is stored
    public Double getLatitude() {
        // Because this never returns null, callers cannot tell a missing latitude from a stored
        // one; setLatitude still accepts null.
        return latitude == null ? 41.666103 :latitude;
    }

    public Double getLongitude() {
        // Uses the same fallback as getLatitude, for the longitude.
        return longitude == null ? -70.182833 : longitude;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getSpeed() {
        return speed;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}

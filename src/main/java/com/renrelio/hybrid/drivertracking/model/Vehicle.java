/*
 * Holds one vehicle's position and movement data: route and vehicle ids, latitude and longitude,
 * speed and heading as text, an adid string and an integer time. Values come from a constructor or
 * setters. The coordinate getters substitute fixed fallback values whenever a coordinate is unset.
 */
package com.renrelio.hybrid.drivertracking.model;

public class Vehicle {

    private String vehicleId;
    private Double latitude;
    private Double longitude;
    private String routeId;
    private String speed;
    private String heading;
    private String adid;
    private int aTime;

    /**
     * Leaves every field unset, with the coordinates null, so the coordinate getters return their
     * fallbacks until setters are called.
     */
    public Vehicle() {

    }

    /**
     * Takes routeId before vehicleId, the reverse of the field order. aTime stays 0 with this
     * constructor.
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

    public Vehicle(String routeId, String vehicleId, Double latitude, Double longitude, String speed, String heading, String adid, int aTime) {
        this.vehicleId = vehicleId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.routeId = routeId;
        this.speed = speed;
        this.heading = heading;
        this.adid = adid;
        this.aTime = aTime;
    }

    public String getAdid() {
        return adid;
    }

    public String getHeading() {
        return heading;
    }

    public Double getLatitude() {
        // A null latitude yields 41.666103 instead of null, so callers always get a number, even
        // after the no-argument constructor.
        return latitude == null ? 41.666103 : latitude;
    }

    public Double getLongitude() {
        // Likewise, a null longitude yields -70.182833.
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

    /**
     * Returns 0 unless the eight-argument constructor or setaTime supplied a value.
     */
    public int getaTime() {
        return aTime;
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

    public void setaTime(int aTime) {
        this.aTime = aTime;
    }
}

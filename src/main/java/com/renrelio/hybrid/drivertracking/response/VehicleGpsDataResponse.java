/*
 * Gson model for one vehicle entry inside a gpsdata reply, mapping short JSON keys to readable
 * fields. Only the coordinates, route id, time and vehicle have setters, so the other values come
 * solely from parsing.
 */
package com.renrelio.hybrid.drivertracking.response;

import com.google.gson.annotations.SerializedName;

public class VehicleGpsDataResponse {
    @SerializedName("vehicle")
    String vehicle;


    /**
     * The JSON key "runid" fills routeId.
     */
    @SerializedName("runid")
    String routeId;


    /**
     * As a boxed Double, latitude stays null when "lat" is missing, and the same holds for
     * longitude and "long".
     */
    @SerializedName("lat")
    Double latitude;

    @SerializedName("long")
    Double longitude;


    /**
     * The JSON key "stname" fills streetName.
     */
    @SerializedName("stname")
    String streetName;

    @SerializedName("driver")
    String driver;


    @SerializedName("speed")
    String speed;


    @SerializedName("heading")
    String heading;

    @SerializedName("adid")
    String adid;


    /**
     * As a primitive int, time reads 0 when the key is absent, so a missing time cannot be told
     * apart from zero.
     */
    @SerializedName("time")
    int time;

    public String getAdid() {
        return adid;
    }

    public String getDriver() {
        return driver;
    }

    public String getHeading() {
        return heading;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getSpeed() {
        return speed;
    }

    public String getStreetName() {
        return streetName;
    }

    public int getTime() {
        return time;
    }

    public String getVehicle() {
        return vehicle;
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

    public void setTime(int time) {
        this.time = time;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }
}

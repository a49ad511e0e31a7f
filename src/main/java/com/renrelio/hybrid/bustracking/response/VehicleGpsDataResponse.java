/*
 * Holds one vehicle's GPS reading: Double coordinates plus vehicle, driver, heading, speed and
 * street name as strings. Gson fills it by reflection, and the setters let callers overwrite the
 * position and vehicle afterwards.
 */
package com.renrelio.hybrid.bustracking.response;

import com.google.gson.annotations.SerializedName;

public class VehicleGpsDataResponse {

    /**
     * The JSON keys long and lat are mapped explicitly, and the order of the fields here does not
     * matter to Gson.
     */
    @SerializedName("long")
    Double longitude;
    @SerializedName("lat")
    Double latitude;
    /**
     * adid, vehicle, driver, heading and speed have no SerializedName, so Gson matches them by
     * field name.
     */
    String adid;
    String vehicle;
    String driver;
    String heading;
    String speed;
    @SerializedName("stname")
    String streetName;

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

    public String getSpeed() {
        return speed;
    }

    public String getStreetName() {
        return streetName;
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

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }
}

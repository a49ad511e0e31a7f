/*
 * Gson model for a reply whose "gpsdata" JSON array becomes a list of per-vehicle entries. The
 * list stays null when the key is absent.
 */
package com.renrelio.hybrid.drivertracking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GpsDataResponse {

    @SerializedName("gpsdata")
    private List<VehicleGpsDataResponse> gpsDataResponses;

    public List<VehicleGpsDataResponse> getGpsDataResponses() {
        return gpsDataResponses;
    }

    public void setGpsDataResponses(List<VehicleGpsDataResponse> gpsDataResponses) {
        this.gpsDataResponses = gpsDataResponses;
    }
}

package com.renrelio.hybrid.bustracking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 601S reply of the bus tracker: the latest GPS fix of each vehicle.
 */
public class GpsDataResponse {

    /**
     * The JSON array is keyed "gpsdata". Only this key has to match the reply.
     */
    @SerializedName("gpsdata")
    private List<VehicleGpsDataResponse> gpsDataResponses;

    /**
     * Returns null when the reply has no "gpsdata" key.
     */
    public List<VehicleGpsDataResponse> getGpsDataResponses() {
        return gpsDataResponses;
    }
}

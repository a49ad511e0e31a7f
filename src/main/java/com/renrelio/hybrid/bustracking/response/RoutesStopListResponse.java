/*
 * Gson target for one stop entry, holding coordinates, an address, a list of scheduled times and a
 * shape id. Gson fills it; nothing here writes to it.
 */
package com.renrelio.hybrid.bustracking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutesStopListResponse {

    /**
     * The short JSON keys lat, long, adr and seta map onto longer field names. Wrapper types mean
     * a missing key leaves null.
     */
    @SerializedName("lat")
    Double latitude;
    @SerializedName("long")
    Double longitude;
    @SerializedName("adr")
    String address;
    @SerializedName("seta")
    List<String> scheduledEtas;
    @SerializedName("shapeID")
    Long shapeId;

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public List<String> getScheduledEtas() {
        return scheduledEtas;
    }

    public Long getShapeId() {
        return shapeId;
    }
}

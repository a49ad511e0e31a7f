/*
 * Holds one stop of a route as Gson parses it from a 601R reply. processPayload_601R builds a
 * RouteStop only when the address, latitude and scheduled ETAs are all present.
 */
package com.renrelio.hybrid.communitytracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutesStopListResponse {
    @SerializedName("shapeID")
    Long shapeId;

    @SerializedName("adr")
    String address;

    @SerializedName("seta")
    List<String> scheduledEtas;

    /**
     * Boxed Doubles stay null when the key is missing, so callers can test whether a value is
     * absent.
     */
    @SerializedName("lat")
    Double latitude;

    @SerializedName("long")
    Double longitude;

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

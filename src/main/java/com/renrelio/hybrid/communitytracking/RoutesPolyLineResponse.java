package com.renrelio.hybrid.communitytracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One shape of a route: its [lat,lng] points and the time its service ends.
 */
public class RoutesPolyLineResponse {

    /**
     * Each inner list is one point, latitude first and longitude second.
     */
    @SerializedName("polyline")
    List<List<Double>> polyLine;
    /**
     * Kept as the raw text of the reply.
     */
    @SerializedName("endtime")
    String endTime;

    public List<List<Double>> getPolyLine() {
        return polyLine;
    }

    public String getEndTime() {
        return endTime;
    }
}

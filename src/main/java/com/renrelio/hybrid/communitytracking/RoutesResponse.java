/*
 * Holds one route entry that Gson fills from a 601R reply, with each field taken from the JSON key
 * named in its annotation. processPayload_601R reads only the route name and vehicle ids.
 */
package com.renrelio.hybrid.communitytracking;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutesResponse {
    @SerializedName("name")
    String routeName;

    @SerializedName("routetype")
    String routeType;

    @SerializedName("trackable")
    String trackable;

    @SerializedName("vehicle")
    String vehicle;

    @SerializedName("polyline")
    String polyLine;

    /**
     * The key "id" holds a list, and it is passed unchanged to Route as the vehicle ids. Gson
     * leaves it null when the key is absent.
     */
    @SerializedName("id")
    List<String> vehicleIds;

    public String getPolyLine() {
        return polyLine;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getRouteType() {
        return routeType;
    }

    public String getTrackable() {
        return trackable;
    }

    public String getVehicle() {
        return vehicle;
    }

    public List<String> getVehicleIds() {
        return vehicleIds;
    }
}

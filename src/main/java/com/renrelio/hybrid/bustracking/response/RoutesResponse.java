/*
 * Gson target for one route entry of the routes JSON. It carries the route name, its type, a
 * polyline string and the list read as vehicle ids, all exposed only through getters.
 */
package com.renrelio.hybrid.bustracking.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutesResponse {

    @SerializedName("polyline")
    String polyLine;
    @SerializedName("name")
    String routeName;
    /**
     * The JSON key id holds a list here, and it is read as vehicle ids.
     */
    @SerializedName("id")
    List<String> vehicleIds;
    /**
     * trackable and vehicle have no SerializedName, so Gson binds them by field name.
     */
    String trackable;
    String vehicle;
    @SerializedName("routetype")
    String routeType;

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

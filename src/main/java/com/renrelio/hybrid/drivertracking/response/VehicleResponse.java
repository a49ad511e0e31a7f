/*
 * Pairs a route id with a vehicle id. Both are set in the constructor, and the class offers only
 * getters.
 */
package com.renrelio.hybrid.drivertracking.response;

public class VehicleResponse {

    String routeId;
    String vehicleId;

    public VehicleResponse(String routeId, String vehicleId) {
        this.routeId = routeId;
        this.vehicleId = vehicleId;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getVehicleId() {
        return vehicleId;
    }
}

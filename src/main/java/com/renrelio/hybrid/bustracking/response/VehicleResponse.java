/*
 * Holds one route-id/vehicle-id pair produced by ApiService.getAllVehicles.
 */
package com.renrelio.hybrid.bustracking.response;

public class VehicleResponse {

    String vehicleId;
    String routeId;

    /**
     * The route id comes first, which matches the order of the split pair.
     */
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

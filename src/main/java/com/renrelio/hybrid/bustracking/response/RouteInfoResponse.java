/*
 * Holds one route's id and name, built by ApiService.getAllRoutes from each split route entry.
 */
package com.renrelio.hybrid.bustracking.response;

public class RouteInfoResponse {

    String routeName;
    String routeId;

    /**
     * The name comes first and the id second, which is the reverse of the field order used by
     * getRouteId and getRouteName.
     */
    public RouteInfoResponse(String routeName, String routeId) {
        this.routeName = routeName;
        this.routeId = routeId;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

}

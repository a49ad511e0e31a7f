/*
 * Gson target for the polyline-and-stops JSON parsed in ApiService.getPolyAndStops. The fields
 * have no setters and are filled only by Gson reflection through their field names.
 */
package com.renrelio.hybrid.bustracking.response;

import java.util.List;

public class RoutesInfoResponse {

    List<RoutesResponse> routes;
    List<List<RoutesPolyLineResponse>> routesPolyline;
    List<List<RoutesStopListResponse>> routesStopList;

    public List<RoutesResponse> getRoutes() {
        return routes;
    }

    public List<List<RoutesPolyLineResponse>> getRoutesPolyline() {
        return routesPolyline;
    }

    public List<List<RoutesStopListResponse>> getRoutesStopList() {
        return routesStopList;
    }
}

package com.renrelio.hybrid.communitytracking;

import java.util.List;

/**
 * 601R route geometry reply: routes, with their stop lists and polylines parallel by index.
 */
public class RoutesInfoResponse {

    /**
     * Entry i of routesPolyline and routesStopList belongs to routes[i], so the three lists must
     * line up by index.
     */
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

/*
 * Holds one route's id, display name, ordered stop names and colour string, as read by
 * FavoriteRouteAdapter. Every field except routeId can be replaced after construction.
 */
package com.renrelio.hybrid.communitytracking;

import java.util.List;

public class FavoriteRouteViewModel {
    private String routeId;
    private String routeName;
    /**
     * The constructor and setStops keep the given list itself, so later changes to that list show
     * through getStops.
     */
    private List<String> stops;
    private String color;

    public FavoriteRouteViewModel(String routeId, String routeName, List<String> stops, String color) {
        this.routeId = routeId;
        this.routeName = routeName;
        this.stops = stops;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public List<String> getStops() {
        return stops;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setStops(List<String> stops) {
        this.stops = stops;
    }
}

/*
 * Carries one route for display: its id, name, stop addresses in order, and a color string that
 * FavoriteRouteAdapter passes to Color.parseColor for the line beside each stop. The stops list is
 * stored by reference, and routeId has no setter, so it stays as constructed.
 */
package com.renrelio.hybrid.bustracking.ui.favorite_routes;

import java.util.List;

public class FavoriteRouteViewModel {

    private String color;
    private String routeId;
    private String routeName;
    private List<String> stops;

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

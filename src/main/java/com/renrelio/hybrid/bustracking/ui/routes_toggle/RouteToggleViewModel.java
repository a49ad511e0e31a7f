/*
 * Holds one route row's name, id and switch state. The adapter reads the state when it draws a row
 * and changes it when the user clicks the switch.
 */
package com.renrelio.hybrid.bustracking.ui.routes_toggle;

public class RouteToggleViewModel {

    private String routeName;
    private String routeId;
    private boolean enabled;

    public RouteToggleViewModel(String routeName, String routeId, boolean enabled) {
        this.routeName = routeName;
        this.routeId = routeId;
        this.enabled = enabled;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The adapter's click listener calls this, so a recycled row redraws with the user's latest
     * choice.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }
}

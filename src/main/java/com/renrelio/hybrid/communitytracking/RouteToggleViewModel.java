package com.renrelio.hybrid.communitytracking;

/**
 * One route of a community service's route list and whether the rider tracks it; a copy of
 * bustracking.ui.routes_toggle.RouteToggleViewModel that also knows its supplier and service.
 */
public class RouteToggleViewModel {

    /**
     * There is no constructor. Strings start null and enabled starts false until the setters run.
     */
    private String supplierId;
    private String serviceId;
    private String routeName;
    private String routeId;
    private boolean enabled;

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

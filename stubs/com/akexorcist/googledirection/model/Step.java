/*
 * Stand-in for the GoogleDirection library's step: where it starts and ends, its line and how
 * it is travelled ("DRIVING", "WALKING", ...).
 */
package com.akexorcist.googledirection.model;

public class Step {
    private final Coordination startLocation;
    private final Coordination endLocation;
    private final RoutePolyline polyline;
    private final String travelMode;

    public Step(Coordination startLocation, Coordination endLocation, RoutePolyline polyline, String travelMode) {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.polyline = polyline;
        this.travelMode = travelMode;
    }

    public Coordination getStartLocation() {
        return startLocation;
    }

    public Coordination getEndLocation() {
        return endLocation;
    }

    public RoutePolyline getPolyline() {
        return polyline;
    }

    public String getTravelMode() {
        return travelMode;
    }
}

package com.renrelio.hybrid.bustracking.ui.bus_system;

/**
 * One row of the transit system list: the system's name.
 */
public class BusSystemViewModel {

    /**
     * This name is also the key TransitSystemActivity uses to find the picked system again.
     */
    private String busSystem;

    public BusSystemViewModel(String busSystem) {
        this.busSystem = busSystem;
    }

    public String getBusSystem() {
        return busSystem;
    }
}

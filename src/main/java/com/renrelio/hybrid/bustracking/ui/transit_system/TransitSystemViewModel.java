/*
 * Holds one transit system's configuration values, set once in the constructor and read through
 * getters. None of them can change afterwards, since there are no setters.
 */
package com.renrelio.hybrid.bustracking.ui.transit_system;

/**
 * A transit system (tenant) of the tracker configuration ("Tracker_Config" of 17CV).
 */
public class TransitSystemViewModel {

    private String name;
    private String type;
    private String id;
    /**
     * Becomes AppUtils.QMapRestUrl when this system is picked.
     */
    private String baseUrl;
    /**
     * Kept as text. TransitSystemActivity treats an empty string as "keep the current interval"
     * and otherwise parses it as seconds.
     */
    private String avlDataFrequency;

    public TransitSystemViewModel(String name, String type, String id, String baseUrl, String avlDataFrequency) {
        this.name = name;
        this.type = type;
        this.id = id;
        this.baseUrl = baseUrl;
        this.avlDataFrequency = avlDataFrequency;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAvlDataFrequency() {
        return avlDataFrequency;
    }
}

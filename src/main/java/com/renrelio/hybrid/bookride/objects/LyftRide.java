/*
 * Bean holding one ride product's estimate; every value is stored and returned through plain
 * accessors with no checks or conversion. It implements Serializable so it can be carried inside a
 * MultiModalItem, which is itself Serializable.
 */
package com.renrelio.hybrid.bookride.objects;

import java.io.Serializable;

/**
 * One Lyft/Uber product estimate of a trip search (ride type, fare, duration, distance).
 */
public class LyftRide implements Serializable {
    /**
     * Every field is a String, float or boolean, all of them serializable; a field of a
     * non-serializable type would make serializing this object, and any MultiModalItem holding it,
     * throw.
     */
    private String rideType;
    private String displayName;
    private String fare;
    private String estimateFare;
    /**
     * The only numeric fare value; fare, estimateFare, duration and distance are strings kept
     * exactly as set.
     */
    private float lowEstimate;
    private String duration;
    private String distance;
    private String productId;
    private boolean canRequestRide;

    public String getRideType() {
        return rideType;
    }

    public void setRideType(String rideType) {
        this.rideType = rideType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getEstimateFare() {
        return estimateFare;
    }

    public void setEstimateFare(String estimateFare) {
        this.estimateFare = estimateFare;
    }

    public float getLowEstimate() {
        return lowEstimate;
    }

    public void setLowEstimate(float lowEstimate) {
        this.lowEstimate = lowEstimate;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCanRequestRide(boolean canRequestRide) {
        this.canRequestRide = canRequestRide;
    }
}

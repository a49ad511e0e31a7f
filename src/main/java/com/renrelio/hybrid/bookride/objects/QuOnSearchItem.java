/*
 * Carries one search result as a mutable Serializable bean with plain getters and setters and no
 * logic. It keeps a subset of the fields and accessor names found in PublicSearchItem, but it has
 * no reference to that class and no method that converts between them. All text values are stored
 * as given, references start null and booleans start false.
 */
package com.renrelio.hybrid.bookride.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no serialVersionUID declared, any change to the field list changes the computed value and
 * breaks reading back earlier serialized copies.
 */
public class QuOnSearchItem implements Serializable {
    /**
     * Both the getter and the setter pass this list reference through unchanged. Edits made
     * through either side are visible in this item.
     */
    private ArrayList<LyftRide> LyftRides;
    private String provider;
    private String transport;
    private String rideType;
    private String time;
    private String fare;
    private String distance;
    private String stops;
    /**
     * Text rather than boolean, so null means unset and the meaning of other values lies with the
     * reader.
     */
    private String canBookTrip;
    private String supplierId;
    private String serviceId;
    private boolean acceptPayment;
    private boolean autoAcceptTrip;
    private boolean commAutoAcceptTrip;
    private String puTime;
    private String doTime;
    private String theAllData;
    /**
     * False until setLyftRide(true) runs.
     */
    private boolean isLyftRide;
    /**
     * Written out with the item, so it must be serializable for the item's serialization to
     * succeed.
     */
    private MultiModalItemList theMultiModalData;

    public boolean isAutoAcceptTrip() {

        return autoAcceptTrip;
    }

    public void setAutoAcceptTrip(boolean autoAcceptTrip) {
        this.autoAcceptTrip = autoAcceptTrip;
    }

    public boolean isCommAutoAcceptTrip() {
        return commAutoAcceptTrip;
    }

    public void setCommAutoAcceptTrip(boolean commAutoAcceptTrip) {
        this.commAutoAcceptTrip = commAutoAcceptTrip;
    }

    public MultiModalItemList getTheMultiModalData() {
        return theMultiModalData;
    }

    public void setTheMultiModalData(MultiModalItemList theMultiModalData) {
        this.theMultiModalData = theMultiModalData;
    }

    public boolean isLyftRide() {
        return isLyftRide;
    }

    public void setLyftRide(boolean lyftRide) {
        isLyftRide = lyftRide;
    }

    public ArrayList<LyftRide> getLyftRides() {
        return LyftRides;
    }

    public void setLyftRides(ArrayList<LyftRide> lyftRides) {
        // Stores the caller's list as is, without a copy.
        LyftRides = lyftRides;
    }
    public String getTheAllData() {
        return theAllData;
    }

    public void setTheAllData(String theAllData) {
        this.theAllData = theAllData;
    }

    public String getPuTime() {
        return puTime;
    }

    public void setPuTime(String puTime) {
        this.puTime = puTime;
    }

    public String getDoTime() {
        return doTime;
    }

    public void setDoTime(String doTime) {
        this.doTime = doTime;
    }

    public String getCanBookTrip() {
        return canBookTrip;
    }

    public void setCanBookTrip(String canBookTrip) {
        this.canBookTrip = canBookTrip;
    }

    public boolean isAcceptPayment() {
        return acceptPayment;
    }

    public void setAcceptPayment(boolean acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getRideType() {
        return rideType;
    }

    public void setRideType(String rideType) {
        this.rideType = rideType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStops() {
        return stops;
    }

    public void setStops(String stops) {
        this.stops = stops;
    }

}

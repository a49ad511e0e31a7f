/*
 * Serializable bean for one leg of an itinerary. The planned pick-up and drop-off stop fields have
 * only getters and no assignment in this class, so their values come from deserialization or
 * reflection. The rider's choices and the a-prefixed stop fields are written through setters. It
 * holds a LyftRide, so both types must stay serializable for a leg to serialize.
 */
package com.renrelio.hybrid.bookride.objects;

import java.io.Serializable;

/**
 * One leg of a multi-modal itinerary (Gson-mapped from the 2G/7MT JSON), plus the choice the
 * rider made for it (selected service, fare, pass, Lyft/Uber product, actual stops).
 */
public class MultiModalItem implements Serializable {
    /**
     * Fields from id to dostoplong cannot be changed from outside this class; with no renaming
     * annotation, their names must match the incoming keys exactly as written.
     */
    private String id;
    private String transport;
    private String boxdisptime;
    private String traveltime;
    private String distance;
    private String pustopname;
    private String pustopcity;
    private String pustopcounty;
    private String pustopstate;
    /**
     * The coordinates are primitive doubles, so a key missing from the input leaves them at 0.0
     * rather than null, and callers cannot tell a missing coordinate from zero.
     */
    private double pustoplat;
    private double pustoplong;
    private String dostopname;
    private String dostopcity;
    private String dostopcounty;
    private String dostopstate;
    private String dostopzip;
    private double dostoplat;
    private double dostoplong;
    /**
     * The a-prefixed stop fields have setters but no getters here, so their values leave this
     * object only through serialization of the whole leg.
     */
    private String apustopname;
    private String apustopcity;
    private String apustopcounty;
    private String apustopstate;
    private String apustopzip;
    private String adostopname;
    private String adostopcity;
    private String adostopcounty;
    private String adostopstate;
    private String adostopzip;
    private String serviceImage;
    private String qCardId;
    /**
     * Holds text rather than a boolean despite its name, so any test on it must compare the
     * string's content.
     */
    private String isTicketOrPass;
    private String selectedServiceNameFare;
    private String selectedServiceFare;
    private String selectedServiceData;
    private String leg2gRequestData;
    private String legDoTime;
    /**
     * Null unless set or deserialized; when present it is serialized with this leg.
     */
    private LyftRide lyftRideItem;

    public String getId() {
        return id;
    }


    public String getTransport() {
        return transport;
    }


    public String getBoxdisptime() {
        return boxdisptime;
    }

    public String getTraveltime() {
        return traveltime;
    }

    public String getDistance() {
        return distance;
    }


    public String getPustopname() {
        return pustopname;
    }

    public String getPustopcity() {
        return pustopcity;
    }

    public String getPustopcounty() {
        return pustopcounty;
    }

    public String getPustopstate() {
        return pustopstate;
    }

    public double getPustoplat() {
        return pustoplat;
    }

    public double getPustoplong() {
        return pustoplong;
    }

    public String getDostopname() {
        return dostopname;
    }

    public String getDostopcity() {
        return dostopcity;
    }

    public String getDostopcounty() {
        return dostopcounty;
    }

    public String getDostopstate() {
        return dostopstate;
    }

    public String getDostopzip() {
        return dostopzip;
    }

    public double getDostoplat() {
        return dostoplat;
    }

    public double getDostoplong() {
        return dostoplong;
    }

    public void setApustopname(String apustopname) {
        this.apustopname = apustopname;
    }

    public void setApustopcity(String apustopcity) {
        this.apustopcity = apustopcity;
    }

    public void setApustopcounty(String apustopcounty) {
        this.apustopcounty = apustopcounty;
    }

    public void setApustopstate(String apustopstate) {
        this.apustopstate = apustopstate;
    }

    public void setApustopzip(String apustopzip) {
        this.apustopzip = apustopzip;
    }

    public void setAdostopname(String adostopname) {
        this.adostopname = adostopname;
    }

    public void setAdostopcity(String adostopcity) {
        this.adostopcity = adostopcity;
    }

    public void setAdostopcounty(String adostopcounty) {
        this.adostopcounty = adostopcounty;
    }

    public void setAdostopstate(String adostopstate) {
        this.adostopstate = adostopstate;
    }

    public void setAdostopzip(String adostopzip) {
        this.adostopzip = adostopzip;
    }

    public String getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(String serviceImage) {
        this.serviceImage = serviceImage;
    }

    /**
     * The accessors keep a lower-case q after get and set, so code that looks them up by the name
     * getQCardId will not find them.
     */
    public String getqCardId() {
        return qCardId;
    }

    public void setqCardId(String qCardId) {
        this.qCardId = qCardId;
    }

    public String getIsTicketOrPass() {
        return isTicketOrPass;
    }

    public void setIsTicketOrPass(String isTicketOrPass) {
        this.isTicketOrPass = isTicketOrPass;
    }

    public String getSelectedServiceNameFare() {
        return selectedServiceNameFare;
    }

    public void setSelectedServiceNameFare(String selectedServiceNameFare) {
        this.selectedServiceNameFare = selectedServiceNameFare;
    }

    public String getSelectedServiceFare() {
        return selectedServiceFare;
    }

    public void setSelectedServiceFare(String selectedServiceFare) {
        this.selectedServiceFare = selectedServiceFare;
    }

    public String getSelectedServiceData() {
        return selectedServiceData;
    }

    public void setSelectedServiceData(String selectedServiceData) {
        this.selectedServiceData = selectedServiceData;
    }

    public String getLeg2gRequestData() {
        return leg2gRequestData;
    }

    public void setLeg2gRequestData(String leg2gRequestData) {
        this.leg2gRequestData = leg2gRequestData;
    }

    public String getLegDoTime() {
        return legDoTime;
    }

    /**
     * Stored as given; no time format is checked.
     */
    public void setLegDoTime(String legDoTime) {
        this.legDoTime = legDoTime;
    }

    /**
     * Returns the stored LyftRide itself, so changes made through it show in this leg.
     */
    public LyftRide getLyftRideItem() {
        return lyftRideItem;
    }

    public void setLyftRideItem(LyftRide lyftRideItem) {
        this.lyftRideItem = lyftRideItem;
    }
}

/*
 * Holds one search result for a ride or pass as a mutable Serializable bean. Callers fill it
 * through setters and read it back through getters. No member validates, parses or computes
 * anything, so prices, fares, times, distance and stops stay exactly as the text they were given.
 * Every reference starts null and every boolean starts false until its setter runs. Default Java
 * serialization writes every instance field, including the list contents and the multimodal
 * object, whenever an item is written out.
 */
package com.renrelio.hybrid.bookride.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or retyping any field changes that value, and copies serialized before the change can
 * then no longer be read back.
 */
public class PublicSearchItem implements Serializable {
    /**
     * The fields from here through cardTypeLabel have package access rather than private. Other
     * classes in this package can read or write them directly, skipping the setters.
     */
    String providerName;
    String serviceImage;
    String regularPrice;
    String discountedPrice;
    String unitPrice;
    /**
     * Writing this item out also writes every element of this list, so serialization fails if the
     * LyftRide objects cannot be serialized. A null list is written as null.
     */
    private ArrayList<LyftRide> LyftRides;
    String passType;
    String cardType;
    String cardFreq;
    String giftCard;
    String qCardId;
    String cardTypeLabel;
    private String pickUpAddress;
    private String dropOffAddress;
    /**
     * Stays false unless setLyftRide(true) is called. The accessors drop the is prefix from the
     * field name on the setter side.
     */
    private boolean isLyftRide;
    private String recipientList;
    private String provider;
    private String transport;
    private String rideType;
    private String time;
    private String estimateTravelTime;
    private String fare;
    private String estimateFare;
    private String distance;
    private String stops;
    /**
     * Kept as text rather than as a boolean. Which values mean a trip can be booked is decided by
     * whoever reads it, and null means it was never set.
     */
    private String canBookTrip;
    private String supplierId;
    private String serviceId;
    private String quOnDriver;
    private String quOnGroupId;
    /**
     * Each map holds string keys and values. The getter hands back this same list, not a copy, so
     * a caller that edits it edits the item.
     */
    private ArrayList<HashMap<String, String>> quOnAddressData;
    /**
     * This flag and the two after it default to false for an item whose setters were never called.
     */
    private boolean acceptPayment;
    private boolean autoAcceptTrip;
    private boolean commAutoAcceptTrip;
    private String travelDate;
    private String puTime;
    private String doTime;
    private String theAllData;
    /**
     * Serialized along with the item, so writing the item fails if this object's class is not
     * serializable.
     */
    private MultiModalItemList theMultiModalData;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardFreq() {
        return cardFreq;
    }

    public void setCardFreq(String cardFreq) {
        this.cardFreq = cardFreq;
    }

    public String getGiftCard() {
        return giftCard;
    }

    public void setGiftCard(String giftCard) {
        this.giftCard = giftCard;
    }

    public String getPassType() {
        return passType;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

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

    /**
     * Stored independently of theMultiModalData, so setting one never updates or clears the other.
     */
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

    public String getRecipientList() {
        return recipientList;
    }

    public void setRecipientList(String recipientList) {
        this.recipientList = recipientList;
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

    public String getqCardId() {
        return qCardId;
    }

    public void setqCardId(String qCardId) {
        this.qCardId = qCardId;
    }

    public String getCardTypeLabel() {
        return cardTypeLabel;
    }

    public void setCardTypeLabel(String cardTypeLabel) {
        this.cardTypeLabel = cardTypeLabel;
    }

    public boolean isLyftRide() {
        return isLyftRide;
    }

    public void setLyftRide(boolean lyftRide) {
        isLyftRide = lyftRide;
    }

    /**
     * Returns the stored list itself, so a caller's additions or removals show up in this item.
     * Returns null if setLyftRides was never called.
     */
    public ArrayList<LyftRide> getLyftRides() {
        return LyftRides;
    }

    /**
     * Keeps the caller's list rather than copying it, so later changes the caller makes to that
     * list are seen here too.
     */
    public void setLyftRides(ArrayList<LyftRide> lyftRides) {
        LyftRides = lyftRides;
    }

    public String getQuOnGroupId() {
        return quOnGroupId;
    }

    public void setQuOnGroupId(String quOnGroupId) {
        this.quOnGroupId = quOnGroupId;
    }

    public ArrayList<HashMap<String, String>> getQuOnAddressData() {
        return quOnAddressData;
    }

    public void setQuOnAddressData(ArrayList<HashMap<String, String>> quOnAddressData) {
        this.quOnAddressData = quOnAddressData;
    }

    public String getQuOnDriver() {
        return quOnDriver;
    }

    public void setQuOnDriver(String quOnDriver) {
        this.quOnDriver = quOnDriver;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(String serviceImage) {
        this.serviceImage = serviceImage;
    }

    public String getEstimateFare() {
        return estimateFare;
    }

    public void setEstimateFare(String estimateFare) {
        this.estimateFare = estimateFare;
    }

    public String getEstimateTravelTime() {
        return estimateTravelTime;
    }

    public void setEstimateTravelTime(String estimateTravelTime) {
        this.estimateTravelTime = estimateTravelTime;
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

    public String getRegularPrice() {
        return regularPrice;
    }

    public void setRegularPrice(String regularPrice) {
        this.regularPrice = regularPrice;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public void setPickUpAddress(String pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public String getDropOffAddress() {
        return dropOffAddress;
    }

    public void setDropOffAddress(String dropOffAddress) {
        this.dropOffAddress = dropOffAddress;
    }
}

/*
 * Holds one bus pass record as eleven String properties, each with a getter and setter, and no
 * other logic. Every value is kept as raw text, so any parsing or formatting is left to the code
 * that reads it. This includes the fare, start time and travel date. The class is Serializable and
 * all its fields are non-transient, so Java serialization writes every field when an instance is
 * stored or passed whole.
 */
package com.renrelio.hybrid.futuretrips.objects;

import java.io.Serializable;

public class BusPassItem implements Serializable
{
    /**
     * Every field starts as null. Setters store whatever they are given, null or empty included,
     * without checks, and getters return that same value.
     */
    private String cardType;
    private String cardTypeLabel;
    private String fare;
    private String passImage;
    private String passType;
    private String serviceId;
    private String startTime;
    private String supplierId;
    private String transactionId;
    private String travelDate;
    private String tripId;

    public String getCardType() {
        return cardType;
    }

    public String getCardTypeLabel() {
        return cardTypeLabel;
    }

    /**
     * The fare is returned exactly as it was stored. No numeric form, rounding or currency is kept
     * alongside it.
     */
    public String getFare() {
        return fare;
    }

    public String getPassImage() {
        return passImage;
    }

    public String getPassType() {
        return passType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public String getTripId() {
        return tripId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardTypeLabel(String cardTypeLabel) {
        this.cardTypeLabel = cardTypeLabel;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setPassImage(String passImage) {
        this.passImage = passImage;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
}

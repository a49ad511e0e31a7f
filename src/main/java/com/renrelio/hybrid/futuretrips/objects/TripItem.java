/*
 * Holds one trip as forty-one String properties, each with a getter and setter, and no other
 * logic. Every value is kept as raw text, fares, coordinates, ratings and the is-prefixed fields
 * alike, so parsing and checks fall to the code that reads or writes them. Fields start as null,
 * and setters store any input unchanged, null or empty included. Because the class implements
 * Serializable and every field is a non-transient String, Java serialization writes every field
 * when an instance is passed whole.
 */
package com.renrelio.hybrid.futuretrips.objects;

import java.io.Serializable;

public class TripItem implements Serializable
{
    /**
     * The field name is capitalized, so setCommunity assigns it without this. because its
     * lower-case parameter does not shadow it.
     */
    private String Community;
    private String collectedFare;
    private String disposition;
    private String doAddress;
    /**
     * Like puLatLng, this is held as a single String. Any split into two coordinates, or any
     * numeric parsing, happens in the code that reads it.
     */
    private String doLatLng;
    private String doTime;
    private String driverId;
    private String driverName;
    private String driverSupplierId;
    /**
     * Held as text like every other field. Nothing here checks that driverTakenTrips or
     * vendorTakenTrips is numeric, or relates the two.
     */
    private String driverTakenTrips;
    private String estOperId;
    private String groupId;
    /**
     * isMultiLegTrips and isMultiLegTripsFare are Strings rather than booleans, so their getters
     * are getIsMultiLegTrips and getIsMultiLegTripsFare. Callers must compare the returned text
     * themselves.
     */
    private String isMultiLegTrips;
    private String isMultiLegTripsFare;
    private String isTicket;
    private String lyftTrackingUrl;
    private String notes;
    private String operId;
    private String operOnlinePayment;
    private String operatorPhone;
    /**
     * payUpFront, paymentFlag, operOnlinePayment and tripPaymentStatus are independent Strings.
     * Setting one never changes another, so callers keep them consistent.
     */
    private String payUpFront;
    private String paymentFlag;
    private String providerImage;
    private String providerName;
    private String puAddress;
    private String puLatLng;
    private String puTime;
    /**
     * rating is text too; no range, scale or number format is enforced on it.
     */
    private String rating;
    private String rideStatus;
    private String rydelogTripId;
    private String serviceId;
    private String soDetails;
    private String travelDate;
    private String tripFare;
    /**
     * The class defines neither equals nor hashCode. Two items with the same tripId are therefore
     * distinct to collections and comparisons, which use object identity.
     */
    private String tripId;
    private String tripPaymentStatus;
    private String tripType;
    private String vendorTakenTrips;
    /**
     * multiModalData, multilegBookedIndex and mobilities are each a single String. Any structured
     * content must be encoded and decoded by callers, and multilegBookedIndex is never parsed as a
     * number here.
     */
    private String multiModalData;
    private String multilegBookedIndex;
    private String mobilities;

    /**
     * All getters below return the field as stored, with no fallback for null. A property that was
     * never set comes back as null, and callers must handle that.
     */
    public String getCollectedFare() {
        return collectedFare;
    }

    public String getCommunity() {
        return Community;
    }

    public String getDisposition() {
        return disposition;
    }

    public String getDoAddress() {
        return doAddress;
    }

    public String getDoLatLng() {
        return doLatLng;
    }

    public String getDoTime() {
        return doTime;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverSupplierId() {
        return driverSupplierId;
    }

    public String getDriverTakenTrips() {
        return driverTakenTrips;
    }

    public String getEstOperId() {
        return estOperId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIsMultiLegTrips() {
        return isMultiLegTrips;
    }

    public String getIsMultiLegTripsFare() {
        return isMultiLegTripsFare;
    }

    public String getIsTicket() {
        return isTicket;
    }

    public String getLyftTrackingUrl() {
        return lyftTrackingUrl;
    }

    public String getNotes() {
        return notes;
    }

    public String getOperId() {
        return operId;
    }

    public String getOperOnlinePayment() {
        return operOnlinePayment;
    }

    public String getOperatorPhone() {
        return operatorPhone;
    }

    public String getPayUpFront() {
        return payUpFront;
    }

    public String getPaymentFlag() {
        return paymentFlag;
    }

    public String getProviderImage() {
        return providerImage;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getPuAddress() {
        return puAddress;
    }

    public String getPuLatLng() {
        return puLatLng;
    }

    public String getPuTime() {
        return puTime;
    }

    public String getRating() {
        return rating;
    }

    public String getRideStatus() {
        return rideStatus;
    }

    public String getRydelogTripId() {
        return rydelogTripId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSoDetails() {
        return soDetails;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public String getTripFare() {
        return tripFare;
    }

    public String getTripId() {
        return tripId;
    }

    public String getTripPaymentStatus() {
        return tripPaymentStatus;
    }

    public String getTripType() {
        return tripType;
    }

    public String getVendorTakenTrips() {
        return vendorTakenTrips;
    }

    public String getMultiModalData() {
        return multiModalData;
    }

    public String getMultilegBookedIndex() {
        return multilegBookedIndex;
    }

    public String getMobilities() {
        return mobilities;
    }

    /**
     * All setters below overwrite their field outright, with no validation or change notice.
     * Calling one twice keeps only the last value.
     */
    public void setCollectedFare(String collectedFare) {
        this.collectedFare = collectedFare;
    }

    public void setCommunity(String community) {
        Community = community;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public void setDoAddress(String doAddress) {
        this.doAddress = doAddress;
    }

    public void setDoLatLng(String doLatLng) {
        this.doLatLng = doLatLng;
    }

    public void setDoTime(String doTime) {
        this.doTime = doTime;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverSupplierId(String driverSupplierId) {
        this.driverSupplierId = driverSupplierId;
    }

    public void setDriverTakenTrips(String driverTakenTrips) {
        this.driverTakenTrips = driverTakenTrips;
    }

    public void setEstOperId(String estOperId) {
        this.estOperId = estOperId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Stores the text as given and keeps no link to isMultiLegTripsFare or multilegBookedIndex.
     * Each of these must be set separately.
     */
    public void setIsMultiLegTrips(String isMultiLegTrips) {
        this.isMultiLegTrips = isMultiLegTrips;
    }

    public void setIsMultiLegTripsFare(String isMultiLegTripsFare) {
        this.isMultiLegTripsFare = isMultiLegTripsFare;
    }

    public void setIsTicket(String isTicket) {
        this.isTicket = isTicket;
    }

    public void setLyftTrackingUrl(String lyftTrackingUrl) {
        this.lyftTrackingUrl = lyftTrackingUrl;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }

    public void setOperOnlinePayment(String operOnlinePayment) {
        this.operOnlinePayment = operOnlinePayment;
    }

    public void setOperatorPhone(String operatorPhone) {
        this.operatorPhone = operatorPhone;
    }

    public void setPayUpFront(String payUpFront) {
        this.payUpFront = payUpFront;
    }

    public void setPaymentFlag(String paymentFlag) {
        this.paymentFlag = paymentFlag;
    }

    public void setProviderImage(String providerImage) {
        this.providerImage = providerImage;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setPuAddress(String puAddress) {
        this.puAddress = puAddress;
    }

    public void setPuLatLng(String puLatLng) {
        this.puLatLng = puLatLng;
    }

    public void setPuTime(String puTime) {
        this.puTime = puTime;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRideStatus(String rideStatus) {
        this.rideStatus = rideStatus;
    }

    public void setRydelogTripId(String rydelogTripId) {
        this.rydelogTripId = rydelogTripId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSoDetails(String soDetails) {
        this.soDetails = soDetails;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public void setTripFare(String tripFare) {
        this.tripFare = tripFare;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setTripPaymentStatus(String tripPaymentStatus) {
        this.tripPaymentStatus = tripPaymentStatus;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public void setVendorTakenTrips(String vendorTakenTrips) {
        this.vendorTakenTrips = vendorTakenTrips;
    }

    /**
     * The String is stored as-is, with no parsing, so malformed content is only noticed by
     * whatever later decodes it.
     */
    public void setMultiModalData(String multiModalData) {
        this.multiModalData = multiModalData;
    }

    public void setMultilegBookedIndex(String multilegBookedIndex) {
        this.multilegBookedIndex = multilegBookedIndex;
    }

    /**
     * The last setter follows the same pattern: a plain assignment, with null accepted and stored.
     */
    public void setMobilities(String mobilities) {
        this.mobilities = mobilities;
    }
}

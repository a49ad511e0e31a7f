/*
 * Carries one trip record as plain properties: twenty-five String fields and two address lists,
 * each with a getter and setter and no other behaviour. All fields default to null, and no setter
 * validates, trims or converts its input. Times, fares, distance and flags therefore stay in
 * whatever text form the caller supplies. Being Serializable, an instance can pass whole through
 * Java serialization, and the lists are included because ArrayList, HashMap and String are all
 * serializable.
 */
package com.renrelio.hybrid.futuretrips.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class QuOnItem implements Serializable
{

    /**
     * This field name starts with a capital letter. Its getter and setter are getExtraName and
     * setExtraName, as for any other field.
     */
    private String ExtraName;
    private String collectedFare;
    private String distance;
    private String doAddress;
    private String doTime;
    private String driverID;
    private String driverName;
    private String going;
    private String payUpFront;
    private String puAddress;
    private String puTime;
    /**
     * quOnStatus and quonStatus are two separate fields that differ only in letter case. Each has
     * its own getter and setter, and writing one leaves the other unchanged, so callers must pick
     * the right pair.
     */
    private String quOnStatus;
    private String quOnType;
    private String quonStatus;
    private String quonFare;
    private String suppContact;
    private String suppName;
    private String travelDate;
    private String tripId;
    private String groupId;
    private String provider;
    private String groupType;
    private String grpStatus;
    /**
     * notifyFlag and isGrpOwner are Strings, not booleans, so readers compare their text. Nothing
     * here limits which values they may hold.
     */
    private String notifyFlag;
    private String isGrpOwner;
    /**
     * Two address forms sit side by side: a list of plain strings and a list of string-to-string
     * maps. This class never fills them or keeps them in step with each other.
     */
    private ArrayList<String> addressData;
    private ArrayList<HashMap<String,String>> addressData1;

    /**
     * Returns the stored list itself, not a copy, so changes made through the result alter this
     * item. It is null until setAddressData is called.
     */
    public ArrayList<String> getAddressData()
    {
        return addressData;
    }

    /**
     * Like getAddressData, this hands out the live list; its maps can also be edited in place by
     * any holder of the result.
     */
    public ArrayList<HashMap<String, String>> getAddressData1() {
        return addressData1;
    }

    public String getCollectedFare() {
        return collectedFare;
    }

    public String getDistance() {
        return distance;
    }

    public String getDoAddress() {
        return doAddress;
    }

    public String getDoTime() {
        return doTime;
    }

    public String getDriverID() {
        return driverID;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getExtraName() {
        return ExtraName;
    }

    public String getGoing() {
        return going;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGrpStatus() {
        return grpStatus;
    }

    public String getIsGrpOwner() {
        return isGrpOwner;
    }

    public String getNotifyFlag() {
        return notifyFlag;
    }

    public String getPayUpFront() {
        return payUpFront;
    }

    public String getProvider() {
        return provider;
    }

    public String getPuAddress() {
        return puAddress;
    }

    public String getPuTime() {
        return puTime;
    }

    public String getQuOnStatus() {
        return quOnStatus;
    }

    public String getQuOnType() {
        return quOnType;
    }

    public String getQuonFare() {
        return quonFare;
    }

    public String getQuonStatus() {
        return quonStatus;
    }

    public String getSuppContact() {
        return suppContact;
    }

    public String getSuppName() {
        return suppName;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public String getTripId() {
        return tripId;
    }

    public void setAddressData(ArrayList<String> addressData) {
        this.addressData = addressData;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list or its maps show up in
     * this item. Passing null clears it.
     */
    public void setAddressData1(ArrayList<HashMap<String, String>> addressData1) {
        this.addressData1 = addressData1;
    }

    public void setCollectedFare(String collectedFare) {
        this.collectedFare = collectedFare;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDoAddress(String doAddress) {
        this.doAddress = doAddress;
    }

    public void setDoTime(String doTime) {
        this.doTime = doTime;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    /**
     * The assignment needs no this. because the parameter name differs from the capitalized field
     * in case, so nothing is shadowed.
     */
    public void setExtraName(String extraName) {
        ExtraName = extraName;
    }

    public void setGoing(String going) {
        this.going = going;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setGrpStatus(String grpStatus) {
        this.grpStatus = grpStatus;
    }

    public void setIsGrpOwner(String isGrpOwner) {
        this.isGrpOwner = isGrpOwner;
    }

    public void setNotifyFlag(String notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public void setPayUpFront(String payUpFront) {
        this.payUpFront = payUpFront;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setPuAddress(String puAddress) {
        this.puAddress = puAddress;
    }

    public void setPuTime(String puTime) {
        this.puTime = puTime;
    }

    /**
     * Writes only quOnStatus. The similarly named quonStatus is written by setQuonStatus further
     * down.
     */
    public void setQuOnStatus(String quOnStatus) {
        this.quOnStatus = quOnStatus;
    }

    public void setQuOnType(String quOnType) {
        this.quOnType = quOnType;
    }

    public void setQuonFare(String quonFare) {
        this.quonFare = quonFare;
    }

    public void setQuonStatus(String quonStatus) {
        this.quonStatus = quonStatus;
    }

    public void setSuppContact(String suppContact) {
        this.suppContact = suppContact;
    }

    public void setSuppName(String suppName) {
        this.suppName = suppName;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
}

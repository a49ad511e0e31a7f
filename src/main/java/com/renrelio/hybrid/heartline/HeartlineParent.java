/*
 * Groups heartline entries under one place label, place address and sender name. The list is
 * public, and setHeartlinelist stores the caller's list itself, so getHeartlinelist and
 * addHeartline work on that shared list.
 */
package com.renrelio.hybrid.heartline;

import java.util.ArrayList;

public class HeartlineParent {
    private String PlaceLabel;
    private String PlaceAddress;
    private String SenderName;
    /**
     * Starts empty, so addHeartline works without a prior setHeartlinelist.
     */
    public ArrayList<HeartlineObj> Heartlinelist = new ArrayList<HeartlineObj>();

    public void setSenderName(String senderName) {
        this.SenderName = senderName;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setPlaceLabel(String placeLabel) {
        this.PlaceLabel = placeLabel;
    }

    public String getPlaceLabel() {
        return PlaceLabel;
    }

    public void setPlaceAddress(String placeAddress) {
        this.PlaceAddress = placeAddress;
    }

    public String getPlaceAddress() {
        return PlaceAddress;
    }

    public void addHeartline(HeartlineObj obj) {
        this.Heartlinelist.add(obj);
    }

    public void setHeartlinelist(ArrayList<HeartlineObj> heartlinelist) {
        this.Heartlinelist = heartlinelist;
    }

    public ArrayList<HeartlineObj> getHeartlinelist() {
        return Heartlinelist;
    }
}

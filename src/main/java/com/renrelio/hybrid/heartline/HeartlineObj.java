/*
 * Holds one heartline entry: sender, label, address, content and time strings, coordinates kept as
 * text, two dates, read and unread state, an ETA and a travel status. It also holds two separate
 * child lists, one of HeartlineObj entries and one of HeartlineChild entries. compareTo orders
 * entries by realdate, so sorting a list of them puts earlier dates first. HeartlineMapFragment
 * plots markers from getChildlist, reading each child's lat, lng, label, address and travel
 * status.
 */
package com.renrelio.hybrid.heartline;

import com.renrelio.hybrid.heartbeat.RenreLioItem;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the raw Comparable, so compareTo takes an Object and the compiler does not check its
 * type.
 */
public class HeartlineObj extends RenreLioItem implements Comparable {

    private String heartlineSender = "";
    private String heartlineSenderNumber = "";
    private String heartlineLabel = "";
    private String heartlineAddress = "";
    private String heartlineContent = "";
    public String heartlineTime = "";
    private String imageData;
    /**
     * Coordinates stay as strings and callers parse them; they start null, unlike the text fields
     * above, which start empty.
     */
    private String lat;
    private String lng;
    private Date realdate;
    private Date tempdate;
    private boolean isread = false;
    private String receiveDate;
    private int unreadMessages = 0;
    public String sender_img = null;
    public String ETA = "";
    /**
     * Defaults to 0, which the map fragment draws as a green marker.
     */
    private int travelstatus;

    /**
     * getChildlist returns this list itself, so additions through it or through addChildObject are
     * seen by every holder of the list.
     */
    ArrayList<HeartlineObj> childObjects = new ArrayList<>();
    ArrayList<HeartlineChild> Heartlinechlildlist = new ArrayList<>();

    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException when another is not a HeartlineObj, and
        // Date.compareTo throws NullPointerException when either realdate is null, so setRealdate
        // must be called on every compared object first.
        HeartlineObj obj = (HeartlineObj) another;
        return realdate.compareTo(obj.realdate);
    }

    /**
     * Resets the text fields to the same empty values their declarations already give;
     * heartlineSenderNumber keeps its declared empty value.
     */
    public HeartlineObj() {
        heartlineSender = "";
        heartlineLabel = "";
        heartlineAddress = "";
        heartlineContent = "";
        heartlineTime = "";
    }

    @Override
    public void finalize() throws Throwable {

        // super.finalize sits in finally, so the superclass's finalization still runs if a reset
        // throws.
        try {
            heartlineSender = "";
            heartlineLabel = "";
            heartlineAddress = "";
            heartlineContent = "";
            heartlineTime = "";
        } finally {
            super.finalize();
        }

    }

    public void SetHeartlineSender(String strSender) {
        heartlineSender = strSender;
    }

    public String GetHeartlineSender() {
        return heartlineSender;
    }

    public String getHeartlineSenderNumber() {
        return heartlineSenderNumber;
    }

    public void setHeartlineSenderNumber(String senderNumber) {
        this.heartlineSenderNumber = senderNumber;
    }

    public void SetHeartlineLabel(String strLabel) {
        heartlineLabel = strLabel;
    }

    public String GetHeartlineLabel() {
        return heartlineLabel;
    }

    public void SetHeartlineAddress(String strAddress) {
        heartlineAddress = strAddress;
    }

    public String GetHeartlineAddress() {
        return heartlineAddress;
    }

    public void SetHeartlineContent(String strContent) {
        heartlineContent = strContent;
    }

    public String GetHeartlineContent() {
        return heartlineContent;
    }

    public void SetHeartlineTime(String strTime) {
        heartlineTime = strTime;
    }

    public String GetHeartlineTime() {
        return heartlineTime;
    }

    public ArrayList<HeartlineObj> getChildlist() {
        return childObjects;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes on either side are
     * shared.
     */
    public void setChildlist(ArrayList<HeartlineObj> childlist) {
        this.childObjects = childlist;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String strImage) {
        this.imageData = strImage;
    }

    public void setRealdate(Date realdate) {
        this.realdate = realdate;
    }

    public Date getRealdate() {
        return realdate;
    }

    @Override
    public String getLat() {
        return lat;
    }

    @Override
    public void setLat(String lat) {
        this.lat = lat;
    }

    @Override
    public String getLng() {
        return lng;
    }

    @Override
    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getTravelstatus() {
        return travelstatus;
    }

    public void setTravelstatus(int travelstatus) {
        this.travelstatus = travelstatus;
    }

    public Date getTempdate() {
        return tempdate;
    }

    public void setTempdate(Date tempdate) {
        this.tempdate = tempdate;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public boolean isIsread() {
        return isread;
    }

    public String getSender_img() {
        return sender_img;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    /**
     * Adds one per call with plain int arithmetic, so at Integer.MAX_VALUE the count wraps to
     * Integer.MIN_VALUE.
     */
    public void increaseUnreadmsgCount() {
        unreadMessages++;
    }

    public void setSender_img(String strImage) {
        sender_img = strImage;
    }

    @Override
    public String getETA() {
        return ETA;
    }

    @Override
    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public void addChildObject(HeartlineObj obj) {
        this.childObjects.add(obj);
    }

    /**
     * Replaces the HeartlineChild list reference; that list is kept apart from childObjects, which
     * getChildlist and the map fragment use.
     */
    public void setHeartlineChlilds(ArrayList<HeartlineChild> heartlineChlilds) {
        this.Heartlinechlildlist = heartlineChlilds;
    }

    public ArrayList<HeartlineChild> getHeartlineChlilds() {
        return Heartlinechlildlist;
    }

}

/*
 * Plain data holder for one heartbeat message. It holds the sender, the text, optional image data,
 * two timestamps and a read flag, plus a travel status, place label, address, coordinates and ETA.
 * Every value except id and travelStatus is a String. The setters store whatever they are given,
 * with no validation or parsing.
 */
package com.renrelio.hybrid.objects;

public class HeartbeatMsg {

    /**
     * Defaults to 0 until setId is called.
     */
    private long id;
    private String senderName = "";
    private String senderNumber = "";
    private String msg = "";
    /**
     * The only String field with no initializer, so it stays null until set; every other String
     * starts empty.
     */
    private String img_data;
    private String dateTime = "";
    private String receiveDate = "";
    /**
     * The read state is a String flag that starts as "N"; setIsRead accepts any value.
     */
    private String isRead = "N";
    /**
     * Defaults to 0; this class does not define its codes.
     */
    private int travelStatus;
    private String PlaceLabel = "";
    private String address = "";
    /**
     * Latitude and longitude are kept as text, and this class never converts them to numbers.
     */
    private String lat = "";
    private String lng = "";
    private String ETA = "";

    public String getAddress() {
        return address;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getETA() {
        return ETA;
    }

    public long getId() {
        return id;
    }

    public String getImg_data() {
        return img_data;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMsg() {
        return msg;
    }

    public String getPlaceLabel() {
        return PlaceLabel;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderNumber() {
        return senderNumber;
    }

    public int getTravelStatus() {
        return travelStatus;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg_data(String img_data) {
        this.img_data = img_data;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPlaceLabel(String placeLabel) {
        this.PlaceLabel = placeLabel;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderNumber(String senderNumber) {
        this.senderNumber = senderNumber;
    }

    public void setTravelStatus(int travelStatus) {
        this.travelStatus = travelStatus;
    }
}

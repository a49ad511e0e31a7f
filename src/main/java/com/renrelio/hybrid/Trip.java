package com.renrelio.hybrid;

/**
 * Holds one trip record. Every value is a String kept exactly as set, with no parsing, trimming or
 * checks. Fields never set stay null, so Fare and Distance must be parsed and null-checked before
 * any arithmetic.
 */
public class Trip {

    private String OperId;

    private String UserId;

    private String PaymentStatus;

    private String Date;

    private String Time;

    private String Fare;

    private String Distance;

    private String Pickup;

    private String DropOff;

    private String Community;

    private String Provider;

    private String TripId;

    private String TransactionId;

    private String UserPhone;

    /**
     * Has its own accessors at the end of the class and is read and written like the other fields.
     */
    private String estOperId;

    /**
     * @return The OperId
     */
    public String getOperId() {
        return OperId;
    }

    /**
     * @param OperId The OperId
     */
    public void setOperId(String OperId) {
        this.OperId = OperId;
    }

    /**
     * @return The UserId
     */
    public String getUserId() {
        return UserId;
    }

    /**
     * @param UserId The UserId
     */
    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    /**
     * @return The PaymentStatus
     */
    public String getPaymentStatus() {
        return PaymentStatus;
    }

    /**
     * @param PaymentStatus The PaymentStatus
     */
    public void setPaymentStatus(String PaymentStatus) {
        this.PaymentStatus = PaymentStatus;
    }

    /**
     * @return The Date
     */
    public String getDate() {
        return Date;
    }

    /**
     * @param Date The Date
     */
    public void setDate(String Date) {
        this.Date = Date;
    }

    /**
     * @return The Time
     */
    public String getTime() {
        return Time;
    }

    /**
     * @param Time The Time
     */
    public void setTime(String Time) {
        this.Time = Time;
    }

    /**
     * @return The Fare
     */
    public String getFare() {
        return Fare;
    }

    /**
     * @param Fare The Fare
     */
    public void setFare(String Fare) {
        this.Fare = Fare;
    }

    /**
     * @return The Distance
     */
    public String getDistance() {
        return Distance;
    }

    /**
     * @param Distance The Distance
     */
    public void setDistance(String Distance) {
        this.Distance = Distance;
    }

    /**
     * @return The Pickup
     */
    public String getPickup() {
        return Pickup;
    }

    /**
     * @param Pickup The Pickup
     */
    public void setPickup(String Pickup) {
        this.Pickup = Pickup;
    }

    /**
     * @return The DropOff
     */
    public String getDropOff() {
        return DropOff;
    }

    /**
     * @param DropOff The DropOff
     */
    public void setDropOff(String DropOff) {
        this.DropOff = DropOff;
    }

    /**
     * @return The Community
     */
    public String getCommunity() {
        return Community;
    }

    /**
     * @param Community The Community
     */
    public void setCommunity(String Community) {
        this.Community = Community;
    }

    /**
     * @return The Provider
     */
    public String getProvider() {
        return Provider;
    }

    /**
     * @param Provider The Provider
     */
    public void setProvider(String Provider) {
        this.Provider = Provider;
    }

    /**
     * @return The TripId
     */
    public String getTripId() {
        return TripId;
    }

    /**
     * @param TripId The TripId
     */
    public void setTripId(String TripId) {
        this.TripId = TripId;
    }

    /**
     * @return The TransactionId
     */
    public String getTransactionId() {
        return TransactionId;
    }

    /**
     * @param TransactionId The TransactionId
     */
    public void setTransactionId(String TransactionId) {
        this.TransactionId = TransactionId;
    }

    /**
     * @return The UserPhone
     */
    public String getUserPhone() {
        return UserPhone;
    }

    /**
     * @param UserPhone The UserPhone
     */
    public void setUserPhone(String UserPhone) {
        this.UserPhone = UserPhone;
    }

    public String getEstOperId() {
        return estOperId;
    }

    public void setEstOperId(String estOperId) {
        this.estOperId = estOperId;
    }
}

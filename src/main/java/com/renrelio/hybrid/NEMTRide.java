/*
 * Holds the details of one ride as mutable Strings, each with a plain getter and setter that does
 * no validation or parsing. The fields are package-private, so code in the same package can also
 * read and write them directly without going through the accessors.
 */
package com.renrelio.hybrid;

public class NEMTRide {
    /**
     * No field has an initial value, so each getter returns null until its setter has been called.
     */
    String tripId;
    String appointmentDate;
    String appointmentTime;
    String returnTime;
    String pickupLocation;
    String appointmentLocation;
    String mobility;
    /**
     * The escort count is stored as text, so any caller that needs a number must parse it, and a
     * null or non-numeric value passes through unchanged.
     */
    String escortCount;
    String alternatePhone;
    String sotripData;

    public String getAlternatePhone() {
        return alternatePhone;
    }

    public void setAlternatePhone(String alternatePhone) {
        this.alternatePhone = alternatePhone;
    }

    public String getEscortCount() {
        return escortCount;
    }

    public void setEscortCount(String escortCount) {
        this.escortCount = escortCount;
    }

    public String getMobility() {
        return mobility;
    }

    public void setMobility(String mobility) {
        this.mobility = mobility;
    }

    public String getAppointmentLocation() {
        return appointmentLocation;
    }

    public void setAppointmentLocation(String appointmentLocation) {
        this.appointmentLocation = appointmentLocation;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }


    public String getSotripData() {
        return sotripData;
    }

    public void setSotripData(String sotripData) {
        this.sotripData = sotripData;
    }
    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

}

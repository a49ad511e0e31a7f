/*
 * Serializable holder for one trip's id, source, destination, server error text and list of driver
 * bids, passed through Intent extras and fragment arguments.
 */
package com.renrelio.hybrid.autoride;

import java.io.Serializable;
import java.util.ArrayList;

public class AutoRideBean implements Serializable {

    private String TripId;
    private String Source;
    private String Destination;
    /**
     * A non-empty value makes the request screen show this text instead of the bid list.
     */
    private String Error;
    /**
     * Each DriverBid must itself be serializable for the bean to serialize. The request screen's
     * adapter shares this same list and stores the user's selection on its elements.
     */
    ArrayList<DriverBid> rideOptionList;

    public String getDestination() {
        return Destination;
    }

    public String getError() {
        return Error;
    }

    public ArrayList<DriverBid> getRideOptionList() {
        return rideOptionList;
    }

    public String getSource() {
        return Source;
    }

    public String getTripId() {
        return TripId;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public void setError(String error) {
        Error = error;
    }

    public void setRideOptionList(ArrayList<DriverBid> rideOptionList) {
        this.rideOptionList = rideOptionList;
    }

    public void setSource(String source) {
        Source = source;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }
}

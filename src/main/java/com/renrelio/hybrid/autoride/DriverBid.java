package com.renrelio.hybrid.autoride;

import java.io.Serializable;

/**
 * One driver's offer for an auto ride request (from an AutoRide push): its sequence number, the
 * time the driver can come, the price, and whether the rider picked it.
 */
public class DriverBid implements Serializable {
    /**
     * All values are kept as the text received; nothing here parses or checks them.
     */
    private String sequence;
    private String availableTime;
    private String driverBid;
    /**
     * False until setIsChecked is called.
     */
    private boolean isChecked;

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }

    public String getDriverBid() {
        return driverBid;
    }

    public void setDriverBid(String driverBid) {
        this.driverBid = driverBid;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}

/*
 * Holds one stop's name and Location. Its string setters parse "lat,lon" text into a Location
 * whose provider is the stop name. The Location is transient and is written and read by hand as
 * provider, latitude and longitude after the default fields.
 */
package com.renrelio.hybrid.community.routes;

import android.location.Location;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class StopObj implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String stopName = "";
	private transient Location stopLocation = new Location(stopName);
	
	public StopObj () {
		stopName = "";
		stopLocation = new Location(stopName); 
	}
	
    /**
     * Resets the fields when finalized; super.finalize runs in finally.
     */
    @Override
    public void finalize () throws Throwable{
        try{
        	stopName = "";
    		stopLocation = new Location(stopName);     
        } finally {
            super.finalize();
        }
    }
	
	public Location getStopLocation() {
		return stopLocation;
	}
	public String getStopName() {
		return stopName;
	}
	public void setStopLocation(Location stopLoc) {
		this.stopLocation = stopLoc;
	}
	/**
	 * Splits on commas: "40.1,-74.2" gives "40.1" and "-74.2"; text with no comma throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setStopLocation(String stopName, String location) {
		String lat = location.split(",")[0];
		String lon = location.split(",")[1];
		setStopLocation(stopName, lat, lon);
	}
	public void setStopLocation(String theStopName, String stopLat, String stopLon) {
		// The name changes before parsing, so a NumberFormatException leaves the new name with the
		// old location.
		this.setStopName(theStopName);
		Location myLocation = new Location(theStopName);
		myLocation.setLatitude(Double.parseDouble(stopLat));
		myLocation.setLongitude(Double.parseDouble(stopLon));
		setStopLocation(myLocation);		
	}
	public void setStopName(String theStopName) {
		this.stopName = theStopName;		
	}  

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeBoolean(stopLocation != null);
		if (stopLocation != null) {
			out.writeObject(stopLocation.getProvider());
			out.writeDouble(stopLocation.getLatitude());
			out.writeDouble(stopLocation.getLongitude());
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Must read in the order writeObject writes; only provider, latitude and longitude are
		// restored.
		in.defaultReadObject();
		stopLocation = null;
		if (in.readBoolean()) {
			Location loc = new Location((String) in.readObject());
			loc.setLatitude(in.readDouble());
			loc.setLongitude(in.readDouble());
			stopLocation = loc;
		}
	}

}

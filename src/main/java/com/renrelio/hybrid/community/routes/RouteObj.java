/*
 * Holds one route: its name, supplier name, bus Location, ordered stops, encoded polyline, list
 * index and a selection flag. The stop-list accessors first replace a null or empty list with a
 * new one. The string setters parse "lat,lon" text into a Location whose provider is the route
 * name. Location is transient, so writeObject and readObject carry it by hand as provider,
 * latitude and longitude.
 */
package com.renrelio.hybrid.community.routes;

import android.location.Location;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class RouteObj extends RouteParent implements Serializable{
	private static final long serialVersionUID = 1L;


	private String SupplierName; 
	
	private String routeName = "";
	private transient Location routeBusLocation = new Location(routeName);
	private ArrayList<StopObj> routeStops = new ArrayList<StopObj>();
	private String routeEncodedPolyline = "";
	/**
	 * Stays -1 until setRouteIdx runs; SupplierTrackingObj.getRouteByIdx stores the route's list
	 * position here.
	 */
	private int routeIdx = -1;
	private boolean isSelected = false;
	
	public RouteObj () {
		super();
		routeName = "";
		routeBusLocation = new Location(routeName); 
		routeStops = new ArrayList<StopObj>();
		routeEncodedPolyline = "";
		routeIdx = -1;
	}

	public void addRouteStop(StopObj stop) {
		// An empty list is replaced too, so a list handed out earlier by getRouteStops while empty
		// no longer receives the added stops.
		if (routeStops == null || routeStops.size() == 0) {
			routeStops = new ArrayList<StopObj>();
		}
		routeStops.add(stop);
	}

	public void clearRouteStops() {
		// Swaps in a new list rather than clearing, so lists already returned by getRouteStops
		// keep their contents.
		routeStops = new ArrayList<StopObj>();
	}
	
    /**
     * On finalization, resets the fields to their constructor values; super.finalize sits in
     * finally so it runs even if a reset throws.
     */
    @Override
    public void finalize () throws Throwable{
        try{
        	routeName = "";
    		routeBusLocation = new Location(routeName); 
    		routeStops = new ArrayList<StopObj>();
    		routeEncodedPolyline = "";
    		routeIdx = -1;        
        } finally {
            super.finalize();
        }
    }

	public Location getRouteBusLocation() {
		return routeBusLocation;
	}

	public String getRouteEncodedPolyline() {	
		return routeEncodedPolyline;
	}
	
	public Integer getRouteIdx() {
		return routeIdx;
	}

	public String getRouteName() {
		return routeName;
	}

	/**
	 * With no stops this returns a new StopObj that is not stored, whatever idx is; otherwise an
	 * idx outside 0 to size-1 throws IndexOutOfBoundsException.
	 */
	public StopObj getRouteStopByIdx(int idx) {
		if (routeStops == null || routeStops.size() == 0) {
			routeStops = new ArrayList<StopObj>();
			return new StopObj();
		} else {
			return routeStops.get(idx);
		}
	}
	public ArrayList<StopObj> getRouteStops() {
		if (routeStops == null || routeStops.size() == 0) {
			routeStops = new ArrayList<StopObj>();
		}
		return routeStops;
	}
	
	public int getRouteStopsSize() {
		if (routeStops == null || routeStops.size() == 0) {
			routeStops = new ArrayList<StopObj>();
			return 0;
		} else {
			return routeStops.size();
		}
	}
	
	public String getSupplierName() {
		return SupplierName;
	}

	public boolean isSelected() {
		return isSelected;
	} 

	public void setRouteBusLocation(Location rb_Loc) {
		this.routeBusLocation = rb_Loc;
	}
	public void setRouteBusLocation(String theRouteName, String location) {
		// Expects "lat,lon": "12.5,-3.25" gives lat "12.5" and lon "-3.25"; text with no comma
		// throws ArrayIndexOutOfBoundsException, and parts after a second comma are ignored.
		String lat = location.split(",")[0];
		String lon = location.split(",")[1];
		setRouteBusLocation(theRouteName, lat, lon);
	}

	public void setRouteBusLocation(String theRouteName, String rb_Lat, String rb_Lon) {
		// The route name is set before parsing, so if Double.parseDouble throws
		// NumberFormatException the name has changed but the location has not.
		this.setRouteName(theRouteName);

		Location myLocation = new Location(theRouteName);
		myLocation.setLatitude(Double.parseDouble(rb_Lat));
		myLocation.setLongitude(Double.parseDouble(rb_Lon));
		setRouteBusLocation(myLocation);
	}

	public void setRouteEncodedPolyline(String encodedPoly) {
		this.routeEncodedPolyline = encodedPoly;
	}

	public void setRouteIdx(int idx) {	
		this.routeIdx = idx;
	}

	public void setRouteName(String rName) {
		this.routeName = rName;
	}

	public void setRouteStops(ArrayList<StopObj> stops) {
		this.routeStops = new ArrayList<StopObj>();
		this.routeStops.addAll(stops);
	}

	public void setSelected(boolean value) {
		this.isSelected = value;
	} 

	public void setSupplierName(String name) {
		this.SupplierName = name;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// readObject reads the defaults, the presence flag, then provider, latitude and longitude
		// in this order, so both methods must change together; other Location data is not kept.
		out.defaultWriteObject();
		out.writeBoolean(routeBusLocation != null);
		if (routeBusLocation != null) {
			out.writeObject(routeBusLocation.getProvider());
			out.writeDouble(routeBusLocation.getLatitude());
			out.writeDouble(routeBusLocation.getLongitude());
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		routeBusLocation = null;
		if (in.readBoolean()) {
			Location loc = new Location((String) in.readObject());
			loc.setLatitude(in.readDouble());
			loc.setLongitude(in.readDouble());
			routeBusLocation = loc;
		}
	}

}

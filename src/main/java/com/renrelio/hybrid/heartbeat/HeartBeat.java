/*
 * Stores a saved place's address name, location text, latitude, longitude and a travel flag. The
 * getters and setters override those declared in RenreLioItem, and each keeps its value in a field
 * of this class. Latitude and longitude are kept as strings, so callers must parse them to use
 * them as numbers.
 */
package com.renrelio.hybrid.heartbeat;

import java.io.Serializable;

/**
 * A saved location stored as strings. Since it is Serializable, it can be passed through a Bundle,
 * as EditRenreLioLabel does.
 */
public class HeartBeat extends RenreLioItem implements Serializable {

	
	/**
	 * Serialized HeartBeats carried in a Bundle need a matching value to be read back.
	 */
	private static final long serialVersionUID = 2L;
	private String AddressLocation;
	private String AddressName;
	private String lat;
	private String lng;
	/**
	 * The travel flag has no counterpart among the overridden methods and lives only in this
	 * class.
	 */
	private boolean travelEnabled;

	@Override
	public String getAddressLocation() {
		return AddressLocation;
	}

	@Override
	public String getAddressName() {
		return AddressName;
	}

	@Override
	public String getLat() {
		return lat;
	}

	@Override
	public String getLng() {
		return lng;
	}

	public boolean isTravelEnabled() {
		return travelEnabled;
	}

	@Override
	public void setAddressLocation(String AddressLocation) {
		this.AddressLocation = AddressLocation;
	}

	@Override
	public void setAddressName(String AddressName) {
		this.AddressName = AddressName;
	}

	@Override
	public void setLat(String lat) {
		this.lat = lat;
	}

	@Override
	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setTravelEnabled(boolean travelEnabled) {
		this.travelEnabled = travelEnabled;
	}

}

/*
 * A Serializable bean made only of strings, each read and written through a getter/setter pair
 * with no checks or conversion. Coordinates therefore stay as text, and turning them into numbers
 * is left to whoever reads them.
 */
package com.renrelio.hybrid.heartbeat;

import java.io.Serializable;

/**
 * A geocoded or picked address: display name, full location text, coordinates and parts.
 */
public class PlaceAddress implements Serializable {

	/**
	 * Java serialization compares this value when reading an object back and throws
	 * InvalidClassException on a mismatch, so it must change whenever the fields change
	 * incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The two capitalised fields hold the short display name and the full location text
	 * respectively.
	 */
	private String AddressName;
	private String AddressLocation;
	/**
	 * Kept as strings, unlike the doubles in HeartBeatSendMsg; a numeric parse fails on null or
	 * non-numeric text.
	 */
	private String lat;
	private String lng;
	private String city;
	private String state;
	private String zipcode;
	private String county;
	private String country;
	/**
	 * Stored apart from country, so a name and its code are set independently and nothing keeps
	 * them consistent.
	 */
	private String countryCode;
	private String placeId;
	private String placeType;
	private String label;

	public String getAddressName() {
		return AddressName;
	}

	public void setAddressName(String AddressName) {
		this.AddressName = AddressName;
	}

	public String getAddressLocation() {
		return AddressLocation;
	}

	public void setAddressLocation(String AddressLocation) {
		this.AddressLocation = AddressLocation;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public String getPlaceType() {
		return placeType;
	}

	public void setPlaceType(String placeType) {
		this.placeType = placeType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}

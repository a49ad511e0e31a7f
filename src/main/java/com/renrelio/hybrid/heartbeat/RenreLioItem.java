/*
 * Serializable bean for one item. It holds an ID, creation and receive times, coordinates as
 * strings, an address name and location, recipients, driver details, ride date and time, image
 * data, an ETA and status flags. Accessors only read and write fields, with no checks, and setters
 * keep references as given. All flags default to false and group_id to empty; every other field
 * starts null.
 */
package com.renrelio.hybrid.heartbeat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class RenreLioItem implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java from deriving one from the class shape, so adding fields
	 * does not by itself break reading items serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed and null until setID; String.valueOf on an unset ID yields the text "null".
	 */
	private Long ID;
	private String create_dateTime;
	private String lng;
	 /**
	  * label, ryde_date and ryde_time are public, so code can change them without their setters.
	  */
	 public String label;
 	/**
 	 * Serializing an item with a non-null list requires ContactBean and each element to be
 	 * serializable.
 	 */
 	private ArrayList<ContactBean> recipientlist;

 	private String lat;
 	private boolean isMonitoring = false;
 	private boolean isPaused = false;
 	private boolean isFavorite = false;
 	private String group_id = "";
 	private boolean isEditing;
 	private String AddressName;
 	private String AddressLocation;
 	
 	private String driver_id;
 	private String driver_name;
 	
 	/**
 	 * Unlike create_dateTime, which is a String, the receive time is a Date.
 	 */
 	private Date receive_dateTime;
 	
 	private String img_data;
 	
 	public String ryde_date;
 	public String ryde_time;
 	private String ETA = null;

	public RenreLioItem() {
	
	}
	
	public String getAddressLocation() {
		return AddressLocation;
	}
	
	public String getAddressName() {
		return AddressName;
	}
	
	public String getCreate_dateTime() {
		return create_dateTime;
	}
	
	public String getDriver_id() {
		return driver_id;
	}	
	
	public String getDriver_name() {
		return driver_name;
	}

	public String getETA() {
		return ETA;
	}
	
	public String getGroup_id() {
		return group_id;
	}
	
	public Long getID() {
		return ID;
	}
	
	public String getImg_data() {
		return img_data;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getLat() {
		return lat;
	}
	
	public String getLng() {
		return lng;
	}
	
	public Date getReceive_dateTime() {
		return receive_dateTime;
	}
	
	/**
	 * Returns the stored list itself, so changes the caller makes show up in the item.
	 */
	public ArrayList<ContactBean> getRecipientlist() {
		return recipientlist;
	}
	
	public String getRyde_date() {
		return ryde_date;
	}
	
	public String getRyde_time() {
		return ryde_time;
	}

	public boolean isEditing() {
		return isEditing;
	}
	
	public boolean isFavorite() {
		return isFavorite;
	}
	
	public boolean isMonitoring() {
		return isMonitoring;
	}
	
	public boolean isPaused() {
		return isPaused;
	}
	
	public void setAddressLocation(String AddressLocation) {
		this.AddressLocation = AddressLocation;
	}
	
	public void setAddressName(String AddressName) {
		this.AddressName = AddressName;
	}
	
	public void setCreate_dateTime(String c) {
		this.create_dateTime = c;
	}
	
	public void setDriver_id(String driver_id) {
		this.driver_id = driver_id;
	}
	
	public void setDriver_name(String driver_name) {
		this.driver_name = driver_name;
	}
	
	public void setETA(String ETA) {
		this.ETA = ETA;
	}
	
	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
	}
	
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	
	public void setID(Long ID) {
		this.ID = ID;
	}
	
	public void setImg_data(String img_data) {
		this.img_data = img_data;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setLat(String lat) {
		this.lat = lat;
	}
	
	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setMonitoring(boolean isMonitoring) {
		this.isMonitoring = isMonitoring;
	}
	
	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}
	
	public void setReceive_dateTime(Date receive_dateTime) {
		this.receive_dateTime = receive_dateTime;
	}
	
	public void setRecipientlist(ArrayList<ContactBean> recipientlist) {
		this.recipientlist = recipientlist;
	}
	
	public void setRyde_date(String ryde_date) {
		this.ryde_date = ryde_date;
	}
	
	public void setRyde_time(String ryde_time) {
		this.ryde_time = ryde_time;
	}
}

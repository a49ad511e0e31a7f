/*
 * Holds one contact's name, phone numbers, selection, registration, request and invitation flags,
 * and an image kept as a String. It is Serializable, so it can travel in a Bundle or stream. The
 * getters return the stored lists themselves, and the setters keep the caller's references.
 */
package com.renrelio.hybrid.heartbeat;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactBean  implements Serializable {

	/**
	 * Changing this value makes streams written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3L;
    /**
     * This field has package access, so other classes in this package can change it without
     * calling setDisabled.
     */
    boolean disabled = false;
	private String name = "";
	private String phoneNo = "";
	private String isoPhoneNo = "";
	private boolean selected = false;
	private boolean isSelectedManually = false;
	private boolean registered = false;
	private boolean isDelivered = false;
	private boolean hasAcceptedRequest = false;
    private boolean isWaitingRequest = false;
    private int dataVersion = 0;
	/**
	 * Both lists start empty rather than null, so callers can add to them before any setter runs.
	 */
	private ArrayList<String> phoneNumberList = new ArrayList<String>();
	private ArrayList<String> isoNumberList = new ArrayList<String>();
	private boolean isInvited = false;
	private String bArray_image = null;
	private boolean isEmptyContact = false;

	/**
	 * default constructor
	 */
	public ContactBean() {
		// Resets the same four fields to the values their initializers already gave them.
		super();
		this.name = "";
		this.phoneNo = "";
		this.selected = false;
		this.registered = false;
	}

	/**
	 * Clean up
	 */
	@Override
	public void finalize() throws Throwable {
		// Runs only if the garbage collector finalizes the object. The finally block makes the
		// superclass finalizer run even if a reset throws.
		try {
			this.name = "";
			this.phoneNo = "";
			this.selected = false;
			this.registered = false;
		} finally {
			super.finalize();
		}
	}

	public int getDataVersion() {
		return dataVersion;
	}

	public boolean getIsInvited() {
		return isInvited;
	}

	/**
	 * Returns the live list, so any change by the caller also changes this bean.
	 */
	public ArrayList<String> getIsoNumberList() {
		return isoNumberList;
	}

	public String getIsoPhoneNo() {
		return isoPhoneNo;

	}

	public String getName() {
		return name;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public ArrayList<String> getPhoneNumberList() {
		return phoneNumberList;
	}

	
	public String getbArray_image() {
		return bArray_image;
	}

	public boolean isDelivered() {
		return isDelivered;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public boolean isEmptyContact() {
		return isEmptyContact;
	}

	public boolean isHasAcceptedRequest() {
		return hasAcceptedRequest;
	}

	public boolean isRegistered() {
		return registered;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isSelectedManually() {
		return isSelectedManually;
	}

	public boolean isWaitingRequest() {
		return isWaitingRequest;
	}

	public void setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
	}

	public void setDelivered(boolean isDelivered) {
		this.isDelivered = isDelivered;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setEmptyContact(boolean isEmptyContact) {
		this.isEmptyContact = isEmptyContact;
	}

	public void setHasAcceptedRequest(boolean hasAcceptedRequest) {
		this.hasAcceptedRequest = hasAcceptedRequest;
	}

	public void setIsInvited(boolean isInvited) {
		this.isInvited = isInvited;
	}

	public void setIsoNumberList(ArrayList<String> isoNumberList) {
		this.isoNumberList = isoNumberList;
	}

	public void setIsoPhoneNo(String isoPhoneNo) {
		this.isoPhoneNo = isoPhoneNo;
	}

	public void setName(String name) {
		this.name = name; 
	}

	public void setPhoneNo(String number) {
		this.phoneNo = number;
	}

	public void setPhoneNumberList(ArrayList<String> phoneNumberList) {
		this.phoneNumberList = phoneNumberList;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSelectedManually(boolean isSelectedManually) {
		this.isSelectedManually = isSelectedManually;
	}

	public void setWaitingRequest(boolean isWaitingRequest) {
		this.isWaitingRequest = isWaitingRequest;
	}

	public void setbArray_image(String bArray_image) {
		this.bArray_image = bArray_image;
	}
}

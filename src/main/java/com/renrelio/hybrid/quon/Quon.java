/*
 * Extends the ride item with the fields of a shared ride: destination address, owner name and
 * number, accepted and total counts, and five state flags. Several fields have setters but no
 * getters. As a result, this class exposes only the destination and the accepted, canceled, closed
 * and read flags.
 */
package com.renrelio.hybrid.quon;

import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.RenreLioItem;

/**
 * An activated QuOn (shared ride) as reported by 105A: the ride item plus its destination, its
 * owner, how many members accepted, and its state flags.
 */
public class Quon extends RenreLioItem {

	/**
	 * A fixed serialization version, so the stream version does not change when the class is
	 * recompiled with compatible edits.
	 */
	private static final long serialVersionUID = 1L;

	private PlaceAddress des_Address;
	private String ownerName;
	private String ownerNumber;
	/**
	 * Both counts are set only from outside, and nothing in this class ties the accepted count to
	 * the total.
	 */
	private int group_acceptCount;
	private int group_totalcount;
	private boolean isAccepted;
	/**
	 * isWaiting can be set but has no getter here, so only code inside this class could read it.
	 */
	private boolean isWaiting;
	private boolean isCanceled;
	private boolean isClosed;
	private boolean isRead;

	public PlaceAddress getDes_Address() {
		return des_Address;
	}

	public void setDes_Address(PlaceAddress des_Address) {
		this.des_Address = des_Address;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setOwnerNumber(String ownerNumber) {
		this.ownerNumber = ownerNumber;
	}

	public void setGroup_acceptCount(int group_acceptCount) {
		this.group_acceptCount = group_acceptCount;
	}

	public void setGroup_totalcount(int group_totalcount) {
		this.group_totalcount = group_totalcount;
	}

	public boolean isAccepted() {
		return isAccepted;
	}

	public void setAccepted(boolean isAccepted) {
		this.isAccepted = isAccepted;
	}

	public void setWaiting(boolean isWaiting) {
		this.isWaiting = isWaiting;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	public boolean isClosed() {
		return isClosed;
	}

	public void setClosed(boolean isClosed) {
		this.isClosed = isClosed;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}

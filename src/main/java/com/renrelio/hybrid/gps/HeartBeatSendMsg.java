/*
 * A plain holder with one setter per column and a getter for most of them, with no validation.
 * Every field keeps its Java default (0, 0.0 or null) until it is set. Coordinates are doubles,
 * while times, recipients and status are kept as text.
 */
package com.renrelio.hybrid.gps;

/**
 * A queued heartbeat message (departed, arrived or waypoint) as stored in the send_messages
 * table: where and when it happened, its text, recipients, acknowledgement id and send status.
 */
public class HeartBeatSendMsg {
	/**
	 * Held as a long; stays 0 until setId is called.
	 */
	private long id;
	private String point_type;
	private String msg_Content;
	/**
	 * Doubles here, while PlaceAddress keeps its coordinates as strings, so moving a value between
	 * the two needs a conversion.
	 */
	private double lat;
	private double lng;
	private String placeLabel;
	/**
	 * Both times are plain strings, one formatted and one as a unix time, and nothing here parses
	 * or checks them.
	 */
	private String datetime;
	private String datetime_unixtime;
	private String send_to;
	private String status;
	/**
	 * The acknowledgement id is stored as text, as GlobalVar does with its latest one.
	 */
	private String ack_Id;
	private String msgToSend_Image;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPoint_type() {
		return point_type;
	}

	public void setPoint_type(String point_type) {
		this.point_type = point_type;
	}

	public String getMsg_Content() {
		return msg_Content;
	}

	public void setMsg_Content(String msg_Content) {
		this.msg_Content = msg_Content;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getPlaceLabel() {
		return placeLabel;
	}

	public void setPlaceLabel(String placeLabel) {
		this.placeLabel = placeLabel;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setDatetime_unixtime(String datetime_unixtime) {
		this.datetime_unixtime = datetime_unixtime;
	}

	public String getSend_to() {
		return send_to;
	}

	public void setSend_to(String send_to) {
		this.send_to = send_to;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAck_Id() {
		return ack_Id;
	}

	public void setAck_Id(String ack_Id) {
		this.ack_Id = ack_Id;
	}

	public String getMsgToSend_Image() {
		return msgToSend_Image;
	}

	public void setMsgToSend_Image(String msgToSend_Image) {
		this.msgToSend_Image = msgToSend_Image;
	}
}

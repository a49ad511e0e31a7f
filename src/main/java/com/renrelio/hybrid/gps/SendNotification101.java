/*
 * Sends an outgoing message with command "101U" and handles the server reply. SendMsg keeps the
 * message and its table row id and launches a Connection_Universal task. Process gets the reply as
 * "command~payload". When the command does not match, it resends. When the payload contains the
 * nok string, or the payload is null, the row goes back to "OUT". On "OK" the row becomes "SENT",
 * and the arrival time and the registration state of the returned phones are copied into the
 * heartbeat screen objects, the first GlobalVar address entry, stored contacts and the stored
 * q_heartbeat groups.
 */
package com.renrelio.hybrid.gps;

import android.content.Context;

import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.HeartBeat;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.heartbeat.RydeAddrObj;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;

import java.util.ArrayList;

public class SendNotification101 {

	private static String cmd = "101U";
	private Connection_Universal ws = null;
	private Context context;
	private String[] params;
	private DataSource mDataSource;
	/**
	 * Row id of the message in flight; SendMsg sets it before launching, and Process uses it for
	 * every status update.
	 */
	public long tableId;
	private String theMsg;
	private int attempt_count = 0;
	private LogHelper mLogHelper;
	private GlobalVar mGlobalVar;
	/**
	 * Display text for the arrival time, given to each monitoring object.
	 */
	private String eta;

	public SendNotification101(Context aContext) {
		params = new String[2];
		context = aContext;
		mLogHelper = LogHelper.getInstance(context);
		mDataSource = DataSource.getInstance(context);
		mGlobalVar = GlobalVar.getInstance(context);

	}

	public void Process(String value) {
		String cmdRecved = value.split("~", 2)[0];
		String payload = value.split("~", 2)[1];
		MonitorLocation.instantiateUnsentMessageHandler();
		if (!cmdRecved.equalsIgnoreCase(this.cmd)) {
			// Resends the same message for the same row.
			SendMsg(tableId, theMsg);
		} else {
			// NOT OK
			if (payload != null) {

				// The nok check runs first, so a payload containing both the nok text and "OK"
				// counts as a failure. A payload containing neither leaves the row unchanged.
				if (payload.contains(context.getString(R.string.nok))) {
					try {
						this.mDataSource.updateSendMessageStatus(this.tableId, "OUT");
					}
					catch (Exception aError) {
						return;
					}

				} else {
					// Is it OK
					if (payload.contains("OK")) {
						try {
							AppUtils.isAcknownledgeNow = true;
							this.mDataSource.updateSendMessageStatus(tableId, "SENT");
							// The payload is laid out as "status^arrival^phones", and the arrival
							// field is read before the status is set to anything else.
							String aFields[] = payload.split("\\^"); // [0] status
							// [1] arrival time
							// [2] phone list
							String arrival = aFields[1];
							String phonearray = null;

							try {
								if (aFields.length >= 2)
									phonearray = aFields[2];
								else
									phonearray = null;
							} catch (Exception aError) {
								// When the phone field cannot be read, phonearray stays null and
								// only the arrival update runs.
								phonearray = null;
							}
							// An arrival of "0" shows the unknown resource string; any other value
							// is formatted by convertETADateToAMPM.
							if (arrival != null) {
								if (arrival.equalsIgnoreCase("0"))
									eta = context.getString(R.string.unknown);
								else {
									eta = AppUtils.convertETADateToAMPM(arrival);
								}

								// Only monitoring objects get the new ETA, but every object in the
								// list is saved. Both branches call updateHeartBeat, and the
								// second one only swallows exceptions.
								if (HeartBeatScreen.sHeartBeatScreen != null) {
									if (HeartBeatScreen.sHeartBeatScreen.adapter != null) {
										for (int i = 0; i < HeartBeatScreen.sHeartBeatScreen.rydeObjList
												.size(); i++) {
											if (HeartBeatScreen.sHeartBeatScreen.rydeObjList.get(i)
													.isMonitoring()) {
												HeartBeatScreen.sHeartBeatScreen.rydeObjList.get(i)
														.setETA(eta);
											}
											// check if it exists first then
											// update
											String groupId = HeartBeatScreen.sHeartBeatScreen.rydeObjList
													.get(i).getGroup_id();
											if ((groupId != null) && (groupId.length() > 0)
													&& this.mDataSource.isqHeartbeatExist(groupId)) {
												this.mDataSource.updateHeartBeat(HeartBeatScreen.sHeartBeatScreen.rydeObjList
														.get(i));
											}
											else {
												try {
													this.mDataSource.updateHeartBeat(HeartBeatScreen.sHeartBeatScreen.rydeObjList
															.get(i));
												}
												catch (Exception aError) {
													System.out.println("0000 exception is" + aError);
												}
											}
										}
									}

								}

								if (phonearray != null && phonearray.length() > 0) {
									// While monitoring is active, the first GlobalVar entry's
									// phones are replaced by the raw comma list, suffixes
									// included.
									if (!mGlobalVar.isMonitoringStopped() && !mGlobalVar.isMonitoringPaused()) {
										// replace the phones of the first
										// globalvar rydeObj with the
										// received phonearray

										RydeAddrObj aGVRydeAddr = null;
										aGVRydeAddr = mGlobalVar.GetRydeAddrArrListItem(0); // get
										// the
										// first
										// rydeObj
										aGVRydeAddr.getPhones().clear(); // clean
										// all
										// the
										// phones
										aGVRydeAddr.addPhones(phonearray); // add the phonearray

									}
									// update the registered status of the
									// received phone numbers

									String[] phonearraylist = phonearray.split(",");
									// Each entry ends in ":Q" (registered), ":M" or ":N" (not
									// registered). The phone drops the first three characters and
									// the suffix, while the iso phone keeps them, so "ABC123:Q"
									// gives phone "123" and iso "ABC123". An entry with none of
									// the suffixes is added with no field set.
									ArrayList<ContactBean> registeredContactList = new ArrayList<ContactBean>();
									for (int i = 0; i < phonearraylist.length; i++) {
										String eachphone = phonearraylist[i];
										ContactBean aNotificationPhoneNum = new ContactBean();
										if (eachphone.contains(":Q")) {
											aNotificationPhoneNum.setPhoneNo(eachphone.substring(3)
													.replace(":Q", ""));
											aNotificationPhoneNum.setIsoPhoneNo(eachphone.replace(":Q", "")); // iso
											// phone
											// number
											aNotificationPhoneNum.setRegistered(true);
											this.mDataSource.updateContact(null, eachphone.substring(3)
													.replace(":Q", ""), eachphone.replace(":Q", ""),
													aNotificationPhoneNum.isRegistered());
										}
										else if (eachphone.contains(":M")) {
											aNotificationPhoneNum.setPhoneNo(eachphone.substring(3)
													.replace(":M", ""));
											aNotificationPhoneNum.setIsoPhoneNo(eachphone.replace(":M", ""));
											aNotificationPhoneNum.setRegistered(false);
											this.mDataSource.updateContact(null, eachphone.substring(3)
													.replace(":M", ""), eachphone.replace(":M", ""),
													aNotificationPhoneNum.isRegistered());
										}
										else if (eachphone.contains(":N")) {
											aNotificationPhoneNum.setPhoneNo(eachphone.substring(3)
													.replace(":N", ""));
											aNotificationPhoneNum.setIsoPhoneNo(eachphone.replace(":N", ""));
											aNotificationPhoneNum.setRegistered(false);
											this.mDataSource.updateContact(null, eachphone.substring(3)
													.replace(":N", ""), eachphone.replace(":N", ""),
													aNotificationPhoneNum.isRegistered());
										}
										registeredContactList.add(aNotificationPhoneNum);
									}

									// For monitoring objects, each non-empty recipient whose phone
									// matches a returned phone, ignoring case, takes its
									// registered flag and iso phone.
									if (HeartBeatScreen.sHeartBeatScreen != null) {
										if (HeartBeatScreen.sHeartBeatScreen.adapter != null) {
											for (int i = 0; i < HeartBeatScreen.sHeartBeatScreen.rydeObjList
													.size(); i++) {
												ArrayList<ContactBean> aCBList = new ArrayList<ContactBean>();
												// update only the current
												// ryde object
												// if it isMonitoring instead
												// of all
												// rydeobject in current
												// heartbeat session
												if (HeartBeatScreen.sHeartBeatScreen.rydeObjList.get(i)
														.isMonitoring()) {
													aCBList = HeartBeatScreen.sHeartBeatScreen.rydeObjList
															.get(i).getRecipientlist();
													for (int j = 0; j < aCBList.size(); j++) {
														// was it an empty
														// recipient
														// no need to update
														if (!aCBList.get(j).isEmptyContact()) {
															// loop through the
															// registered
															// contacts in
															// received
															// notification
															for (int k = 0; k < registeredContactList
																	.size(); k++) {
																ContactBean aCB = registeredContactList
																		.get(k);
																if (aCB.getPhoneNo() != null && aCB.getPhoneNo().equalsIgnoreCase(
																		aCBList.get(j).getPhoneNo())) {
																	aCBList.get(j).setRegistered(aCB.isRegistered());
																	aCBList.get(j).setIsoPhoneNo(
																			aCB.getIsoPhoneNo());
																	HeartBeatScreen.sHeartBeatScreen.rydeObjList
																			.get(i).getRecipientlist().set(j, aCBList.get(j));
																}
															}// for loop
														}
													}
												}
												// check if it exists first then
												// update
												String groupId = HeartBeatScreen.sHeartBeatScreen.rydeObjList
														.get(i).getGroup_id();
												if ((groupId != null) && (groupId.length() > 0)
														&& this.mDataSource.isqHeartbeatExist(groupId)) {
													this.mDataSource.updateHeartBeat(HeartBeatScreen.sHeartBeatScreen.rydeObjList
															.get(i));
												}
												else {
													try {
														this.mDataSource.updateHeartBeat(HeartBeatScreen.sHeartBeatScreen.rydeObjList
																.get(i));
													}
													catch (Exception aError) {
													}
												}

											}
										}
									}// if (HeartBeatScreen.sHeartBeatScreen...
									// repaint the upper part
									try {
										// Any exception from repainting the arrival area is
										// ignored, including the one thrown when the screen
										// instance is null.
										HeartBeatScreen.sHeartBeatScreen.updateArrival();
									}
									catch (Exception aError) {
									}

									// update the scheduled ( q_heartbeat in db
									// table)
									// all the rydeobjects registered status
									// from the stored contacts
									ArrayList<HeartBeat> aGroupLists = mDataSource.get_qHeartBeats();
									for (int i = 0; i < aGroupLists.size(); i++) {
										// for all the rydeobjects in the
										// Group list
										ArrayList<ContactBean> aRecipientLists = aGroupLists
												.get(i).getRecipientlist();
										// for each of rydeobjs recipient list
										// update the recipient object
										for (int j = 0; j < aRecipientLists.size(); j++) {
											// for each of recipient item get it
											// from db and update its object
											ContactBean aCB = aRecipientLists.get(j);
											String phone = aRecipientLists.get(j).getPhoneNo();
											ContactBean aDBCB = mDataSource.getContact(phone);
											aCB.setRegistered(aDBCB.isRegistered());
											aCB.setIsoPhoneNo(aDBCB.getIsoPhoneNo());
										}
										mDataSource.updateHeartBeat(aGroupLists.get(i));
									}
								}
							}
						}
						catch (Exception aError) {
							// Any exception after the "SENT" update sets the row back to "OUT".
							this.mDataSource.updateSendMessageStatus(tableId, "OUT");
						}
					}
				}
			}
			else {
				// Another error occured
				this.mDataSource.updateSendMessageStatus(tableId, "OUT");

			}
		}
	}

	/**
	 * Builds a fresh three-element parameter array {cmd, message, row id} and sets tableId before
	 * launching, so that Process updates the right row.
	 */
	public void SendMsg(long aTableId, String theMsg) {
		params = new String[3];
		this.theMsg = theMsg;
		ws = new Connection_Universal(context, this, false, AppUtils.WebURI.wsURI_QTAP);
		if (ws == null)
		{
			return;
		}
		tableId = aTableId;
		params[0] = cmd;
		params[1] = theMsg;
		params[2] = String.valueOf(aTableId);
		AppUtils.executeAsyncTask(ws, params);
	}

}

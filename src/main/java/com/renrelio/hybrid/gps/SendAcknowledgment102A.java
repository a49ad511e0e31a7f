/*
 * Sends messages with command "102A" and handles the acknowledgement replies.
 * SendAcknowledgment102A keeps the message and launches a Connection_Universal task with it.
 * Process gets the reply as "command~payload": when the command does not match, it sends the kept
 * message again. Otherwise it marks the acknowledged recipients in DataSource and refreshes the
 * heartbeat screen.
 */
package com.renrelio.hybrid.gps;

import android.content.Context;

import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

public class SendAcknowledgment102A{


	private static String cmd = "102A";
	private Connection_Universal ws = null;
	private Context context;
	private String[] params = new String[2];
	private DataSource mDataSource;
	private String char14= AppUtils.char14;
	private String[] payloadElements;
	private String theMsg;
	private int attempt_count=0;

	public SendAcknowledgment102A(Context aContext) {
		this.context = aContext;
		mDataSource = DataSource.getInstance(context); 
	}

	public void Process(String value) {

		 // Splits at the first "~" only; a value without "~" throws on the payload index.
		 String cmdRecv = value.split("~", 2)[0];
		 String payload = value.split("~", 2)[1];
		 boolean bHash = false;
		 MonitorLocation.instantiateAcknowledgeMessageHandler();
			if (!cmdRecv.equalsIgnoreCase(this.cmd)) {
				// Resends theMsg, which was kept by the previous send.
				SendAcknowledgment102A(theMsg);
			}else{

				// Are we expecting a payload of data
				if ((payload != null) && (payload.contains("Y"))) {
					try {
						// The last "^" part of the first element is the acknowledgement id. In
						// each element that contains "Y", every comma-separated "phone^flag" entry
						// whose flag is "Y" is marked, so "5551234^Y" updates phone "5551234".
						if (payload.contains(char14)) {
							payloadElements = payload.split(char14);
							String ackId = null;
							for(int i=0; i < payloadElements.length; i++){
								if(i == 0){
									String[] ackparts = payloadElements[i].split("\\^");
									ackId= ackparts[ackparts.length-1];
								}
								try {
								if ((payloadElements[i] != null) && (payloadElements[i].contains("Y"))) {
										String[] acklist = payloadElements[i].split(",");

										if (acklist.length > 0) {

									   		for (int j = 0; j < acklist.length; j++) {
												if (ackId != null && acklist[j].split("\\^")[1].compareTo("Y") ==0)
													mDataSource.updateAcknowledgeMsg(acklist[j].split("\\^")[0], ackId);
												bHash = true;
											}
										}else{
											if (ackId != null && acklist[i].split("\\^")[1].compareTo("Y") ==0)
												mDataSource.updateAcknowledgeMsg(payloadElements[i].split("\\^")[0], ackId);
											bHash = true;
									 }
								}

								}
								catch (Exception aError) {
									// stop processing the remaining elements
									bHash = true;
									break;
								}

							} // for loop
						}
					}
					catch (Exception aError) {
					}
					// The list is refreshed only when at least one element containing "Y" was
					// handled.
					if(bHash) {
						if (HeartBeatScreen.sHeartBeatScreen != null) {
							HeartBeatScreen.sHeartBeatScreen.updateList();
						}
					}
			}
			}
		}
	
	/**
	 * Keeps the message for resends, then launches the request with parameters {cmd, message}.
	 */
	public void SendAcknowledgment102A(String theMsg) {
		this.theMsg=theMsg;
		ws = new Connection_Universal(context, this, false, AppUtils.WebURI.wsURI_QTAP);
		if (ws == null)
		{
			return;
		}
		params = new String[]{cmd, theMsg};
		AppUtils.executeAsyncTask(ws, params);
	}

}

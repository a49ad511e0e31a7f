/*
 * Sends a 104G request and handles its reply. SendRequest counts an attempt, schedules a
 * two-minute delayed task on the UI thread and runs Connection_Universal as an async task with the
 * command and message. Process resends the same message when the reply names another command.
 * Otherwise it parses the payload into distance and three fares and stores them, with the raw
 * payload, in GlobalVar. The attempt counter belongs to the instance and only grows, so resends
 * from Process share the cap that SendRequest enforces.
 */
package com.renrelio.hybrid.gps;

import android.app.Activity;
import android.os.Handler;

import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;

public class SendRequest104G {
	private Activity context;
	private Connection_Universal ws =null;
	private String[] params = new String[2];
	private static String cmd = "104G"; 

	private String[] payloadElements;
	private String theMsg;
	private String char14 = AppUtils.char14; //Acii Char 14 for Srs Split
	private String char15 = AppUtils.char15; //Acii Char 15 for Payload Split

	private LogHelper mLogHelper;
	private GlobalVar mGlobalVar;

	private int attempt_count = 0;
	
	public SendRequest104G(Activity context) {
		this.context = context;		
		this.mGlobalVar = GlobalVar.getInstance(context);
		this.mLogHelper = LogHelper.getInstance(context);		
	}
	
	/**
	 * Splits responseURI once at the first "~" into a command and a payload. If responseURI has no
	 * "~", the payload is null, so any reply other than 104G is resent below.
	 */
	public void Process(String output, String msg, String responseURI) {
		String respCmd = responseURI.split("~",2)[0];
		String payload = responseURI.contains("~") ? responseURI.split("~",2)[1] : null;

		// The match ignores case. An empty responseURI gives an empty command, which also leads to
		// a resend.
		boolean flag = respCmd.equalsIgnoreCase("104G");
		if(!flag){
			SendRequest(msg);
			return;
		}
		
		if (payload != null && payload.length() > 0) {
			try {
				//125!94.16!15.18!343,230.5,14!^911,410.5,24!103!343,23/14~343,10/14~343,20/14~343,20/14
				String[] payloadElements = payload.split(char15);
				// Element 0 is the distance as received. Elements 1, 2 and 3 give the taxi, auto
				// and AC fares. Each fare is the second comma field of the element's first char14
				// piece, so a piece "a,b,c" yields "b". Fewer than four elements, or a piece
				// without a comma, throws before any setter runs, so GlobalVar keeps its earlier
				// values.
				String distance = payloadElements[0];
				String autofare = payloadElements[2].split(char14)[0].split(",")[1];
				String taxifare = payloadElements[1].split(char14)[0].split(",")[1];
				String acfare   = payloadElements[3].split(char14)[0].split(",")[1];
							
				mGlobalVar.setData_Distance("Distance: "+distance+" (approx)");
				mGlobalVar.setData_Fare("Meter: Auto (&#8377;"+autofare+") / Taxi (&#8377;"+taxifare+") / AC Taxi (&#8377;"+acfare+")");
				mGlobalVar.setRouteDetails(payload);
				
			} catch (Exception e) {
			}
		}
	}
	
	private Runnable rbl_timeout = new Runnable() {
		@Override
		public void run() {	
		}
	};
	
	public void SendRequest(String msg) {
		// If the resource holds 3, the first three calls send and the fourth shows the
		// could-not-connect alert instead.
		int max_attempt = context.getResources().getInteger(R.integer.max_attempt);
		
		if (attempt_count < max_attempt) {
			attempt_count++;
			theMsg = msg;
			
			ws = new Connection_Universal(context, this, true, AppUtils.WebURI.wsURI_QTAP);
			if (ws != null) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A Handler built with no arguments binds to the looper of the thread that
						// creates it. Building it inside runOnUiThread gives it the main looper.
						Handler rbl_Handler = new Handler();
						rbl_Handler.postDelayed(rbl_timeout, 120000);
						// 2 min
					}

				});

				params = new String[] { cmd, msg };
				AppUtils.executeAsyncTask(ws, params);
			}
		} else
			AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
	}
	
	
}

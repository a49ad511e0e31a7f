/*
 * Sends the "20DM" command with a message through Connection_Universal to the QTIP address. A
 * matching non-empty reply is forwarded to WebApiLookup with the list position given at
 * construction appended. Bad replies resend the stored message; once the tries run out,
 * requestData shows the connection alert.
 */
package com.renrelio.hybrid.community.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class LeaveCommunity_20DM
{
	private Connection_Universal ws = null;
	private Activity context;
	private int cposition;
	private static String cmd = "20DM";
    private String[] params = new String[]{"",""};
	private String char14 = Character.toString((char)14);
	private int attempt_count = 0;
	private String theMsg;
	private WebApiLookup mWebApiLookup;

	public LeaveCommunity_20DM(Activity context, int position) {
		this.context = context;
		attempt_count = attempt_count+1;
		this.cposition = position;
		mWebApiLookup = WebApiLookup.getInstance();
	}	

	/**
	 * Expects "cmd~payload"; a reply with no '~' is resent like an empty payload.
	 */
	public void Process(final String result) {

		String[] rresult = result.split("~", 2);

		String pcmd = rresult[0];
		String line = rresult.length > 1 ? rresult[1] : null;

		if(!pcmd.equalsIgnoreCase(cmd)) { 
			requestData(theMsg);
			return;
		}

		if(line != null && line.length() > 0){
			// The position is appended after '^': payload "abc" with position 4 is sent as
			// "abc^4".
			mWebApiLookup.sendResponsePayload(pcmd, line+"^"+cposition);
		}else{
			requestData(theMsg);
		}
	}

	
	public void requestData(final String themsg) {
	    
		int max_try = context.getResources().getInteger(R.integer.max_attempt);
	    // Counting starts at 1, so max_attempt 3 allows sends at counts 2 and 3 only.
	    if(attempt_count < max_try ){
			attempt_count = attempt_count+1;
			theMsg = themsg;
			// The progress display is always on for this request.
			ws = new Connection_Universal(context, this,true,AppUtils.WebURI.wsURI_QTIP);
			if(ws==null)
				return;
			params = new String[]{cmd,themsg};
			AppUtils.executeAsyncTask(ws, params);
	    }else {
	    	AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
	    }
	}
}

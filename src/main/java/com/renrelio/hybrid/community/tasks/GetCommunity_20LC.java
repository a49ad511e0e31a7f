/*
 * Sends the "20LC" command with a message through Connection_Universal to the QTIP address, and
 * Process handles the reply. A matching command with a non-empty payload is forwarded to
 * WebApiLookup. A mismatch or an empty payload resends the stored message through requestData, up
 * to max_attempt.
 */
package com.renrelio.hybrid.community.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class GetCommunity_20LC
{
	private boolean showProgress;
    private Connection_Universal ws = null;
	private Activity context;
	private static String cmd = "20LC";
    private String[] params = new String[]{"",""};
	private String char14 = Character.toString((char)14);
	private int attempt_count = 0;
	private String theMsg;
	private WebApiLookup mWebApiLookup;
	
	public GetCommunity_20LC(Activity context) {
		this.context = context;
		attempt_count = attempt_count+1;
		mWebApiLookup = WebApiLookup.getInstance();
	}	

	/**
	 * Expects "cmd~payload"; a reply with no '~' is resent like an empty payload.
	 */
	public void Process(final String result) {

		// A limit of 2 keeps "20LC~x~y" as command "20LC" and payload "x~y".
		String[] rresult = result.split("~", 2);

		String pcmd = rresult[0];
		String line = rresult.length > 1 ? rresult[1] : null;

		if(!pcmd.equalsIgnoreCase(cmd)) { 
			requestData(theMsg, showProgress);
			return;
		}

		if(line != null && line.length() > 0){
			mWebApiLookup.sendResponsePayload(pcmd, line);
		}else{
			requestData(theMsg, showProgress);
		}
		 
	
	}

	
	public void requestData(final String themsg,boolean showProgress) {
	    
	    int max_try = context.getResources().getInteger(R.integer.max_attempt);
	    // Resends from Process also pass through here, so the limit covers retries caused by bad
	    // replies as well as direct calls.
	    if(attempt_count < max_try ){
			attempt_count = attempt_count+1;
			this.showProgress = showProgress;
			ws = new Connection_Universal(context, this,showProgress,AppUtils.WebURI.wsURI_QTIP);
			if(ws==null)
				return;
			// Kept so that Process can resend the same message after a bad reply.
			theMsg = themsg;
			params = new String[]{cmd, themsg};
			AppUtils.executeAsyncTask(ws, params);
	    }else if(showProgress == true){
	    	AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
	    }
	}
}

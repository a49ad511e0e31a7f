/*
 * Requests the "12S" list for an ISO code from the QTIP address with the progress flag set, and
 * forwards a matching non-empty reply to WebApiLookup. A reply for another command resends the
 * stored code. A reply without '~', or any other exception, retries with the saved USERISOCODE
 * preference, but only while CommunityStateFragment.comstateScreen is non-null.
 */
package com.renrelio.hybrid.community.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.CommunityStateFragment;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class GetStatelist_12S
{
	private Connection_Universal ws = null;
	private Activity context;
	private static String cmd = "12S";
    private String[] params = new String[]{"",""};
	private int attempt_count = 0;
	private PreferencesManager mPreferencesManager;
    private String themsg;
	private WebApiLookup mWebApiLookup;

	public GetStatelist_12S(Activity context) {
		this.context = context;
		attempt_count = attempt_count+1;
		mPreferencesManager = PreferencesManager.getInstance(context);
		mWebApiLookup = WebApiLookup.getInstance();
	}	
	
	/**
	 * This is a method, not a constructor, despite sharing the class name; once the count reaches
	 * max_attempt it does nothing and shows no alert.
	 */
	public void GetStatelist_12S(final Activity context,final String isocode) {
	    
	    int max_try = context.getResources().getInteger(R.integer.max_attempt);
	    if(attempt_count < max_try ){
			attempt_count = attempt_count+1;
			this.context = context;
			this.themsg = isocode;
			ws = new Connection_Universal(context, this,true,AppUtils.WebURI.wsURI_QTIP);
			params = new String[]{cmd, isocode};
			AppUtils.executeAsyncTask(ws, params);

	    }
	}	

	public void Process(final String result) {

		try{
			String[] rresult = result.split("~", 2);

			String pcmd = rresult[0];
			String line = rresult[1];

			if(!pcmd.equalsIgnoreCase(cmd)) { 
				GetStatelist_12S(context, themsg);
	    		return;
			}

			// A matching command with an empty payload is dropped without a retry.
			if(line != null && line.length() > 0){
				mWebApiLookup.sendResponsePayload(pcmd, line);
			}
		}catch(Exception ex){
			if (CommunityStateFragment.comstateScreen != null) {
				GetStatelist_12S(context,mPreferencesManager.getStringValue(AppUtils.USERISOCODE, ""));
			}
		}	
	}
}

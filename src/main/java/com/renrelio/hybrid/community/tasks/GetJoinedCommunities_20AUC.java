/*
 * Sends "20AUC" with a message through Connection_Universal to the QTAP address, and Process
 * handles the reply. A non-empty payload is forwarded to WebApiLookup. Empty payloads are retried
 * until the attempt count equals max_attempt; then the no_data_found string is sent under "20AUC".
 * Any exception in Process also sends no_data_found.
 */
package com.renrelio.hybrid.community.tasks;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class GetJoinedCommunities_20AUC
{
	public Connection_Universal ws = null;
	private Activity context;

	private static String cmd = "20AUC";
	private String[] params = new String[]{"",""};
	private int attempt_count = 0;
	boolean showProgress;
	private String theMsg;
	private WebApiLookup mWebApiLookup;
	
	public GetJoinedCommunities_20AUC(Activity context) {
		this.context = context;
		attempt_count = attempt_count+1;
		mWebApiLookup = WebApiLookup.getInstance();
	}	

	public void Process(final String result) {

		try{
			int max_try = context.getResources().getInteger(R.integer.max_attempt);
			String[] rresult = result.split("~", 2);
			String pcmd = rresult[0];
			// A reply without '~' makes rresult[1] throw ArrayIndexOutOfBoundsException, which the
			// catch handles by reporting no data.
			String line = rresult[1];

			if(line != null && line.length() > 0){
				mWebApiLookup.sendResponsePayload(pcmd, line);
			}else{
				// With max_attempt 3, the first request makes the count 2, an empty reply resends
				// at 3, and a second empty reply hits 3 == 3 and reports no data.
				if(attempt_count == max_try){
					mWebApiLookup.sendResponsePayload("20AUC", context.getString(R.string.no_data_found));
				}else{
					requestData(theMsg, showProgress);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			mWebApiLookup.sendResponsePayload("20AUC", context.getString(R.string.no_data_found));

		}

	}

	
	public void requestData(final String themsg,boolean showProgress) {
	    
	    int max_try = context.getResources().getInteger(R.integer.max_attempt);
	    if(attempt_count < max_try ){
			attempt_count = attempt_count+1;
			this.showProgress = showProgress;
		    
			ws = new Connection_Universal(context, this,showProgress,AppUtils.WebURI.wsURI_QTAP);
			if(ws==null)
				return;
			theMsg = themsg;
			params = new String[]{cmd,themsg};
			AppUtils.executeAsyncTask(ws, params);
	    }else if(showProgress == true){
        	AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
        }
	}
}

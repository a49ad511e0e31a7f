package com.renrelio.hybrid.communitytracking.task;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Sends command 601R for the bus tracker: the route list of a service
 * (supplier, service, rc_null, rc_null, date) or the stops and polylines of one route
 * (supplier, service, routeId, ALL, date). The whole reply goes to WebApiLookup; a route's reply
 * gets "~routeId" appended so the handler knows which route it describes.
 */
public class GetRouteList_601R
{
	private boolean showProgress;
	private Connection_Universal ws = null;
	private Activity context;
	private static String cmd = "601R";
	private String[] params = new String[]{"",""};
	private int attempt_count = 0;
	private String theMsg;

	private WebApiLookup mWebApiLookup;

	public GetRouteList_601R(Activity context) {
		this.context = context;
		// The constructor counts as one attempt, so requestData sends at most max_attempt - 1
		// requests before it gives up.
		attempt_count = attempt_count+1;

		mWebApiLookup = WebApiLookup.getInstance();
	}

	public void Process(final String result) {

		// A limit of 2 keeps any later "~" inside the reply body, e.g. "601R~a~b" gives ["601R",
		// "a~b"].
		String[] rresult = result.split("~", 2);

		String pcmd = rresult[0];
		String line = rresult.length > 1 ? rresult[1] : "";

		// A reply for another command, like an empty one below, sends the stored message again,
		// and this counts toward max_attempt.
		if(!pcmd.equalsIgnoreCase(cmd)) {
			requestData(theMsg, showProgress);
			return;
		}

		if(line != null && line.length() > 0){
			// theMsg fields are split on AppUtils.char14. Index 2 is the route id and index 3 is
			// "ALL" for a single-route request.
			String[] fields = theMsg.split(AppUtils.char14);
			if(fields.length > 3 && fields[3].equalsIgnoreCase("ALL"))
				mWebApiLookup.sendResponsePayload(pcmd, result + "~" + fields[2]);
			else
				mWebApiLookup.sendResponsePayload(pcmd, result);
		}else{
			requestData(theMsg, showProgress);
		}
	}

	public void requestData(final String themsg,boolean showProgress) {

		int max_try = context.getResources().getInteger(R.integer.max_attempt);
		if(attempt_count < max_try){
			attempt_count = attempt_count+1;
			this.showProgress = showProgress;
			ws = new Connection_Universal(context, this,showProgress,AppUtils.WebURI.wsURI_QMAP);
			if(ws==null)
				return;
			// Kept so that Process can send it again and read the route id from it.
			theMsg = themsg;
			params = new String[]{cmd, themsg};
			AppUtils.executeAsyncTask(ws, params);
		}else if(showProgress == true){
			AppUtils.showAlertDialog(context, context.getString(R.string.could_not_connect_to_server));
		}
	}
}

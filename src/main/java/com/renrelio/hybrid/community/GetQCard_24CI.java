/*
 * Sends the 24CI command with a message through Connection_Universal and passes a matching reply
 * to the shared WebApiLookup. Process checks the reply's leading token; a reply without "~" or
 * with another token resends the last message through requestData, which counts attempts against
 * the max_attempt resource and shows a could-not-connect alert once they run out.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class GetQCard_24CI {

	private Connection_Universal ws = null;
	private static String cmd = "24CI";
	private String[] params = new String[2];
	private String themsg;
	private Activity context;
	/**
	 * Starts at 1 after the constructor, so with max_attempt 3 requestData sends at counts 1 and
	 * 2, and the third call shows the alert instead.
	 */
	private int attempt_count = 0;
	private WebApiLookup mWebApiLookup;

	public GetQCard_24CI(Activity context) {
		this.context = context;
		this.attempt_count += 1;
		mWebApiLookup = WebApiLookup.getInstance();
	}

	public void Process(String str) {
		// Splits on the first "~" only. Input without "~" is taken as a failed call and the last
		// message is resent.
		String[] parts = str.split("~", 2);
		if (parts.length < 2) {
			requestData(themsg);
			return;
		}
		String token = parts[0];
		String restOfTheString = parts[1];
		
		if (!token.equalsIgnoreCase(cmd)) {
			requestData(themsg);
			return;
		}
		mWebApiLookup.sendResponsePayload(token, restOfTheString);
	}

	public void requestData(String msg) {
		final int max_attempts = context.getResources().getInteger(
				R.integer.max_attempt);
		if (attempt_count < max_attempts) {
			this.attempt_count += 1;
			this.themsg = msg;
			ws = new Connection_Universal(context, this, true,
					AppUtils.WebURI.wsURI_QTIP);
			if (ws == null) {
				return;
			}
			params = new String[]{cmd, msg};
			AppUtils.executeAsyncTask(ws, params);
		} else {
			AppUtils.showAlertDialog(context,
					context.getString(R.string.could_not_connect_to_server));
			return;
		}
	}

}

/*
 * Shows the user's available funds and opens the Braintree drop-in payment screen. On creation,
 * when the network is up, the 8FA request runs and process8FA displays the balance. Tapping the
 * pay-methods button starts a chain of posts: the 8BTC reply stores a token id in preferences, and
 * getBrainTreeToken then calls 8CTC with that id or 8CT without one. The token in either reply
 * goes to onBraintreeSubmit, which launches the drop-in. Each request is an AsyncTask that posts
 * one data field and passes the raw reply to a process method on the main thread.
 */
package com.renrelio.hybrid.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.payment.object.ExistingFundsItem;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Response;

public class Payments extends BaseFragment {

	@BindView(R.id.tvAvailableFunds)
	TextView tvAvailableFunds;
	@BindView(R.id.tvAvailableFundsValue)
	TextView tvAvailableFundsValue;
	@BindView(R.id.tvNodataLayout)
	ConstraintLayout tvNodataLayout;
	@BindView(R.id.fragment_title)
	TextView tvFragmentTitle;
	@BindView(R.id.btPayMethods)
	Button btPayMethods;
	@BindView(R.id.progressBar)
	ContentLoadingProgressBar mProgressBar;
	private PreferencesManager mPreferencesManager;
	private BaseActivity mActivity;
	private ArrayList<ExistingFundsItem> mExistingFundsItem;
	private ExistingFundsAdapter mExistingFundsAdapter;
	private LogHelper mLogHelper;
	/**
	 * Joins the request fields and also splits the 8BTC reply into fields.
	 */
	String separator = AppUtils.char14;

	public static Payments newInstance(Bundle args) {
		Payments mPayment = new Payments();
		mPayment.setArguments(args);
		return mPayment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_payments, container, false);
		ButterKnife.bind(this, root);
		mActivity = (BaseActivity) getActivity();
		mPreferencesManager = PreferencesManager.getInstance(mActivity);
		mLogHelper = LogHelper.getInstance(mActivity);
		setRequireActionBar(true);
		tvFragmentTitle.setText(R.string.payments);
		tvFragmentTitle.setVisibility(View.GONE);
		// Post POST REST API :8FA
		if (HomeScreen.sHomeScreen != null) {
			// The balance is requested only when a HomeScreen exists and reports a network.
			// Otherwise no request is sent and no amount is shown.
			if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
				getAvailableFunds();
			}
		}

		return root;
	}

	private void getAvailableFunds() {
		// Request data is user id, the literal RenreLio and the fs id, joined by AppUtils.char14.
		String rdata = mPreferencesManager.getStringValue(AppUtils.USERID, "") + separator + "RenreLio" + separator + AppUtils.mUserFsid;
		AppUtils.executeAsyncTask(new GetAvailableFunds(), rdata);
	}

	private void getBrainTreeCustomerId() {
		// Sends the user id, the same fixed literal and AppUtils.rc_null, joined by the separator,
		// as the 8BTC request.
		String rxData = mPreferencesManager.getStringValue(AppUtils.USERID, "") + separator + "RenreLio" + separator
				+ AppUtils.rc_null;
		AppUtils.executeAsyncTask(new GetClientTokenForBrainTree(), rxData);

	}

	// Parse response of Available Funds
	private void process8FA(String response) {
		// For example, "x~12.5" gives 12.5. An empty reply, which is what a failed request
		// returns, splits into one field and falls back to 0.00. Because split drops trailing
		// empty fields, "x~" also gives 0.00.
		String[] split = response.split("~");
		String outData = "";
		if (split.length > 1) {
			outData = split[1];
		} else {
			outData = "0.00";
		}

		// Only a reply such as "x~~y", whose second field is present but empty, skips the display
		// and leaves the funds views as they were.
		if (outData.length() > 0) {

			// Non-numeric text, such as an error, counts as 0.00 like a missing field. A value of
			// 12.5 is shown as " $12.50"; Locale.US keeps the dot as decimal mark.
			double fundAmt = 0;
			try {
				fundAmt = Double.parseDouble(outData);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String str4 = "$" + String.format(Locale.US, "%.2f", fundAmt);
			tvAvailableFundsValue.setText(" " + str4);
			tvAvailableFunds.setVisibility(View.VISIBLE);
			tvAvailableFundsValue.setVisibility(View.VISIBLE);
		}

	}

	// Parse response of 8CTC
	private void process8CTC(String response) {
		// The token is the second tilde field. When that field is missing or empty, no drop-in
		// screen opens and the chain ends here.
		String[] split = response.split("~");
		String outData = "";
		if (split.length > 1) {
			outData = split[1];
		} else {
			outData = "";
		}

		if (outData.length() > 0) {
			onBraintreeSubmit(outData.trim());
		}
	}

	/**
	 * Bound to the pay-methods button. It does nothing when there is no HomeScreen or no network.
	 */
	@OnClick(R.id.btPayMethods)
	public void showSavedPayments() {

		if (HomeScreen.sHomeScreen != null) {
			if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
				getBrainTreeCustomerId();
			}
		}
	}

	// Parse response of 8CT
	private void process8CT(String response) {
		// Parses the same way as process8CTC, but for the reply to the request made without a
		// stored token id.
		String[] split = response.split("~");
		String outData = "";
		if (split.length > 1) {
			outData = split[1];
		} else {
			outData = "";
		}

		if (outData.length() > 0) {
			onBraintreeSubmit(outData.trim());
		}

	}

	// PARSING B Tree Taccken Response
	private void processPayload_8BTC(String payload) {
		// The reply's second tilde field holds the token id as its first separator field. The id
		// is stored trimmed, and rc_null is stored instead when the field is absent, empty or
		// equal to rc_null ignoring case.
		String[] xmldata = payload.split("~");
		String rxData = "";
		if (xmldata.length > 1) {
			rxData = xmldata[1];
		} else {
			rxData = "";
		}

		if ((rxData != null) && (rxData.length() > 0)) {
			String[] rdata = rxData.split(separator);
			if ((rdata[0] != null) && (rdata[0].length() > 0)
					&& (!rdata[0].equalsIgnoreCase(AppUtils.rc_null))) {

				mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, rdata[0].trim());
			} else {

				mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, AppUtils.rc_null);

			}
		} else {
			mPreferencesManager.setValue(AppUtils.BRAINTREETOCKENID, AppUtils.rc_null);
		}
		// Runs after every 8BTC reply, including the empty one from a failed post, which leads to
		// the 8CT request.
		getBrainTreeToken();
	}

	// Requests a Braintree client token, using the stored token id when there is one
	private void getBrainTreeToken() {

		if (HomeScreen.sHomeScreen != null) {
			if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
				String braintreetockenID = mPreferencesManager.getStringValue(AppUtils.BRAINTREETOCKENID, "");
				// An id equal to rc_null, in any case, goes to 8CT with rc_null as its data. Any
				// other id, including the empty default, goes to 8CTC.
				if (!braintreetockenID.equalsIgnoreCase(AppUtils.rc_null)) {
					AppUtils.executeAsyncTask(new GetClientTokenForBrainTreeTocken(), braintreetockenID);
				} else {
					AppUtils.executeAsyncTask(new GetTokenForBrainTreeTocken(), AppUtils.rc_null);
				}
			}
		}
	}

	public void onBraintreeSubmit(String token) {
		// A token that comes back after the user left the screen opens nothing.
		if (!isAdded()) return;

		// The drop-in is asked for an amount of 0.0, device data, 3-D Secure verification, a
		// masked card number and security code, and the vault manager.
		DropInRequest dropInRequest = new DropInRequest().clientToken(token.trim()).amount("0.0")
				.collectDeviceData(true).requestThreeDSecureVerification(true).maskCardNumber(true).maskSecurityCode(true).vaultManager(true);

		// PayPal is asked for a shipping address only when BraintreeSettings reports that the
		// address scope is requested.
		if (BraintreeSettings.isPayPalAddressScopeRequested(mActivity)) {
			dropInRequest.paypalRequest(new com.braintreepayments.api.models.PayPalRequest().shippingAddressRequired(true));
		}
		// The result comes back to onActivityResult under REQUEST_CODE.
		startActivityForResult(dropInRequest.getIntent(mActivity), REQUEST_CODE);
	}

	/**
	 * onActivityResult matches this code to recognise the drop-in result.
	 */
	public static int REQUEST_CODE = 301;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// A completed drop-in starts the customer-id request again. That repeats the whole
			// chain and opens the drop-in again when a token comes back.
			if (resultCode == Activity.RESULT_OK) {
				DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
				getBrainTreeCustomerId();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// the user canceled
			} else {
				// Any result code other than OK or canceled is treated as an error: its message is
				// shown and HomeScreen removes the current fragment.
				Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
				AppUtils.showAlertDialog(mActivity, error.getMessage());
				HomeScreen.sHomeScreen.removeCurrentFragment();
			}
		}

	}

	/**
	 * Posts the request data to the 8FA endpoint. An exception or a null response leaves the empty
	 * string, which process8FA shows as $0.00.
	 */
	private class GetAvailableFunds extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			String rdata = params[0];
			try {
				// Each endpoint address is the stored resturi_QTIP base with the request code
				// appended.
				String RestURI = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "8FA";
				mLogHelper.Msg("Get Available Fund Request", RestURI + rdata);

				FormBody formBody = new FormBody.Builder().add("data", rdata).build();

				okhttp3.Response rawResponse = AppUtils.post(RestURI, formBody);

				// A null response, like any exception thrown in the block, leaves the reply as the
				// empty string.
				if (rawResponse != null) {
					response = rawResponse.body().string();
				}
				mLogHelper.Msg("Available Fund", response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			// Runs on the main thread, so process8FA can update views directly.
			super.onPostExecute(response);
			process8FA(response);
		}
	}

	/**
	 * Posts to 8BTC and passes the reply to processPayload_8BTC, which always goes on to request
	 * the client token.
	 */
	private class GetClientTokenForBrainTree extends AsyncTask<String, String, String> {

		// To get Customer id in Braintree Server
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			String rxData = params[0];
			try {

				String RestURI = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "8BTC";

				FormBody formBody = new FormBody.Builder().add("data", rxData).build();

				mLogHelper.Msg("GetClientTokenForBrainTree Request :: ", RestURI + " :: " + rxData);

				okhttp3.Response rawResponse = AppUtils.post(RestURI, formBody);
				
				if (rawResponse != null) {
					response = rawResponse.body().string();
				}
				mLogHelper.Msg("GetClientTokenForBrainTree ", response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			processPayload_8BTC(result);
		}
	}

	/**
	 * Posts the stored token id to 8CTC. process8CTC opens the drop-in with the token from the
	 * reply.
	 */
	private class GetClientTokenForBrainTreeTocken extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			String rxData = params[0];
			try {

				String RestURI = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "8CTC";
				mLogHelper.Msg("Get Toccken Request", RestURI + rxData);

				FormBody formBody = new FormBody.Builder().add("data", rxData).build();

				okhttp3.Response rawResponse = AppUtils.post(RestURI, formBody);

				if (rawResponse != null) {
					response = rawResponse.body().string();
				}
				mLogHelper.Msg("Get Toccken", response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			process8CTC(result);
		}
	}

	/**
	 * Posts rc_null to 8CT when no token id is stored, and process8CT handles the reply.
	 */
	private class GetTokenForBrainTreeTocken extends AsyncTask<String, String, String> {

		// To get B Taccken code
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			String rxData = params[0];
			try {
				String RestURI = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "8CT";

				FormBody formBody = new FormBody.Builder().add("data", rxData).build();

				mLogHelper.Msg("rest request :: ", RestURI + rxData);

				okhttp3.Response rawResponse = AppUtils.post(RestURI, formBody);
				if (rawResponse != null) {
					response = rawResponse.body().string();
				}
				mLogHelper.Msg("rest response :: ", response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress bar is hidden only while its view field is set.
			if (mProgressBar != null) {
				mProgressBar.hide();
			}
			process8CT(result);
		}
	}

	/**
	 * Posts its single argument as the data field to the 25FA endpoint and logs the reply.
	 */
	private class GetAvailableExistingFunds extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			String rxData = params[0];
			try {
				String RestURI = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "25FA";

				FormBody formBody = new FormBody.Builder().add("data", rxData).build();

				okhttp3.Response rawResponse = AppUtils.post(RestURI, formBody);
				if (rawResponse != null) {
					response = rawResponse.body().string();
				}
				mLogHelper.Msg("Existing Funds", response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}

/*
 * Hosts the app's web content in a RenreLioWebView and drives the page by injecting JavaScript
 * calls. onCreateView reads the "url" and "title" arguments, then initViews wires the web view to
 * a chrome client, a web client and a JavaScript bridge exposed to the page as "Android", and
 * loads the page. Each later call, such as login, dates, times, trip type or country code, posts a
 * "javascript:" URL to the web view's queue. A silent login that sends raw credentials also starts
 * a 30-second timer that shows a connection error if it is not cancelled; mTimerRunning tracks
 * whether that timer is live.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.NetworkAlert;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

public class WebViewFragment2 extends BaseFragment {

	private Activity mActivity;
	public ProgressBar mProgressBar;
	private RenreLioWebView mContentWebView;
	private String loadUrl;
	private PreferencesManager mPreferencesManager;
	private RelativeLayout mNetworkDownRelativeLayout;
	/**
	 * Set true when the timeout starts and false when it finishes; onDestroy reads it to decide
	 * whether to cancel.
	 */
	public boolean mTimerRunning = false;
	private CountDownTimer mCountDownTimer;

	private void initViews(View view) {
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.customprogress));
		mNetworkDownRelativeLayout = (RelativeLayout) view.findViewById(R.id.ll_nodata);
		mPreferencesManager = PreferencesManager.getInstance(getActivity());
		setupWebView(view);
		loadWebViewWithUrl(loadUrl);
	}

	public static WebViewFragment2 newInstance(Bundle bundle) {
		WebViewFragment2 fragment = new WebViewFragment2();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void setupWebView(View view) {
		mContentWebView = (RenreLioWebView) view.findViewById(R.id.content_webview);
		mContentWebView.setWebChromeClient(new JavaScriptChromeClient(getActivity()));
		mContentWebView.setWebViewClient(new WebClient(getActivity()));
		mContentWebView.addJavascriptInterface(new WebAppInterface((HomeScreen) getActivity()), "Android");
	}

	private void startTimeoutProcess() {
		// A single 30-second countdown whose tick interval equals its length, so only onFinish
		// matters.
		mCountDownTimer = new CountDownTimer(30000L, 30000L) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				mTimerRunning = false;
				// A timeout is reported as a server connection failure, not as wrong credentials.
				loginFailed(true);
			}
		}.start();
		mTimerRunning = true;
	}

	public void cancelTimer() {
		// mCountDownTimer is set only by startTimeoutProcess, so this must follow a call to it.
		mCountDownTimer.cancel();

	}

	// A silent login's timeout ends with the screen, so it never reports to a detached fragment
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimerRunning) {
			cancelTimer();
		}
	}

	public void checkLoginSession() {
		// Posting queues the JavaScript call on the web view's own message queue instead of
		// running it at once.
		mContentWebView.post(new Runnable() {
			@Override
			public void run() {
				mContentWebView.loadUrl("javascript:checkLoginSession()");
			}
		});
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeForJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public void doSilentLogin() {
		String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
		String password = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "");
		String loginPayload = mPreferencesManager.getStringValue(AppUtils.LOGINPAYLOAD, "");
		RenreLioLogger.log(getActivity(), "User Id ", userId);
		// The timeout guards only the credential path; a cached login payload is sent without one.
		if (loginPayload == null || loginPayload.length() <= 0) {
			startTimeoutProcess();
		}
		mContentWebView.post(new Runnable() {
			@Override
			public void run() {
				if (loginPayload != null && loginPayload.length() > 0) {
					RenreLioLogger.log(getActivity(), "Login", "Data sent from cache");
					mContentWebView.loadUrl("javascript:mobileLoginProcess('" + escapeForJs(loginPayload) + "')");
					// The country code is pushed only after a cached-payload login; the credential
					// path does not send it here.
					setCountryISOCode();
				} else {
					mContentWebView.loadUrl("javascript:DoMobileUserLogin('" + escapeForJs(userId) + "','" + escapeForJs(password) + "')");
				}
			}
		});
	}

	public void handlePageLoad(boolean isLoading, String page_title) {
		// While loading, the view is shown but made non-clickable and non-focusable so input waits
		// for the page.
		if (isLoading) {
			mContentWebView.setFocusableInTouchMode(false);
			mContentWebView.setClickable(false);
			mContentWebView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);


		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
			// A missing or empty title, or one equal to the "not found" string (case ignored),
			// replaces the page with the bundled connection-failure page.
			if ((page_title != null && page_title.length() > 0 &&
					!page_title.equalsIgnoreCase(getString(R.string.webpage_not_found)))) {
				mContentWebView.setClickable(true);
				mContentWebView.setFocusableInTouchMode(true);
			} else {
				mContentWebView.loadUrl("file:///android_asset/connectionfailureMenu.html");
			}
		}
	}

	public void loadWebViewWithUrl(String url) {
		// For example, url "home" becomes baseUrl + "/home".
		final String fullUrl = ServerUrl.baseUrl + "/" + url;
		// The cache is cleared on every load, even when the device is offline and nothing is then
		// loaded.
		mContentWebView.clearCache(true);
		if (AppUtils.isConnectedToInternet(getActivity())) {
			mContentWebView.post(new Runnable() {
				@Override
				public void run() {
					mContentWebView.loadUrl(fullUrl);
				}
			});
		} else {
			// When offline, only the network dialog is shown and the current page stays.
			NetworkAlert.getDialog(getActivity());
		}
	}

	public void loginFailed(boolean timedOut) {
		if (timedOut) {
			// The flag selects the message: true means the timer expired, false means the server
			// rejected the credentials.
			AppUtils.showAlertDialog(getActivity(), getString(R.string.could_not_connect_to_server));
		} else {
			AppUtils.showAlertDialog(getActivity(), getString(R.string.incorrect_username_password));
		}

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container, false);
		mActivity = getActivity();
		if (getArguments() != null) {
			// loadUrl must be read before initViews, which loads it at once.
			loadUrl = getArguments().getString("url");
			if (getArguments().getString("title") != null)
				((BaseActivity) mActivity).setPageTitle(getArguments().getString("title"));
		}

		initViews(view);

		return view;
	}

	public void sendCurrentDateTime(final String flag, final String jsonPayload) {
		mContentWebView.post(new Runnable() {
			@Override
			public void run() {
				// Calls the page's getRequestFromApp with the flag and payload as two
				// single-quoted string arguments.
				mContentWebView.loadUrl("javascript:getRequestFromApp('" + flag + "','" + jsonPayload + "')");
			}
		});
	}

	@Override
	public void sendRequestToWeb(final String flag, final String jsonPayload) {
		super.sendRequestToWeb(flag, jsonPayload);
		mContentWebView.post(new Runnable() {
			@Override
			public void run() {
				mContentWebView.loadUrl("javascript:getRequestFromApp('" + flag + "','" + jsonPayload + "')");
			}
		});
	}

	public void setCountryISOCode() {


		// A resource flag picks the temporary ISO code over the user's saved one; both default to
		// "US" when nothing is stored.
		if (getResources().getBoolean(R.bool.uselocationDialog)) {
			final String isoCode = mPreferencesManager.getStringValue(AppUtils.USERTEMPISOCODE, "US");
			mContentWebView.post(new Runnable() {
				@Override
				public void run() {
					mContentWebView.loadUrl("javascript:setCountryCode('" + isoCode + "')");
				}
			});
		} else {
			final String isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "US");
			mContentWebView.post(new Runnable() {
				@Override
				public void run() {
					mContentWebView.loadUrl("javascript:setCountryCode('" + isoCode + "')");
				}
			});
		}

	}

	public void setDateControl(final String date, String id) {
		// The id is expected in "prefix:controlId" form, e.g. "date:dob" yields "dob"; only the
		// second piece reaches the page.
		final String[] controlId = id.split(":");
		RenreLioLogger.log(getActivity(), "Control id", controlId[1]);
		mContentWebView.post(new Runnable() {
			@Override
			public void run() {
				mContentWebView.loadUrl("javascript:SetNativeDate('" + date + "','" + controlId[1] + "')");
			}
		});
	}

	public void setTimeControl(final String hourOfDay, final String minute, String id) {
		RenreLioLogger.log(getActivity(), "hourOfDay ", hourOfDay);
		RenreLioLogger.log(getActivity(), "minute ", minute);
		// The same "prefix:controlId" rule applies here, and hour and minute go to SetSmsTime as
		// separate strings.
		final String[] controlId = id.split(":");
		RenreLioLogger.log(getActivity(), "Control id", controlId[1]);
		mContentWebView.post(new Runnable() {
			@Override
			public void run() {
				mContentWebView.loadUrl("javascript:SetSmsTime('" + hourOfDay + "','" + minute + "','" + controlId[1] + "')");
			}
		});
	}

	@Override
	public void setTripTypeonUrl(final String tripType) {
		super.setTripTypeonUrl(tripType);
		mContentWebView.post(new Runnable() {
			@Override
			public void run() {

				// Sends the trip type to the page's openMobileMyTrips after the base class has
				// handled it.
				mContentWebView.loadUrl("javascript:openMobileMyTrips('" + tripType + "')");
			}
		});
	}

	public void showComingSoonAlert() {
		AppUtils.showAlertDialog(getActivity(), getString(R.string.coming_soon));
	}


}

/*
 * Shows a bundled legal HTML page in a WebView. It picks the Spanish or English asset from the
 * stored language and adds a scroll anchor taken from the arguments. Loading starts only when the
 * device is online; when it is offline, and on load errors, handlePageLoad swaps in the
 * connection-failure asset. The inner WebClient and JavaScriptChromeClient report page start,
 * finish and errors through handlePageLoad, which drives the progress bar and whether the WebView
 * takes touches. mErrorOccured tells onPageFinished that an error was already handled.
 * reloadCurrentPage repeats the first load through reloadHandler.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ConsoleLogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

public class PrivacyPolicyFragment extends BaseFragment
{
    public static PrivacyPolicyFragment sPrivacyPolicyFragment;
    /**
     * Message code that reloadCurrentPage sends and reloadHandler matches; any other code falls
     * through the switch and does nothing.
     */
    private final int           RELOADPAGE = 360;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.webview)
    RenreLioWebView    mRenreLioWebView;
    private Activity            mActivity;
    private String              mAppLanguageCode = "EN";
    private PreferencesManager  mPreferencesManager;
    /**
     * URL fragment added to the asset path so the page opens at that anchor. onCreateView resets
     * it and may replace it from the scrollto argument, and reloads reuse it.
     */
    String scrollTarget = "#LegalTerm";
    /**
     * Built with the Looper of the thread that constructs the fragment, so reload work runs there
     * even when reloadCurrentPage is called from another thread.
     */
    Handler reloadHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            switch (message.what)
            {
                case RELOADPAGE:
                    if (AppUtils.isConnectedToInternet(mActivity))
                    {
                        mRenreLioWebView.post(new Runnable() {
                            public void run() {

                                // A reload opens the page in the stored language at the same
                                // scroll target that was used first.
                                mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE,"");
                                String filename = mAppLanguageCode.equalsIgnoreCase("ES") ? "file:///android_asset/RenreLioLegalEs.html" : "file:///android_asset/RenreLioLegal.html";
                                mRenreLioWebView.loadUrl(filename + scrollTarget);
                            }
                        });
                    } else
                    {
                        handlePageLoad(false, getString(R.string.webpage_not_found));

                    }
                    break;
            }
            return false;
        }
    });

    public PrivacyPolicyFragment()
    {

    }

    public static PrivacyPolicyFragment newInstance(Bundle bundle)
    {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Hides any soft keyboard still open for this window; by now onCreateView has returned its
        // view, so getView() is not null here.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_privacy_policy, null);
        // Binding must come before every step below, because mProgressBar and mRenreLioWebView
        // stay null until it fills them.
        ButterKnife.bind(this, view);
        mActivity = getActivity();
        mRenreLioWebView.setWebViewClient(new WebClient(mActivity));
        mRenreLioWebView.setWebChromeClient(new JavaScriptChromeClient(mActivity));
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.customprogress));
        sPrivacyPolicyFragment = this;
        mRenreLioWebView.clearCache(true);
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        // Rebuilds the shared base URL as the stored website URL followed by the stored version,
        // each defaulting to an empty string; other screens append page names to it.
        ServerUrl.baseUrl = mPreferencesManager.getStringValue(AppUtils.url_website, "") + mPreferencesManager.getStringValue
                (AppUtils.website_version, "");
        scrollTarget = "#LegalTerm";
        if(getArguments() != null) {
            // keep the default anchor when no scroll target was passed
            scrollTarget = getArguments().getString("scrollto", scrollTarget);

        }
        if (AppUtils.isConnectedToInternet(mActivity))
        {
            // The load runs later from the WebView's message queue, after onCreateView has
            // returned.
            mRenreLioWebView.post(new Runnable() {
                public void run() {

                    mAppLanguageCode = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE,"");
                    if(mAppLanguageCode.equalsIgnoreCase("ES")) {
                        mRenreLioWebView.loadUrl("file:///android_asset/RenreLioLegalEs.html" + scrollTarget);

                    }else {
                        mRenreLioWebView.loadUrl("file:///android_asset/RenreLioLegal.html" + scrollTarget);

                    }
                }
            });

        } else
        {
            // Offline at creation, no asset is requested; handlePageLoad hides the spinner and
            // shows the connection-failure page instead.
            handlePageLoad(false, getString(R.string.webpage_not_found));

        }
        ((BaseActivity)mActivity).setPageTitle(getString(R.string.privacy_policy));
        return view;
    }
    /**
     * With loading true, the WebView is shown but ignores taps and focus while the spinner runs.
     * With loading false, the spinner is hidden. A pageTitle equal to the webpage_not_found text,
     * ignoring case, loads the failure asset, and any other title, null included, re-enables taps
     * and focus. The error callbacks pass that text to reach the failure branch.
     */
    public void handlePageLoad(boolean loading, String pageTitle)
    {
            if (loading)
            {
                mRenreLioWebView.setFocusableInTouchMode(false);
                mRenreLioWebView.setClickable(false);
                mRenreLioWebView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            } else
            {
                mProgressBar.setVisibility(View.INVISIBLE);
                if ( pageTitle != null && pageTitle.equalsIgnoreCase(getString(R.string.webpage_not_found)))
                {
                    mRenreLioWebView.loadUrl("file:///android_asset/connectionfailureMenu.html");
                } else
                {
                    mRenreLioWebView.setClickable(true);
                    mRenreLioWebView.setFocusableInTouchMode(true);
                }
            }

    }
    /**
     * Queues the reload on reloadHandler instead of loading directly, so the WebView is touched
     * only on the handler's thread.
     */
    public void reloadCurrentPage()
    {
        Message m = new Message();
        m.what = RELOADPAGE;
        reloadHandler.sendMessage(m);

    }
    public class WebClient extends WebViewClient
    {
        /**
         * Cleared in onPageStarted and set by each error callback, so onPageFinished can tell
         * whether the page that just finished failed.
         */
        private boolean mErrorOccured;
        private Activity mActivity;

        public WebClient(Activity activity)
        {
            mActivity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            RenreLioLogger.log(mActivity, "WebView Pageload #######:", url);
            // When the failure asset finishes, only the spinner is hidden and handlePageLoad is
            // not called, so that page cannot re-enter the failure branch and load itself again.
            if(url!= null && url.contains("connectionfailure")){
                mProgressBar.setVisibility(View.INVISIBLE);
            }else {
                // After an error, handlePageLoad has already run with the failure text, so only
                // the spinner is hidden here and taps are not re-enabled.
                if (url == null || mErrorOccured)
                {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else
                {
                    // Passes the document title, so a page whose title matches the
                    // webpage_not_found text is also replaced by the failure asset.
                    handlePageLoad(false, view.getTitle());
                    RenreLioLogger.log(mActivity, "Url loading finished ", url);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            mErrorOccured = false;
            RenreLioLogger.log(mActivity, "Url start Loading ", url);
            handlePageLoad(true, null);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag is set before handlePageLoad, so the onPageFinished that follows skips the
            // normal finish path.
            mErrorOccured = true;
            handlePageLoad(false, mActivity.getString(R.string.webpage_not_found));
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            // The error is recorded only on M and later; below that this overload leaves all state
            // unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                mErrorOccured = true;
                handlePageLoad(false, mActivity.getString(R.string.webpage_not_found));
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            super.onReceivedHttpError(view, request, errorResponse);
            RenreLioLogger.log(mActivity, "WebView Error #######:", errorResponse.toString() + " :::: " + " " +
                    errorResponse.getStatusCode());
            mErrorOccured = true;
            handlePageLoad(false, mActivity.getString(R.string.webpage_not_found));
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error)
        {
            // Every certificate error cancels the load before the dialog appears. The dialog can't
            // be cancelled with Back, and its single button only closes it.
            sslErrorHandler.cancel();
            String message = mActivity.getResources().getString(R.string.notification_error_ssl_cert_invalid);
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.app_name).setMessage(message).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            builder.show();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (url == null)
            {
                return true;
            }
            Uri.parse(url);
            // Every non-null URL, whatever its scheme, is loaded into this same WebView, and
            // returning true tells the WebView the load was handled here.
            view.loadUrl(url);
            return true;
        }
    }

    public class JavaScriptChromeClient extends WebChromeClient
    {
        private Activity           mActivity;
        private ConsoleLogHelper mConsoleLogHelper;

        public JavaScriptChromeClient(Activity activity)
        {
            mActivity = activity;
            mConsoleLogHelper = ConsoleLogHelper.getInstance(mActivity);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            RenreLioLogger.log(mActivity, "ConsoleMessage " , consoleMessage.message());
            mConsoleLogHelper.Msg("WebView Console Log::" , consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // Returning false leaves the alert to the WebView's default handling.
            boolean handled = false;

            return handled;
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
            // A plain, case-sensitive substring check. A title such as 404 Not Found or 403
            // Forbidden matches on 40, while Forbidden alone, with a capital F, does not.
            if(title.contains("40") ||  title.contains("forbidden")){

                view.stopLoading();
                view.setVisibility(View.GONE);
                handlePageLoad(false, mActivity.getString(R.string.webpage_not_found));
            }
        }
    }

}

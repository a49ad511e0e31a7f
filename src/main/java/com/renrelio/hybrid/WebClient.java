/*
 * Reacts to a hybrid app's WebView events and keeps the hosting HomeScreen's UI in step with the
 * page being loaded. onPageStarted clears the shared mErrorOccured flag and shows the loading
 * state, while the error callbacks set that flag for main-frame failures and show a not-found
 * title. onPageFinished then reads the flag to choose between page-specific UI updates (history,
 * login check, favorite icon, search view) and a recovery branch that re-enables touch and hides
 * the progress bar. URL overrides keep http(s) links in the same view and hand tel: links to the
 * dialer.
 */
package com.renrelio.hybrid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ConsoleLogHelper;
import com.renrelio.hybrid.utils.RenreLioLogger;

/**
 * Web view client that handles page load, error and URL override events.
 */
class WebClient extends WebViewClient {

    private ConsoleLogHelper mConsoleLogHelper;
    /**
     * Main-frame failure marker for the current load; cleared in onPageStarted and set by the
     * error callbacks before onPageFinished reads it.
     */
    private boolean mErrorOccured;
    private Activity mActivity;

    /**
     * The callbacks cast this activity to HomeScreen and BaseActivity, so anything else passed
     * here fails with ClassCastException on the first page event.
     */
    public WebClient(Activity pContext) {
        mActivity = pContext;
        mConsoleLogHelper = ConsoleLogHelper.getInstance(mActivity);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        RenreLioLogger.log(mActivity, "WebView Pageload #######:", url);
        mConsoleLogHelper.Msg("Url finish loading ::", url);
        // The success branch needs a non-null URL that isn't a connection-failure page and no
        // main-frame error since the last start; otherwise the else branch resets pushClick, makes
        // the content view touchable again and hides the progress bar.
        if (url != null && !url.contains("connectionfailure") && !mErrorOccured) {

            ((HomeScreen) mActivity).handlePageLoad(false, (view).getTitle());
            RenreLioLogger.log(mActivity, "Url loading finished ", url);
            // pushClick is consumed once: the trip type is set to CP and the flag cleared, so
            // later loads of the same page don't repeat it.
            if (url.contains("mMyTripsMyRydes.html") && HomeScreen.sHomeScreen.pushClick) {
                ((HomeScreen) mActivity).setTripTypeonUrl("CP");
                HomeScreen.sHomeScreen.pushClick = false;
            }
            // The menu page never enters the view's history; other pages are recorded under the
            // currently selected tab type.
            if (!url.contains("mQRydesMenu.html")) {
                ((RenreLioWebView) view).addUrlToHistory(url, ((HomeScreen) mActivity).mSelectedTabType);
            }

            // The login session is checked on every finished page except these four URL patterns.
            if (!url.contains("about:blank") && !url.contains("hbssweb") && !url
                    .contains("mQAvlTracker") && !url.contains("RenreLioLegal")) {
                ((HomeScreen) mActivity).checkLoginSession();
            }
            // A pending chat id opens its chat once and is then cleared.
            if (url.contains("mMyTripsMyRydes.html") && ((HomeScreen) mActivity).QuonChatId != null) {
                ((HomeScreen) mActivity).openQuonChatPage(((HomeScreen) mActivity).QuonChatId);
                ((HomeScreen) mActivity).QuonChatId = null;
            }
            // Favorite icon for the menu item of the current page
            if (AppUtils.getActiveFragment((BaseActivity) this.mActivity) instanceof WebViewFragment) {
                // Matching is on the lowercased URL and the first hit wins, so a URL containing
                // both "mquon" and "account" gets "Create Quon"; a URL matching none hides the
                // icon.
                if (url.toLowerCase().contains("mquon")) { //Create Quon
                    ((BaseActivity) mActivity).showFavoriteIcon(true);
                    ((BaseActivity) mActivity).setFavoritePageName("Create Quon");
                } else if (url.toLowerCase().contains("mbookride")) { //Book a Ride
                    ((BaseActivity) mActivity).showFavoriteIcon(true);
                    ((BaseActivity) mActivity).setFavoritePageName("Book Ride");
                } else if (url.toLowerCase().contains("mmytripsmyrydes")) { //Manage Quon
                    ((BaseActivity) mActivity).showFavoriteIcon(true);
                    ((BaseActivity) mActivity).setFavoritePageName("Manage Quon");
                } else if (url.toLowerCase().contains("account")) { //Account
                    ((BaseActivity) mActivity).showFavoriteIcon(true);
                    ((BaseActivity) mActivity).setFavoritePageName("Account");
                } else if (url.toLowerCase().contains("mmanagerydes")) { //Manage Ride
                    ((BaseActivity) mActivity).showFavoriteIcon(true);
                    ((BaseActivity) mActivity).setFavoritePageName("Manage Ride");
                } else if (url.toLowerCase().contains("mtransactions")) { //Payment History
                    ((BaseActivity) mActivity).showFavoriteIcon(true);
                    ((BaseActivity) mActivity).setFavoritePageName("Transactions");
                } else
                    ((BaseActivity) mActivity).showFavoriteIcon(false);
            }

            // Only these two pages show the search view, after collapsing it and clearing its
            // data; exceptions there are swallowed, leaving visibility unchanged.
            if (url.contains("mManageRydes") || url.contains("mMyTripsMyRydes")) {
                if (((BaseActivity) mActivity).mSearchView != null) {
                    try {
                        ((BaseActivity) mActivity).collapseSearchView();
                        ((BaseActivity) mActivity).clearSearchViewData();
                        ((BaseActivity) mActivity).mSearchView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            } else
                ((BaseActivity) mActivity).mSearchView.setVisibility(View.GONE);
        } else {
            ((HomeScreen) mActivity).pushClick = false;
            ((HomeScreen) mActivity).mContentWebView.setFocusableInTouchMode(true);
            ((HomeScreen) mActivity).mContentWebView.setClickable(true);
            ((HomeScreen) mActivity).mProgressBar.hide();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);
        // Clearing here stops an error from the previous load from sending this load's
        // onPageFinished into the failure branch.
        mErrorOccured = false;
        RenreLioLogger.log(mActivity, "Url start Loading ", url);
        mConsoleLogHelper.Msg("Url start loading ::", url);
        // Menu and blank pages start without the loading state and without updating
        // currentPageUrl.
        if (url.contains("mQRydesMenu.html") || url.contains("about:blank")) {

        } else {
            // The connection-failure page still shows loading but leaves currentPageUrl on the
            // last real page.
            if (!url.contains("connectionfailureMenu.html")) {
                HomeScreen.currentPageUrl = url;
            }
            ((HomeScreen) mActivity).handlePageLoad(true, null);
        }
        // The analytics event is sent only while the static sHomeScreen reference is set.
        if (url.contains("mAutoBooking") && HomeScreen.sHomeScreen != null)
            ((HomeScreen) mActivity).sendAnalytics("BookAutoRyde Page Open");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This older overload has no frame information, so any reported error marks the load as
        // failed.
        mErrorOccured = true;

        ((HomeScreen) mActivity).handlePageLoad(false, mActivity.getString(R.string.webpage_not_found));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame errors on API 23 and above count; subresource errors are ignored, and
        // super is not called.
        if (Build.VERSION.SDK_INT >= 23 && request.isForMainFrame()) {
            mErrorOccured = true;
            ((HomeScreen) mActivity).handlePageLoad(false, mActivity.getString(R.string.webpage_not_found));
        }
    }

    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view,
                                    WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // The title decision uses the view's current URL, not the URL of the failing request.
        String url = view.getUrl();
        RenreLioLogger.log(mActivity, "WebView Error #######:", errorResponse.getReasonPhrase() + " ::::  " + errorResponse.getStatusCode());
        mConsoleLogHelper.Msg("Http Error occurred ::", errorResponse.toString() + " ::::  " + errorResponse.getStatusCode());
        // Subresource HTTP errors are logged above and otherwise ignored.
        if (!request.isForMainFrame()) {
            return;
        }
        mErrorOccured = true;
        // Contact-us pages still set the flag, so onPageFinished takes the failure branch, but no
        // not-found title is shown.
        if (url != null && url.length() > 0 && !url.toLowerCase().contains("mcontactus")) {
            ((HomeScreen) mActivity).handlePageLoad(false, mActivity.getString(R.string.webpage_not_found));
        }

    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

        // The dialog can't be dismissed without a button, and both buttons call handler.cancel(),
        // so a page with a certificate error is never loaded.
        final String message = mActivity.getResources().getString(R.string.notification_error_ssl_cert_invalid);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.app_name).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // At or below Lollipop nothing is loaded here and true is returned, so the navigation is
        // blocked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            boolean override = true;
            // A URL of 10 or more characters has every "tel:" removed and one re-added before the
            // dialer opens; "tel:12345" (9 characters) opens nothing but is still blocked.
            if (url != null && url.contains("tel:")) {
                if (url.length() >= 10) {
                    url = url.replace("tel:", "");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url));
                    mActivity.startActivity(intent);
                }
            } else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                Uri uri = Uri.parse(url);
                mConsoleLogHelper.Msg("Url override ::", url);
                view.loadUrl(url);
                override = true;
            }
            // override is true on every path, so the WebView never performs the navigation itself.
            return override;
        } else
            return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // In this older overload, every non-null URL of any scheme, tel: included, is loaded in
        // this view, and true is always returned.
        boolean override = true;
        if (url == null)
            return override;
        else {
            Uri uri = Uri.parse(url);
            mConsoleLogHelper.Msg("Url override ::", url);
            view.loadUrl(url);
            override = true;
        }
        return override;
    }
}

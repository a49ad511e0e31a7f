package com.renrelio.hybrid;

import android.app.Activity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.regex.Pattern;

import com.renrelio.hybrid.utils.ConsoleLogHelper;
import com.renrelio.hybrid.utils.RenreLioLogger;

/**
 * The JavaScriptChromeClient forwards console messages that are generated on the JavaScript side to the native
 * loggers and reports pages whose title signals an error
 */

public class JavaScriptChromeClient extends WebChromeClient {

    /**
     * Each console message goes to both the RenreLio logger and the console log helper.
     */
    private ConsoleLogHelper mConsoleLogHelper;
    private Activity mActivity;

    public JavaScriptChromeClient(Activity activity) {
        this.mActivity = activity;
        mConsoleLogHelper = ConsoleLogHelper.getInstance(mActivity);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage msg) {
        RenreLioLogger.log(mActivity, "ConsoleMessage ", msg.message());
        mConsoleLogHelper.Msg("WebView Console Log::", msg.message());
        return super.onConsoleMessage(msg);
    }

    /**
     * Returning false lets the WebView handle the alert itself.
     */
    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        return false;
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
        mConsoleLogHelper.Msg("WebView Receive Title", title);

        // A title containing a standalone three-digit code starting with "40", such as 404 or 403
        // pages, or "forbidden", stops loading and hides the view. The cast needs HomeScreen as
        // host.
        if (Pattern.compile("\\b40\\d\\b").matcher(title).find() || title.contains("forbidden")) {
            view.stopLoading();
            view.setVisibility(View.GONE);
            ((HomeScreen) mActivity).
                    handlePageLoad(false, mActivity.getString(R.string.webpage_not_found));


        }
    }
}

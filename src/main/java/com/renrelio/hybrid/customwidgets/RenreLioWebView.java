package com.renrelio.hybrid.customwidgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.renrelio.hybrid.WebViewHistoryItem;

import java.util.ArrayList;

/**
 * Web view of the hybrid pages. Besides the WebView's own history it keeps the app's list of the
 * pages finished so far (newest last), which the back handling walks.
 */
public class RenreLioWebView extends WebView {

    public enum TabType {
        QRydes
    }

    private final ArrayList<WebViewHistoryItem> mRecentHistory = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    public RenreLioWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * Adds a finished page, unless it is the page already on top (a reload or a step back).
     */
    public void addUrlToHistory(String url, TabType tabType) {
        WebViewHistoryItem current = getHistoryItem();
        // The url is compared only with the top entry, so a page seen earlier in the list is added
        // again.
        if (current == null || !current.getUrl().equals(url)) {
            mRecentHistory.add(new WebViewHistoryItem(url, tabType));
        }
    }

    /**
     * The page on top of the history, or null when it is empty.
     */
    public WebViewHistoryItem getHistoryItem() {
        return mRecentHistory.isEmpty() ? null : mRecentHistory.get(mRecentHistory.size() - 1);
    }

    /**
     * The page before the one on top, or null when there is nothing to go back to.
     */
    public WebViewHistoryItem getRecentHistoryItem() {
        // Needs at least two entries.
        return mRecentHistory.size() > 1 ? mRecentHistory.get(mRecentHistory.size() - 2) : null;
    }

    public int getRecentHistoryCount() {
        return mRecentHistory.size();
    }

    public void removeUrlFromHistory() {
        // Does nothing on an empty history.
        if (!mRecentHistory.isEmpty()) {
            mRecentHistory.remove(mRecentHistory.size() - 1);
        }
    }

    public void clearRecentHistory() {
        mRecentHistory.clear();
    }

    /**
     * Keeps only the first page. Does nothing when there are one or zero entries.
     */
    public void clearRecentHistoryUptoFirstUrl() {
        while (mRecentHistory.size() > 1) {
            mRecentHistory.remove(mRecentHistory.size() - 1);
        }
    }
}

/*
 * Mutable record pairing a visited URL with the RenreLioWebView tab type it belongs to, both
 * settable after construction.
 */
package com.renrelio.hybrid;

import com.renrelio.hybrid.customwidgets.RenreLioWebView;

public class WebViewHistoryItem {
	private RenreLioWebView.TabType tabType;
	private String url;

	public WebViewHistoryItem(String url, RenreLioWebView.TabType tab){
		this.url = url;
		this.tabType = tab;
	}

	public RenreLioWebView.TabType getTabType() {
		return tabType;
	}

	public String getUrl() {
		return url;
	}

	public void setTabType(RenreLioWebView.TabType tabType) {
		this.tabType = tabType;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

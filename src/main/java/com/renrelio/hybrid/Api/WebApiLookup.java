/*
 * Holds one shared WebApiCallback behind an eagerly created singleton, so code without a reference
 * to the callback can forward payloads through getInstance. The callback must be set first: both
 * send methods silently drop payloads while it is null.
 */
package com.renrelio.hybrid.Api;

/**
 * Lookup Class
 */
public class WebApiLookup {

    private static WebApiLookup ourInstance = new WebApiLookup();
    private WebApiCallback webApiCallback;

    private WebApiLookup() {
    }

    public static WebApiLookup getInstance() {
        if (ourInstance == null) {
            ourInstance = new WebApiLookup();
        }
        return ourInstance;
    }

    public void requestData(String flag, String jsonPayload) {
        // Unlike the send methods, this has no null check, so it throws NullPointerException
        // before setWebApiCallback is called.
        webApiCallback.requestData(flag, jsonPayload);
    }

    public void sendFailurePayload(String flag, String jsonPayload) {
        if (webApiCallback != null) {
            webApiCallback.onRequestFailed(flag, jsonPayload);
        }
    }

    public void sendResponsePayload(String flag, String jsonPayload) {
        if (webApiCallback != null) {
            webApiCallback.onRequestSuccessful(flag, jsonPayload);
        }
    }

    public WebApiCallback getWebApiCallback() {
        return webApiCallback;
    }

    public void setWebApiCallback(WebApiCallback webApiCallback) {
        this.webApiCallback = webApiCallback;
    }

}

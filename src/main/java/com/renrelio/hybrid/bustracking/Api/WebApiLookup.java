package com.renrelio.hybrid.bustracking.Api;

/**
 * Singleton class that handles Api response.
 */

public class WebApiLookup {

    /**
     * Created eagerly, so the null check in getInstance only matters if this field is cleared.
     */
    private static WebApiLookup ourInstance = new WebApiLookup();
    private WebApiCallback webApiCallback;

    private WebApiLookup() {
    }

    /**
     * Method to get instance of WebApiLookup class.
     *
     * @return instance of WebApiLookup class.
     */
    public static WebApiLookup getInstance() {
        if (ourInstance == null) {
            ourInstance = new WebApiLookup();
        }
        return ourInstance;
    }

    /**
     * Method to set callback.
     *
     * @param webApiCallback to be passed.
     */
    public void setWebApiCallback(WebApiCallback webApiCallback) {
        // Only one callback is held; setting a new one replaces the previous listener.
        this.webApiCallback = webApiCallback;
    }

    /**
     * Silently drops the reply when no callback is registered.
     */
    public void sendResponsePayload(String cmd, String message) {

        if (webApiCallback != null) {
            webApiCallback.onRequestSuccessful(cmd, message);
        }
    }

    /**
     * Method to pass data received from Api back to callback.
     *
     * @param cmd   Command.
     * @param error Failed data from Api.
     */
    public void sendFailurePayload(String cmd, String error) {

        if (webApiCallback != null) {
            webApiCallback.onRequestFailed(cmd, error);
        }
    }

    public void requestData(String cmd, String jsonmsg) {

        // Unlike the send methods, this has no null check and throws if no callback has been set.
        webApiCallback.requestData(cmd, jsonmsg);
    }

}

package com.renrelio.hybrid.bustracking.Api;

/**
 * Interface to be implemented by classes that request the Api.
 */

public interface WebApiCallback {
    /**
     * Called with a command code and the raw reply for that command.
     */
    void onRequestSuccessful(String cmd, String data);

    void onRequestFailed(String cmd, String data);

    void requestData(String cmd, String data);

}

/*
 * Receives the outcome of a search request: success, failure, or a request for payload.
 */
package com.renrelio.hybrid.heartbeat;

public interface SearchApiCallback {

    void requestSuccessful(boolean isRecipients, String searchFor, String searchLocation);

    void requestFailed(boolean isRecipients, String searchLoc, String searchName);

    void requestPayload();
}

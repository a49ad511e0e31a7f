/*
 * Receives request outcomes and data requests, each tagged by a flag and a JSON payload.
 */
package com.renrelio.hybrid.Api;

/**
 * Interface for callbacks
 */
public interface WebApiCallback {
    void onRequestSuccessful(String flag, String jsonPayload);
    void onRequestFailed(String flag, String jsonPayload);
    void requestData(String flag, String jsonPayload);
}

package com.renrelio.hybrid.bustracking.callbacks;

import com.renrelio.hybrid.bustracking.model.TransitSystem;

/**
 * Callback for caching routes in the DB
 */
public interface GetAllRoutesCallback {
    /**
     * Receives a message string rather than an exception.
     */
    void onError(String errorMessage);
    /**
     * Called with the transit system whose routes were cached.
     */
    void onRoutesCached(TransitSystem transitSystem);
}

/*
 * Callback for route fetch results, errors and toggle events.
 */
package com.renrelio.hybrid.bustracking.ui.routes_toggle;

public interface RouteToggleCallback {

    void onRouteFetched();

    void onError();

    void onRouteToggled();
}

/*
 * Callback through which a command number and response text reach the web side.
 */
package com.renrelio.hybrid;

public interface JavaScriptCallback {
    void sendRequestToWeb(final String cmdNumber, final String responseText);
}

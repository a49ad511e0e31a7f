/*
 * Stand-in for the Uber Android SDK's entry point. Its configuration is only for signing in with
 * Uber, which never happens here (see auth.LoginManager), so there is nothing to set up.
 */
package com.uber.sdk.android.core;

import com.uber.sdk.core.client.SessionConfiguration;

public final class UberSdk {

    public static void initialize(SessionConfiguration sessionConfiguration) {
    }
}

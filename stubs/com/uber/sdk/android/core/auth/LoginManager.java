/*
 * Stand-in for the Uber SDK's sign-in: there is no Uber sign-in service here, so it never signs
 * in and gives no token or code. A login reports an error; a result for its request code reports
 * a cancel when the user backed out, else an error.
 */
package com.uber.sdk.android.core.auth;

import android.app.Activity;
import android.content.Intent;

import com.uber.sdk.core.client.SessionConfiguration;

public class LoginManager {
    private final LoginCallback callback;
    private final int requestCode;

    public LoginManager(AccessTokenManager accessTokenManager, LoginCallback callback,
            SessionConfiguration sessionConfiguration, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    /**
     * No code is ever received, whichever flow is chosen.
     */
    public LoginManager setAuthCodeFlowEnabled(boolean authCodeFlowEnabled) {
        return this;
    }

    public void login(Activity activity) {
        callback.onLoginError(AuthenticationError.UNAVAILABLE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onLoginCancel();
        } else {
            callback.onLoginError(AuthenticationError.UNAVAILABLE);
        }
    }
}

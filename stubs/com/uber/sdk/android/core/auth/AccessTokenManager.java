/*
 * Stand-in for the Uber SDK's token store. Sign-in never gives a token here, so there is none to
 * keep.
 */
package com.uber.sdk.android.core.auth;

import android.content.Context;

public class AccessTokenManager {

    public AccessTokenManager(Context context) {
    }
}

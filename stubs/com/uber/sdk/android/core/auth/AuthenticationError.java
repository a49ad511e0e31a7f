/*
 * Stand-in for the Uber SDK's sign-in errors.
 */
package com.uber.sdk.android.core.auth;

import java.util.Locale;

public enum AuthenticationError {
    /** There is no Uber sign-in service to reach. */
    UNAVAILABLE;

    public String toStandardString() {
        return name().toLowerCase(Locale.US);
    }
}

package com.renrelio.hybrid.payment;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings for the Braintree Drop-in: whether PayPal is asked for the payer's address as well.
 */
public class BraintreeSettings {

    private static final String PAYPAL_REQUEST_ADDRESS_SCOPE = "paypal_request_address_scope";

    /**
     * Reads the default shared preferences; the answer is false when the key was never written.
     */
    public static boolean isPayPalAddressScopeRequested(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PAYPAL_REQUEST_ADDRESS_SCOPE, false);
    }
}

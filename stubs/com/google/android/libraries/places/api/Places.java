/*
 * Stand-in for the Places SDK entry point: its client searches the place list that ships with
 * the stand-in (places.tsv) instead of Google's service.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    /**
     * The place list needs no API key.
     */
    public static void initialize(Context context, String apiKey) {
    }

    public static PlacesClient createClient(Context context) {
        // This works without initialize, unlike the SDK, which throws if Places was not
        // initialized.
        return new PlacesClient();
    }
}

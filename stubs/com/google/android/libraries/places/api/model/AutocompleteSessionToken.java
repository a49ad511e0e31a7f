/*
 * Stand-in for the Places session token. Sessions group requests for billing, which the
 * stand-in's place list has none of.
 */
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}

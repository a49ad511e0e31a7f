/*
 * Calls into a fragment: visibility notice, favorite marking, trip type for its URL, and web
 * requests.
 */
package com.renrelio.hybrid;

public interface FragmentInterface {

    void onFragmentVisible();

    void setPageFavorite();

    void setTripTypeonUrl(String tripType);

    void sendRequestToWeb(final String functionName, final String param);
}

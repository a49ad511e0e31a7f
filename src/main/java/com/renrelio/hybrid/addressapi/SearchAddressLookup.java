/*
 * Holds one SearchCallback and passes found or failed results on to it. A result that arrives
 * while no callback is set is dropped.
 */
package com.renrelio.hybrid.addressapi;

import com.renrelio.hybrid.heartbeat.PlaceAddress;

// Singleton that forwards address search results to the registered callback
public class SearchAddressLookup {
    private static SearchAddressLookup ourInstance = new SearchAddressLookup();
    /**
     * Each setAddressCallback call overwrites this field, so only the latest registration receives
     * results.
     */
    SearchCallback addressCallback;

    private SearchAddressLookup() {
    }

    public static SearchAddressLookup getInstance() {
        if (ourInstance == null)
            ourInstance = new SearchAddressLookup();
        return ourInstance;
    }

    public void FailureAddressFound(String errormessage) {
        if (addressCallback != null)
            addressCallback.AddressFail(errormessage);
    }

    public void SuccessAddressFound(PlaceAddress destination) {
        if (addressCallback != null)
            addressCallback.AddressFound(destination);

    }


    public void setAddressCallback(SearchCallback addressCallback) {
        this.addressCallback = addressCallback;
    }

}

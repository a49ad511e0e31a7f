/*
 * Receives the outcome of an address search: the chosen place, or an error message.
 */
package com.renrelio.hybrid.addressapi;

import com.renrelio.hybrid.heartbeat.PlaceAddress;

public interface SearchCallback {
    void AddressFound(PlaceAddress customerDestination);

    void AddressFail(String errormessage);
}

package com.renrelio.hybrid.bookride.objects;

import com.renrelio.hybrid.heartbeat.PlaceAddress;

/**
 * A saved favourite place; stored as Gson JSON in the favorite_places table.
 */
public class FavoritePlaceItem {
    /**
     * Gson maps it by field name, so renaming it changes the stored JSON key.
     */
    private PlaceAddress address;

    public PlaceAddress getAddress() {
        return address;
    }

    public void setAddress(PlaceAddress address) {
        this.address = address;
    }
}

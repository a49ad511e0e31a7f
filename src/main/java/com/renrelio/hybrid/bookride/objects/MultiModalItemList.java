package com.renrelio.hybrid.bookride.objects;

import java.io.Serializable;
import java.util.List;

/**
 * The legs of one multi-modal itinerary, as Gson reads it from the server's JSON.
 */
public class MultiModalItemList implements Serializable {
    /**
     * Gson fills this from the JSON key "multiModalItem". It stays null when the key is absent.
     */
    private List<MultiModalItem> multiModalItem;

    public List<MultiModalItem> getMultiModalItem() {
        return multiModalItem;
    }
}

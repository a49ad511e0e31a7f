/*
 * Stand-in for the Analytics tracker: each hit sent is kept in memory with the screen name set
 * at the time ("&cd"), in Measurement Protocol parameter names.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>();
        if (screenName != null) {
            sent.put("&cd", screenName);
        }
        sent.putAll(hit);
        sentHits.add(sent);
    }

    /**
     * For tests: the hits sent so far.
     */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}

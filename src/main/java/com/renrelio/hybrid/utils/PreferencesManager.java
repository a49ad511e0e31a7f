/*
 * One SharedPreferences file is opened in private mode on the first getInstance call and held by a
 * process-wide singleton. Every write uses its own editor and apply(), so the change is visible in
 * memory at once and saved to disk in the background.
 */
package com.renrelio.hybrid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one SharedPreferences file reached through a single shared instance.
 */
public class PreferencesManager {
    private static final String PREF_NAME = "com.renrelio.hybrid.PREF_NAME";
    private static PreferencesManager sInstance;
    private final SharedPreferences mPreferences;

    private PreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton never keeps an activity alive.
            sInstance = new PreferencesManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * This writes the same putLong as setValue(String, long), so values from either method read
     * back through getLongValue.
     */
    public void setLongValue(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    /**
     * Callers also store "" under an int key (USERTYPE when the server sends none); that reads
     * back as the default.
     */
    public int getIntValue(String key, int defaultValue) {
        // SharedPreferences throws ClassCastException when the value stored under key has another
        // type; only this getter catches it, and the other getters let it propagate.
        try {
            return mPreferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public long getLongValue(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in this file in one edit.
        mPreferences.edit().clear().apply();
    }
}

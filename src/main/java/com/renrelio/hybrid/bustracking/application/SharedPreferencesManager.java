/*
 * Stores and reads string settings, mainly the selected transit system and its system type, in the
 * app's default SharedPreferences. The one shared instance holds no values itself: each call takes
 * a Context and looks up the default preferences again.
 */
package com.renrelio.hybrid.bustracking.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Manages shared preferences for the app.
 * User's selected system type and transit system name is stored in SharedPreferences.
 */
public class SharedPreferencesManager {
    private static SharedPreferencesManager instance;

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances.
     */
    public static synchronized SharedPreferencesManager getInstance() {
        if(instance == null) {
            instance = new SharedPreferencesManager();
        }
        return instance;
    }

    //obtain a preferences manager
    private SharedPreferences getManager(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getSelectedSystem(Context context) {
        // Returns null until setSelectedSystem has stored a value under "system".
        return getManager(context).getString("system", null);
    }

    public String getSelectedSystemType(Context context) {
        return getManager(context).getString("systemType", null);
    }

    /**
     * Uses the same store as the named methods, so the key "system" here reads the selected
     * system.
     */
    public String getStringValue(Context context, String key, String defaultValue) {
        return getManager(context).getString(key, defaultValue);
    }

    //stores the user's selected transit system
    public void setSelectedSystem(Context context, String value) {
        // apply() updates the preferences in memory at once, then writes them to disk in the
        // background without reporting failure.
        getManager(context).edit()
                .putString("system", value)
                .apply();
    }

    public void setSelectedSystemType(Context context, String systemType) {
        getManager(context).edit()
                .putString("systemType", systemType)
                .apply();
    }

    public void setValue(Context context, String key, String value) {
        getManager(context).edit()
                .putString(key, value)
                .apply();
    }


}

/*
 * A single shared logger reads the developer-mode flag once, on the first getInstance call. After
 * that, each Msg either goes to Android's info log or is dropped.
 */
package com.renrelio.hybrid.utils;

import android.content.Context;
import android.util.Log;

import com.renrelio.hybrid.R;

/**
 * Log of the web pages' console and loading events. Writes only when isDeveloperMode is true.
 */
public class ConsoleLogHelper {
    private static ConsoleLogHelper sInstance;
    private final boolean mDeveloperMode;

    private ConsoleLogHelper(Context context) {
        mDeveloperMode = context.getResources().getBoolean(R.bool.isDeveloperMode);
    }

    public static synchronized ConsoleLogHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConsoleLogHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public void Msg(String tag, String msg) {
        if (mDeveloperMode) {
            // String.valueOf writes a null msg as the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }
}

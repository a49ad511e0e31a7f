/*
 * A single shared debug logger reads the developer-mode flag once, on the first getInstance call.
 * After that, each Msg either goes to Android's debug log or is dropped.
 */
package com.renrelio.hybrid.utils;

import android.content.Context;
import android.util.Log;

import com.renrelio.hybrid.R;

/**
 * App debug log. Like RenreLioLogger it writes only when the isDeveloperMode resource is true.
 */
public class LogHelper {
    private static LogHelper sInstance;
    private final boolean mDeveloperMode;

    private LogHelper(Context context) {
        mDeveloperMode = context.getResources().getBoolean(R.bool.isDeveloperMode);
    }

    public static synchronized LogHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept instead of the caller's, so the singleton never
            // holds an activity alive.
            sInstance = new LogHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public void Msg(String tag, String msg) {
        if (mDeveloperMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}

package com.renrelio.hybrid.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with the screen that installed the handler, then hands it on to
 * the handler that was the default before, so the usual crash handling still happens.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MyExceptionHandler";
    private final String mScreenName;
    private final Thread.UncaughtExceptionHandler mPreviousHandler;

    public MyExceptionHandler(Context context, Class<?> screen) {
        mScreenName = screen.getSimpleName();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The screen installs a new handler each time it is created; chain to the original one.
        if (previous instanceof MyExceptionHandler) {
            // Each handler unwraps one level here, so mPreviousHandler is never a
            // MyExceptionHandler and the chain stays one level deep.
            previous = ((MyExceptionHandler) previous).mPreviousHandler;
        }
        mPreviousHandler = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in thread " + thread.getName() + " (" + mScreenName + ")", throwable);
        // With no previous handler the exception is only logged, and the usual crash handling does
        // not run.
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, throwable);
        }
    }
}

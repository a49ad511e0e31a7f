package com.renrelio.hybrid.utils;

import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import java.lang.reflect.Field;

/**
 * Makes a button ignore taps that follow an accepted tap within the given time. It wraps the
 * click listener the button already has, so it is called after that listener is set.
 */
public class ClickGuard {

    /**
     * The button's current listener is captured once; setting another listener later replaces this
     * guard instead of being wrapped.
     */
    public static void guard(final long interval, Button button) {
        final View.OnClickListener listener = getOnClickListener(button);
        button.setOnClickListener(new View.OnClickListener() {
            private long mLastClick;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // Zero means no tap accepted yet. Rejected taps leave mLastClick unchanged: with
                // interval 500 and a tap accepted at 1000 ms, a tap at 1300 is dropped and one at
                // 1500 passes.
                if (mLastClick != 0 && now - mLastClick < interval) {
                    return;
                }
                mLastClick = now;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * View keeps its click listener in the hidden ListenerInfo and has no getter for it.
     */
    private static View.OnClickListener getOnClickListener(View view) {
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field listenerField = info.getClass().getDeclaredField("mOnClickListener");
            listenerField.setAccessible(true);
            return (View.OnClickListener) listenerField.get(info);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}

/*
 * Prints a tagged line to standard output, but only when the isDeveloperMode boolean resource is
 * true.
 */
package com.renrelio.hybrid.utils;

import android.content.Context;

import com.renrelio.hybrid.R;

public class RenreLioLogger {

    public static void log(Context context, String tag, String text) {
        if (context.getResources().getBoolean(R.bool.isDeveloperMode)) {
            System.out.println(tag + " ::::::: " + text);
        }
    }

}

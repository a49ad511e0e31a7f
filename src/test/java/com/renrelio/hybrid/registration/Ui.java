// What the user does and sees in the sign-in tests: dialogs, visible fragments, fields.
package com.renrelio.hybrid.registration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrelio.hybrid.AppHost;

import org.robolectric.shadows.ShadowDialog;


/**
 * What a user does and sees, for the sign-in tests. The helpers are static only.
 */
final class Ui {

    private Ui() {
    }

    /** A fresh app process on a device, which has an ANDROID_ID as every device does. */
    static AppHost host() throws Exception {
        AppHost host = new AppHost();
        // A fixed ANDROID_ID. The new-device test expects this exact value as the registered
        // device id.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        return host;
    }

    /** The showing dialog with a text containing this one, or null. */
    static Dialog dialog(String text) {
        // Dismissed dialogs stay in this list, hence the isShowing check. Matching is on a
        // substring of all the dialog's texts, and the first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && String.join("\n", AppHost.texts(d.getWindow().getDecorView())).contains(text)) return d;
        }
        return null;
    }

    /** Presses the button (or row) labelled so in the dialog showing that text. */
    static void press(String dialogText, String label) {
        Dialog d = dialog(dialogText);
        if (d == null) throw new AssertionError("no dialog shows " + dialogText);
        View v = labelled(d.getWindow().getDecorView(), label);
        if (v == null) throw new AssertionError("no " + label + " in " + AppHost.texts(d.getWindow().getDecorView()));
        v.performClick();
        // Runs what the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the label. Buttons count, since
     * they are TextViews.
     */
    static View labelled(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = labelled(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible fragment of this class on the screen on top, or null. */
    static <T extends Fragment> T shown(AppHost host, Class<T> cls) {
        return host.shown(cls);
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** A tap; the main looper then runs what it posted (ButterKnife takes no second tap before that). */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

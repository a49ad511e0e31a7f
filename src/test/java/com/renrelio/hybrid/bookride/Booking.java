// What the booking tests share: a signed-in rider on HomeScreen (the preferences the sign-in leaves),
// the device's geocoder for Springfield, IL, and the rider's part on screen.
package com.renrelio.hybrid.bookride;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.robolectric.shadows.ShadowDialog;


/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
final class Booking {

    static final String USER = "annoneil", PHONE = "2175550123";

    private Booking() {
    }

    /** Ann of City Ride, signed in on this device, on HomeScreen's home fragment; extra prefs as key, value pairs. */
    static AppHost signedIn(String... prefs) throws Exception {
        AppHost host = new AppHost();
        // The server-side record must match the preferences below: same user, password and name,
        // phone as "US." plus PHONE, and "cityride" marked "Y" as the home community.
        host.store.addUser(USER, "secret1", "US." + PHONE, "Ann|Oneil", "ann@example.com").communities.put("cityride", "Y");
        PreferencesManager p = PreferencesManager.getInstance(host.app);
        // Key, value pairs written straight into preferences in place of going through sign-in.
        // The array must stay even in length, or the loop reads past its end.
        String[] values = {AppUtils.DEVICE_REGISTERED, "Y", AppUtils.USERID, USER, AppUtils.USERPASSWORD, "secret1",
                AppUtils.USERNAME, "Ann|Oneil", AppUtils.USERPHONE, PHONE, AppUtils.USERISOCODE, "US", AppUtils.EMAILID,
                "ann@example.com", AppUtils.APPDEFAULTLANGUAGE, "EN", AppUtils.PREFERREDCOMMUNITY, "cityride",
                AppUtils.COMMUNITYNAMEKEY, "City Ride", AppUtils.RESULTCOMBO, "PUB,PRI", AppUtils.MAPS_API_KEY, "local-maps-key",
                AppUtils.resturi_QTIP, "https://127.0.0.1:18443/QTIP_API/", AppUtils.url_website, "https://127.0.0.1:18443/",
                AppUtils.website_version, "web/", AppUtils.ISAUTHORISEDTOUBER, "N"};
        // Defaults go in first, so a key repeated in prefs overrides them.
        for (int i = 0; i < values.length; i += 2) p.setValue(values[i], values[i + 1]);
        // An odd number of prefs throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < prefs.length; i += 2) p.setValue(prefs[i], prefs[i + 1]);
        // USERTYPE is stored as an int, so it cannot go in the string pairs.
        p.setValue(AppUtils.USERTYPE, 1);
        // These are static fields of AppUtils. They are reset here so no pickup, destination or
        // trip choice from an earlier test carries into this one.
        AppUtils.aPickupAddress = AppUtils.aDestinationAddress = null;
        AppUtils.aGetOpenQuOnList = false;
        AppUtils.isPublicTripOrPrivate = "";
        AppUtils.aIsWheelChair = AppUtils.aIsWheelChairToBlockLyft = "N";
        AppUtils.CONSUMERPORTALFUNDINGSOURCE = AppUtils.CONSUMERPORTALTRIPPURPOSE = "";
        host.start(new Intent(host.app, HomeScreen.class));
        // Waits up to 20 s for the home fragment. The failure message is the host's description.
        assertTrue(host.describe(), host.runUntil(() -> shown(host, HomeScreenFragment.class) != null, 20000));
        return host;
    }

    /** From the home fragment's destination through pickup, date and time and mobility to the search results. */
    static SearchResultFragment search(AppHost host, String destination, String pickup) {
        SetTimeDateFragment time = time(host, destination, pickup);
        // 10:00 falls inside the 6 AM to 10 PM service hours.
        clock(host, time, 10, 0);
        return results(host, time);
    }

    /** From the home fragment's destination through pickup to the date and time screen. */
    static SetTimeDateFragment time(AppHost host, String destination, String pickup) {
        pick(host, shown(host, HomeScreenFragment.class).getView().findViewById(R.id.search_destination), destination);
        location(host, pickup).btnNext.performClick();
        return await(host, SetTimeDateFragment.class);
    }

    /** From the date and time the rider set, on through the mobility step (its services in) to the search results. */
    static SearchResultFragment results(AppHost host, SetTimeDateFragment time) {
        click(host, time, R.id.btnNext);
        SelectMobilityFragment mobility = await(host, SelectMobilityFragment.class);
        // Next is pressed only once the specialized-service spinner has an adapter, that is, once
        // the services have arrived.
        assertTrue(host.describe(), host.runUntil(() -> mobility.spSpecializedService.getAdapter() != null, 15000));
        click(host, mobility, R.id.btn_next);
        return results(host);
    }

    /** The rider sets the pickup time on the clock; the date stays tomorrow's, and the buses run 6 AM to 10 PM. */
    static void clock(AppHost host, SetTimeDateFragment time, int hour, int minute) {
        time.btnSingleTripTime.performClick();
        // The latest dialog must be the clock the click just opened, or the cast fails.
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(hour, minute);
        // Only the positive button hands the time to the fragment; updateTime alone only moves the
        // clock.
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
    }

    /** The search results once the open QuOns (26QP) have come in and the lists are filled. */
    static SearchResultFragment results(AppHost host) {
        SearchResultFragment results = await(host, SearchResultFragment.class);
        // The results count as ready when no bustracking ProgressDialog is showing.
        assertTrue(host.runUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d instanceof com.renrelio.hybrid.bustracking.ProgressDialog), 10000));
        return results;
    }

    /** On the pickup and drop-off screen, once it shows the destination, the rider picks the pickup. */
    static SetLocationFragment location(AppHost host, String pickup) {
        SetLocationFragment location = await(host, SetLocationFragment.class);
        // The destination from the home screen must have arrived before the pickup is typed.
        assertTrue(host.runUntil(() -> location.etDestinationAddress.getText().length() > 0, 5000));
        pick(host, location.etPickupAddress, pickup);
        // A pickup counts as chosen only once it has a latitude, not just a name.
        assertTrue(host.runUntil(() -> AppUtils.aPickupAddress != null && AppUtils.aPickupAddress.getLat() != null, 10000));
        return location;
    }

    static void click(AppHost host, Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        host.step();
    }

    /** The rider types a place and picks the first suggestion. */
    static void pick(AppHost host, AutoCompleteTextView field, String text) {
        field.setText(text);
        // Suggestions arrive asynchronously; this waits up to 10 s for at least one.
        assertTrue(host.runUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0, 10000));
        // The listener is called directly with a null parent and position 0, so it must not depend
        // on the parent view.
        field.getOnItemClickListener().onItemClick(null, field, 0, 0);
        host.step();
    }

    static <T extends Fragment> T await(AppHost host, Class<T> cls) {
        assertTrue(cls.getSimpleName() + " not shown: " + host.describe(), host.runUntil(() -> shown(host, cls) != null, 20000));
        return shown(host, cls);
    }

    /** The visible fragment of this class on the activity on top, or null. */
    static <T extends Fragment> T shown(AppHost host, Class<T> cls) {
        return host.shown(cls);
    }

    /** The row of the list on screen that shows this text, scrolled to (bound as the list would when it is too small to show it). */
    static View row(AppHost host, RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.step();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h == null) {
                // A position the list did not lay out gets a detached holder, bound like the
                // adapter would bind it.
                h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
                list.getAdapter().bindViewHolder(h, i);
            }
            // This is a substring match on all texts joined, and the first matching row wins.
            if (allTexts(h.itemView).contains(text)) return h.itemView;
        }
        throw new AssertionError("no row with " + text + " in " + host.describe());
    }

    private static String allTexts(View v) {
        // Any TextView subclass, such as a Button or EditText, counts as a leaf. Other leaves give
        // "".
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(allTexts(((ViewGroup) v).getChildAt(i))).append('\n');
        return s.toString();
    }

    static View rowAt(AppHost host, RecyclerView list, int i) {
        list.scrollToPosition(i);
        host.step();
        // Throws NullPointerException if the position is still not laid out after scrolling.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The dialog showing now whose texts contain this text, or null. */
    static Dialog alert(String text) {
        return AppHost.dialog(text);
    }

    /** Waits for the alert with this text and presses its button (DialogInterface.BUTTON_POSITIVE...). */
    static void answer(AppHost host, String text, int button) {
        assertTrue("no alert " + text + ": " + host.describe(), host.runUntil(() -> alert(text) != null, 15000));
        Dialog d = alert(text);
        assertNotNull(d);
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(button) : ((android.app.AlertDialog) d).getButton(button)).performClick();
        host.step();
    }
}

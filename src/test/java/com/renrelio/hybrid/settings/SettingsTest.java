// Settings from the side menu: reset the password (106RP, 5RP) and change the phone number (100UV, 100U),
// the next sign-in sees the change; the QBeat interval, the call-centre sign-in, the primary transportation
// and the mobility profile (14MG, 17GM, 14MU).
package com.renrelio.hybrid.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.WebViewFragment;
import com.renrelio.hybrid.profile.MobilityProfileFragment;
import com.renrelio.hybrid.registration.NEMTRegistrastionFragment;
import com.renrelio.hybrid.registration.SelectCountryScreen;
import com.renrelio.hybrid.registration.Country;
import com.renrelio.hybrid.settings.resetpassword.ResetPasswordFragment;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;

/**
 * The settings tests start from a home screen reached by a silent sign-in, and check each change
 * both on screen and in the store or preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Ann's device, registered at an earlier sign-in, launched: it signs in silently and reaches home. */
    static HomeScreen signedIn(AppHost host) {
        // host.registered stores the device as already registered with these credentials, so
        // launch signs in silently and goes to home; home may take up to 60000 to show.
        host.store.addUser("annoneil", "secret1", "US.2175550123", "Ann|Oneil", "ann@example.com");
        host.registered("annoneil", "secret1");
        host.launch();
        assertTrue(host.describe(), host.runUntil(() -> host.shown(HomeScreenFragment.class) != null, 60000));
        return (HomeScreen) host.current();
    }

    static void menu(HomeScreen home, int label) {
        AppHost.menu(home, label);
    }

    /**
     * Looks only at the latest dialog and clicks button1 for BUTTON_POSITIVE, button2 for anything
     * else; the result is whether that happened within 10000.
     */
    static boolean press(AppHost host, String text, int button) {
        return host.runUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The text is searched in the list of the dialog's texts as one string, so any part of
            // a title, message or label matches.
            if (d == null || !d.isShowing() || !AppHost.texts(d.getWindow().getDecorView()).toString().contains(text)) return false;
            d.findViewById(button == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2).performClick();
            return true;
        }, 10000) && host.runUntil(() -> false, 200) | true;
    }

    static <T extends android.view.View> T view(HomeScreen home, int id) {
        return top(home).getView().findViewById(id);
    }

    /**
     * The fragment on top of home, as AppUtils.getActiveFragment finds it.
     */
    static Fragment top(HomeScreen home) {
        return AppUtils.getActiveFragment(home);
    }

    /**
     * Runs the store's 5G handler directly with user id and password joined by char14, and returns
     * the first field of its reply, "OK" or "NOK".
     */
    static String login(AppHost host, String password) {
        return BackendServer.QTIP.get("5G").reply(host.store, "annoneil" + AppUtils.char14 + password).split(AppUtils.char14)[0];
    }

    @Test
    public void resetPasswordThenSignInWithTheNewOne() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = signedIn(host);
        // Resetting asks for confirmation, then shows a temporary password dialog, then opens
        // ResetPasswordFragment.
        home.loadFragment(null, "settings");
        assertTrue(host.runUntil(() -> top(home) instanceof SettingsFragment, 5000));
        view(home, R.id.bt_ForgotPassword).performClick();
        assertTrue(press(host, home.getString(R.string.reset_login_password), DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.describe(), press(host, "temporary password", DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.runUntil(() -> top(home) instanceof ResetPasswordFragment, 5000));
        // The greedy ".* " removes everything up to the last space, so "Your temporary password is
        // Tmp4821" gives "Tmp4821"; the app keeps the same value in AppUtils.tempPassword.
        String temp = host.store.outbox.get(host.store.outbox.size() - 1)[1].replaceAll(".* ", "");
        assertEquals(temp, AppUtils.tempPassword);
        ((EditText) view(home, R.id.etCurrentPassword)).setText(temp);
        ((EditText) view(home, R.id.etPassword)).setText("Newpass12");
        ((EditText) view(home, R.id.etConfirmPassword)).setText("Newpass12");
        view(home, R.id.btnSave).performClick();
        // The new password is saved in preferences, and afterwards the store accepts it and
        // refuses the old "secret1".
        assertTrue(host.describe(), press(host, home.getString(R.string.password_updated), DialogInterface.BUTTON_POSITIVE));
        assertEquals("Newpass12", PreferencesManager.getInstance(home).getStringValue(AppUtils.USERPASSWORD, ""));
        assertEquals("OK", login(host, "Newpass12"));
        assertEquals("NOK", login(host, "secret1"));
    }

    @Test
    public void changePhoneNumberThenSignInSeesIt() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = onSettings(host);
        view(home, R.id.bt_yourphone).performClick();
        assertTrue(host.runUntil(() -> top(home) instanceof UpdatePhoneNumberFragment, 5000));
        // The condition never holds, so this waits the full 500 before the country button is used.
        host.runUntil(() -> false, 500);
        view(home, R.id.bt_chooseCountry).performClick();
        assertTrue(host.runUntil(() -> top(home) instanceof SelectCountryScreen, 5000));
        ListView countries = view(home, R.id.lv_countries);
        int row = 0;
        while (!((Country) countries.getAdapter().getItem(row)).getIsoCode().equalsIgnoreCase("CA")) row++;
        // The row of Canada, found by its ISO code "CA", is clicked; picking it returns to
        // UpdatePhoneNumberFragment.
        countries.performItemClick(null, row, row);
        assertTrue(host.runUntil(() -> top(home) instanceof UpdatePhoneNumberFragment, 5000));
        EditText phone = view(home, R.id.et_Phone);
        // "123" is refused as an invalid phone with a toast; host.step runs after the valid number
        // is typed, before the next submit.
        phone.setText("123");
        view(home, R.id.bt_submit).performClick();
        assertEquals(home.getString(R.string.enter_valid_phone), ShadowToast.getTextOfLatestToast());
        phone.setText("4165550142");
        host.step();
        view(home, R.id.bt_submit).performClick();
        // The confirmation dialog shows the new number, and its positive button sends the code.
        assertTrue(host.describe(), press(host, "4165550142", DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.describe(), host.runUntil(() -> top(home) instanceof UpdatePhoneSmsOTPSFragment, 10000));
        String[] sms = host.store.outbox.get(host.store.outbox.size() - 1);
        // The message goes to the new number with Canada's prefix, and its digits are the code
        // entered next.
        assertEquals("CA.4165550142", sms[0]);
        ((EditText) view(home, R.id.et_otp)).setText(sms[1].replaceAll("\\D", ""));
        view(home, R.id.bt_verify).performClick();
        assertTrue(host.describe(), host.runUntil(() -> "4165550142".equals(PreferencesManager.getInstance(home).getStringValue(AppUtils.USERPHONE, "")), 10000));
        assertEquals("CA", PreferencesManager.getInstance(home).getStringValue(AppUtils.USERISOCODE, ""));
        // The store's sign-in reply now carries the new phone in field 2 and "CA" in field 20.
        String[] signIn = BackendServer.QTIP.get("5G").reply(host.store, "annoneil" + AppUtils.char14 + "secret1").split(AppUtils.char14);
        assertEquals("4165550142", signIn[2]);
        assertEquals("CA", signIn[20]);
    }

    /**
     * Signs in and opens settings from the side menu; the wait for SettingsFragment is not
     * asserted.
     */
    static HomeScreen onSettings(AppHost host) {
        HomeScreen home = signedIn(host);
        menu(home, R.string.base_menu_settings);
        host.runUntil(() -> top(home) instanceof SettingsFragment, 5000);
        return home;
    }

    /**
     * Waits 200 so the dialog opened by the last action is showing, then returns the latest one.
     */
    static Dialog dialog(AppHost host) {
        host.runUntil(() -> false, 200);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void qbeatIntervalIsStoredWhereTheWaypointTimerReadsIt() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = onSettings(host);
        PreferencesManager p = PreferencesManager.getInstance(home);
        menu(home, R.string.base_menu_frequency);
        SeekBar bar = dialog(host).findViewById(R.id.seekBar);
        // The interval starts at progress 1, and getIntValue's default of 1 also makes its check
        // pass when nothing is stored.
        assertEquals(1, bar.getProgress());
        bar.setProgress(11);
        // The dialog is found by the text "Cancel" and its button1 is clicked; the stored interval
        // stays 1, so progress 11 is not saved that way.
        assertTrue(press(host, "Cancel", DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, p.getIntValue(AppUtils.HEARTBEAT_FREQUENCTY, 1));
        menu(home, R.string.base_menu_frequency);
        bar = dialog(host).findViewById(R.id.seekBar);
        bar.setProgress(2);
        // At progress 2 the dialog shows "every 15 minutes", and its button2 stores 2 as the
        // interval.
        assertTrue(press(host, "every 15 minutes", DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, p.getIntValue(AppUtils.HEARTBEAT_FREQUENCTY, 1));
    }

    @Test
    public void callCenterSignInOpensThePortalOnThisMachine() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = onSettings(host);
        menu(home, R.string.base_menu_callcenter);
        Dialog d = dialog(host);
        d.findViewById(android.R.id.button1).performClick();
        // Empty fields are checked in order, user id then password, each with a toast after a host
        // step.
        host.step();
        assertEquals("Please enter Userid", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.send_userid)).setText("agent 7");
        d.findViewById(android.R.id.button1).performClick();
        host.step();
        assertEquals("Please enter Password", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.send_password)).setText("p&ss#1");
        d.findViewById(android.R.id.button1).performClick();
        WebView web = home.findViewById(R.id.content_webview);
        // Both values are URL-encoded in the query: "agent 7" becomes agent%207 and "p&ss#1"
        // becomes p%26ss%231, with mobile=Y last.
        String url = home.getString(R.string.callcenter_login_url) + "?userid=agent%207&pwd=p%26ss%231&mobile=Y";
        assertTrue(host.describe(), host.runUntil(() -> url.equals(Shadows.shadowOf(web).getLastLoadedUrl()), 5000));
        // The page is shown in a WebViewFragment, the dialog is closed and the portal lies under
        // BackendServer.BASE.
        assertTrue(top(home) instanceof WebViewFragment && !d.isShowing() && url.startsWith(BackendServer.BASE));
    }

    @Test
    public void primaryTransportationSwitchesTheHome() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = signedIn(host);
        menu(home, R.string.base_menu_switch_transportation);
        Dialog d = dialog(host);
        CheckBox primary = d.findViewById(R.id.cb_primary);
        // Primary transportation starts checked; unchecking it and pressing button1 stores 1 as
        // HOMESCREENTYPE and shows NEMTRegistrastionFragment.
        assertTrue(primary.isChecked());
        primary.setChecked(false);
        d.findViewById(android.R.id.button1).performClick();
        assertEquals(1, PreferencesManager.getInstance(home).getIntValue(AppUtils.HOMESCREENTYPE, 0));
        assertTrue(host.describe(), host.runUntil(() -> top(home) instanceof NEMTRegistrastionFragment, 5000));
    }

    @Test
    public void mobilityProfileShowsAndSavesTheSelection() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = signedIn(host);
        Store.User u = host.store.user("annoneil");
        // The stored codes are set before the profile opens, so the screen must show them as the
        // checked box and the selected spinner item.
        u.mobilities = "22,31";
        menu(home, R.string.base_menu_mobility_profile);
        assertTrue(host.describe(), host.runUntil(() -> top(home) instanceof MobilityProfileFragment
                && ((Spinner) view(home, R.id.spMedicalTravel)).getAdapter() != null, 10000));
        host.runUntil(() -> false, 300);
        assertTrue(((CheckBox) view(home, R.id.cbADAParatransit)).isChecked());
        assertEquals("Dialysis", ((Spinner) view(home, R.id.spMedicalTravel)).getSelectedItem());
        ((CheckBox) view(home, R.id.cbSenior)).setChecked(true);
        ((Spinner) view(home, R.id.spSpecializedService)).setSelection(3);
        // The condition never holds, so this waits 300 for the new selections to settle before
        // saving.
        host.runUntil(() -> false, 300);
        // With Ann removed from the store the save fails with could_not_process_request; once she
        // is back the same save succeeds.
        host.store.users.remove(u.id);
        view(home, R.id.btnNext).performClick();
        assertTrue(host.describe(), press(host, home.getString(R.string.could_not_process_request), DialogInterface.BUTTON_POSITIVE));
        host.store.users.put(u.id, u);
        view(home, R.id.btnNext).performClick();
        assertTrue(host.describe(), press(host, home.getString(R.string.txt_mobility_updated_sussess), DialogInterface.BUTTON_POSITIVE));
        // The saved code list keeps the two earlier codes and adds those of the two new
        // selections, and the profile screen closes afterwards.
        assertEquals("22,24,12,31", u.mobilities);
        assertTrue(host.runUntil(() -> !(top(home) instanceof MobilityProfileFragment), 5000));
    }

    @Test
    public void resetPasswordRulesAndAnUnknownPhone() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = onSettings(host);
        Store.User u = host.store.user("annoneil");
        // A phone that differs from the one in preferences makes the reset request fail with
        // "Could not process request".
        u.phone = "2175550199";
        view(home, R.id.bt_ForgotPassword).performClick();
        assertTrue(press(host, home.getString(R.string.reset_login_password), DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.describe(), press(host, "Could not process request", DialogInterface.BUTTON_POSITIVE));
        u.phone = "2175550123";
        view(home, R.id.bt_ForgotPassword).performClick();
        assertTrue(press(host, home.getString(R.string.reset_login_password), DialogInterface.BUTTON_POSITIVE));
        assertTrue(press(host, "temporary password", DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.runUntil(() -> top(home) instanceof ResetPasswordFragment, 5000));
        // The reset replaced the store's password with the temporary one, and none of the tries
        // below may change it.
        String temp = u.password;
        EditText current = view(home, R.id.etCurrentPassword), password = view(home, R.id.etPassword), confirm = view(home, R.id.etConfirmPassword);
        // Each row holds current, new and confirm passwords and the expected failure: a wrong
        // recovery password, a too short one, one without an uppercase letter, then a mismatch.
        String[][] tries = {{"Tmp000000", "Newpass12", "Newpass12", null}, {temp, "New12", "New12", "at least 8 characters"},
                {temp, "newpass12", "newpass12", "one Uppercase"}, {temp, "Newpass12", "Newpass13", "Password Mismatch"}};
        for (String[] t : tries) {
            current.setText(t[0]);
            password.setText(t[1]);
            confirm.setText(t[2]);
            view(home, R.id.btnSave).performClick();
            host.step();
            // A null expectation means the current field shows the error; an expectation starting
            // with "Password" means a toast; any other is a dialog whose positive button closes
            // it.
            if (t[3] == null) assertEquals("Recovery Password is incorrect", String.valueOf(current.getError()));
            else if (t[3].startsWith("Password")) assertTrue(ShadowToast.getTextOfLatestToast().contains(t[3]));
            else assertTrue(press(host, t[3], DialogInterface.BUTTON_POSITIVE));
        }
        // All four tries failed, so the store still holds the temporary password.
        assertEquals(temp, u.password);
    }
}

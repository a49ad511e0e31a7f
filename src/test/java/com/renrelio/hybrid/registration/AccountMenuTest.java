// The side menu's Logout (LogoutAppDialog, ClearCacheData) and Exit (ExitAppDialog), and the web UI country
// choice (CountryForMenuDialog) that the sign-in screens show when the location dialog is on.
package com.renrelio.hybrid.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.intermediate.CountryForMenuDialog;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {

    /** A device registered at an earlier sign-in, launched: it signs in silently and reaches home. */
    static AppHost signedIn() throws Exception {
        // Stores this device's own id as the registered device id. Together with the registered
        // credentials, this lets the launch reach HomeScreen without the login form within 30
        // seconds.
        AppHost host = Ui.host();
        SignInTest.ann(host);
        PreferencesManager prefs = host.registered("annoneil", "Secret99");
        prefs.setValue(AppUtils.user_device_id, AppUtils.getDeviceId(host.app));
        host.launch();
        assertTrue(host.describe(), host.runUntilScreen(HomeScreen.class, 30000));
        return host;
    }

    /** Opens the side menu's row with this label. */
    static void menu(AppHost host, int label) {
        // Acts on whatever activity is current, so it must be called while the screen with the
        // side menu is in front.
        AppHost.menu(host.current(), label);
    }

    @Test
    public void logoutClearsTheAppsDataAndTheUserSignsInAgain() throws Exception {
        AppHost host = signedIn();
        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        // The user's phone is in the local contacts before logout; the same check after logout
        // expects it to be gone.
        assertTrue(DataSource.getInstance(host.app).isContactExist("2175550123"));
        String sure = host.app.getString(R.string.txt_are_you_sure_want_to_logout);
        menu(host, R.string.logout);
        // Cancel keeps the user signed in and on HomeScreen.
        Ui.press(sure, "Cancel");
        assertTrue(host.current() instanceof HomeScreen);

        menu(host, R.string.logout);
        // Confirming clears the registration flag, the stored password, the login payload and the
        // local contacts. It keeps the user id and the QTIP server address.
        Ui.press(sure, "Logout");
        assertTrue(host.describe(), host.runUntil(() -> Ui.shown(host, LoginFragment.class) != null, 20000));
        assertEquals("N", prefs.getStringValue(AppUtils.DEVICE_REGISTERED, "N"));
        assertEquals("", prefs.getStringValue(AppUtils.USERPASSWORD, ""));
        assertEquals("", prefs.getStringValue(AppUtils.LOGINPAYLOAD, ""));
        assertEquals("annoneil", prefs.getStringValue(AppUtils.USERID, ""));
        assertEquals("https://127.0.0.1:18443/QTIP_API/", prefs.getStringValue(AppUtils.resturi_QTIP, ""));
        assertTrue(!DataSource.getInstance(host.app).isContactExist("2175550123"));

        // Signing in again with the same credentials makes the device registered anew.
        SignInTest.signIn(Ui.shown(host, LoginFragment.class).getView(), "annoneil", "Secret99");
        assertTrue(host.describe(), host.runUntilScreen(HomeScreen.class, 20000));
        assertEquals("Y", prefs.getStringValue(AppUtils.DEVICE_REGISTERED, "N"));

        // The HomeScreen is held before Exit so the test can check afterwards that it is
        // finishing.
        Activity home = host.current();
        menu(host, R.string.exit);
        Ui.press(host.app.getString(R.string.txt_are_you_sure_want_to_exit), "Exit");
        assertTrue(home.isFinishing());
    }

    @Test
    public void theWebUiCountryIsChosenAndHomeStartsAfresh() throws Exception {
        AppHost host = signedIn();
        Activity before = host.current();
        // The dialog is shown directly on the current activity, with null for its last two
        // arguments.
        new CountryForMenuDialog(before, null, null).show();
        Ui.press("Which country do you want to set for the web ui?", "IN");
        // Choosing IN stores it as the temporary ISO code. HomeScreen is then restarted as a new
        // task with the old task cleared, so the previous activity finishes.
        assertEquals("IN", PreferencesManager.getInstance(host.app).getStringValue(AppUtils.USERTEMPISOCODE, ""));
        Intent next = shadowOf(host.app).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(before.isFinishing());
    }
}

// The launch as SplashActivity runs it: the app-version check (5AV, ForceUpdateDialog) before the site
// configuration, and a registered device whose password no longer signs in.
package com.renrelio.hybrid.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Identifies the update dialog in both version tests. Ui.dialog and Ui.press look dialogs up
     * by such text.
     */
    private static final String NEW_VERSION = "New version found";

    @Test
    public void unsupportedVersionMustUpdateBeforeTheSiteConfiguration() throws Exception {
        AppHost host = Ui.host();
        // Raising the minimum along with the latest version puts the installed version below the
        // minimum.
        host.store.latestVersion = host.store.minVersion = "2.0";
        host.launch();
        assertTrue(host.describe(), host.runUntil(() -> Ui.dialog(NEW_VERSION) != null, 30000));
        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        // ConsumerAppCode is still empty while the dialog shows, so the site configuration has not
        // run yet.
        assertEquals("", prefs.getStringValue(AppUtils.ConsumerAppCode, ""));

        Ui.press(NEW_VERSION, host.app.getString(com.renrelio.hybrid.R.string.exit));
        assertTrue(host.runUntil(() -> host.current() == null, 5000));
        // Exit leaves no current activity, and the site configuration never ran.
        assertEquals("", prefs.getStringValue(AppUtils.ConsumerAppCode, ""));
    }

    @Test
    public void newerVersionCanWaitAndTheLaunchGoesOn() throws Exception {
        AppHost host = Ui.host();
        // Only the latest version is raised and the minimum is left alone, so the dialog offers
        // Remind me Later.
        host.store.latestVersion = "1.1";
        host.launch();
        assertTrue(host.describe(), host.runUntil(() -> Ui.dialog(NEW_VERSION) != null, 30000));
        Ui.press(NEW_VERSION, "Remind me Later");
        assertTrue(host.describe(), host.runUntil(() -> Ui.shown(host, LoginFragment.class) != null, 30000));

        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        // The postponed version is remembered, and ConsumerAppCode RL shows that the site
        // configuration ran after the dialog.
        assertEquals("1.1", prefs.getStringValue(AppUtils.RemindmeLaterCVersion, ""));
        assertEquals("RL", prefs.getStringValue(AppUtils.ConsumerAppCode, ""));
    }

    @Test
    public void registeredDeviceWhosePasswordChangedIsSignedOut() throws Exception {
        AppHost host = Ui.host();
        // The back end holds a different password from the one the device registered with, so the
        // silent sign-in is refused.
        host.store.addUser("annoneil", "Changed99", "US.2175550123", "Ann|Oneil", "ann@example.com").communities.put("cityride", "Y");
        PreferencesManager prefs = host.registered("annoneil", "secret1");
        prefs.setValue(AppUtils.USERPHONE, "2175550123");
        host.launch();
        String mismatch = host.app.getString(com.renrelio.hybrid.R.string.userid_password_mismatch);
        assertTrue(host.describe(), host.runUntil(() -> Ui.dialog(mismatch) != null, 30000));

        Ui.press(mismatch, "OK");
        assertTrue(host.describe(), host.runUntil(() -> Ui.shown(host, LoginFragment.class) != null, 30000));
        // After OK the device is no longer registered and its password is wiped, but the user id
        // is kept.
        assertEquals("N", prefs.getStringValue(AppUtils.DEVICE_REGISTERED, "N"));
        assertEquals("", prefs.getStringValue(AppUtils.USERPASSWORD, ""));
        assertEquals("annoneil", prefs.getStringValue(AppUtils.USERID, ""));
    }
}

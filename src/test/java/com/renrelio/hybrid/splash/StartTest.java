// The start through SplashActivity as the app joins it, against the back-end replacement.
package com.renrelio.hybrid.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.evernote.android.job.JobManager;
import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.application.FetchDataJob;
import com.renrelio.hybrid.bustracking.application.ScheduleNotificationJob;
import com.renrelio.hybrid.registration.LoginActivity;
import com.renrelio.hybrid.registration.LoginFragment;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;

import server.BackendServer;

/**
 * Each test builds its own AppHost, launches the app and steps it with runUntil until a condition
 * holds or the time limit in milliseconds runs out. host.describe() is the failure message, so a
 * timeout reports what the host was showing at that moment.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * True only when the current activity is of the given class and one of its support fragments
     * is of the given fragment class and visible. The cast runs only after isInstance passed, so
     * an activity of another class just yields false. An added but hidden fragment does not count.
     */
    private static boolean shows(AppHost host, Class<?> activity, Class<?> fragment) {
        return activity.isInstance(host.current()) && ((FragmentActivity) host.current()).getSupportFragmentManager()
                .getFragments().stream().anyMatch(f -> fragment.isInstance(f) && f.isVisible());
    }

    @Test
    public void freshInstallGoesThroughConfigAndSiteConfigToLogin() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        // Waits up to 60000 ms for the login fragment to become visible; the assertions below read
        // the state the start sequence left behind.
        assertTrue(host.describe(), host.runUntil(() -> shows(host, LoginActivity.class, LoginFragment.class), 60000));

        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        // Each preference is read with an empty default, so a key the start never wrote fails the
        // comparison instead of throwing.
        assertEquals("https://127.0.0.1:18443/QTIP_API/", prefs.getStringValue(AppUtils.resturi_QTIP, ""));
        assertEquals("https://127.0.0.1:18443/", prefs.getStringValue(AppUtils.url_website, ""));
        // The maps key is compared to whatever the store's site configuration holds under that
        // entry, so the test follows the configured value rather than a fixed one.
        assertEquals(host.store.siteConfig.get("RenreLio").get("GoogleAPIKey"), prefs.getStringValue(AppUtils.MAPS_API_KEY, ""));
        assertEquals("RL", prefs.getStringValue(AppUtils.ConsumerAppCode, ""));
        // The default here is "N", so this passes both when the flag was written as "N" and when
        // it was never written at all.
        assertEquals("N", prefs.getStringValue(AppUtils.DEVICE_REGISTERED, "N"));
        // Exactly one request per tag: scheduling either job twice during the start would make the
        // count 2 and fail.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(FetchDataJob.TAG).size());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(ScheduleNotificationJob.TAG).size());
        // getDefaultInstance only returns once Realm has been set up, so this checks that the
        // start initialised it.
        assertNotNull(Realm.getDefaultInstance());
    }

    @Test
    public void phoneStateDeniedStillGoesOnToLogin() throws Exception {
        AppHost host = new AppHost();
        // With permissions denied, only the final screen is checked: the start must still reach
        // the same login fragment.
        host.deniesPermissions = true;
        host.launch();
        assertTrue(host.describe(), host.runUntil(() -> shows(host, LoginActivity.class, LoginFragment.class), 60000));
    }

    @Test
    public void registeredDeviceSignsInAndReachesHome() throws Exception {
        AppHost host = new AppHost();
        // The user is stored with one community flagged "Y", and registered() writes the sign-in
        // details into preferences, so launch takes the signed-in path instead of the login
        // screen.
        host.store.addUser("annoneil", "secret1", "US.2175550123", "Ann|Oneil", "ann@example.com").communities.put("cityride", "Y");
        PreferencesManager prefs = host.registered("annoneil", "secret1");

        host.launch();
        assertTrue(host.describe(), host.runUntil(() -> shows(host, HomeScreen.class, HomeScreenFragment.class), 60000));

        // The phone is stored as "US.2175550123" but must come back without the "US." prefix.
        assertEquals("2175550123", prefs.getStringValue(AppUtils.USERPHONE, ""));
        assertEquals("Ann|Oneil", prefs.getStringValue(AppUtils.USERNAME, ""));
        // Read with a default of 0, so the value 1 proves the sign-in wrote the user type.
        assertEquals(1, prefs.getIntValue(AppUtils.USERTYPE, 0));
        assertEquals("cityride", prefs.getStringValue(AppUtils.PREFERREDCOMMUNITY, ""));
        // The display name differs from the key "cityride", so it has to come from the store's
        // community data for that key.
        assertEquals("City Ride", prefs.getStringValue(AppUtils.COMMUNITYNAMEKEY, ""));
    }

    @Test
    public void signInThatCannotReachTheServerIsNotSentAgain() throws Exception {
        AppHost host = new AppHost();
        host.store.addUser("annoneil", "secret1", "US.2175550123", "Ann|Oneil", "ann@example.com").communities.put("cityride", "Y");
        host.registered("annoneil", "secret1");
        AtomicInteger sent = new AtomicInteger();
        // The "5G" command is replaced with one that counts calls and throws. put returns the
        // previous handler, and the finally block puts it back so later tests get the normal
        // sign-in.
        BackendServer.Command login = BackendServer.QTIP.put("5G", (s, d) -> {
            sent.incrementAndGet();
            throw new IllegalStateException("the server is down");
        });
        try {
            host.launch();
            // Waits until a dialog with the could-not-connect text exists, then records how many
            // sign-in attempts reached the server up to that point.
            assertTrue(host.describe(), host.runUntil(() -> AppHost.dialog(host.app.getString(R.string.could_not_connect_to_server)) != null, 60000));
            int tries = sent.get();
            // A condition that is never true just runs the host for the full 2000 ms; the count
            // must not grow during that time, so nothing retries the failed sign-in behind the
            // dialog.
            host.runUntil(() -> false, 2000);
            assertEquals(tries, sent.get());
        } finally {
            BackendServer.QTIP.put("5G", login);
        }
    }

    @Test
    public void withoutSiteConfigTheLoginScreenStartsOnce() throws Exception {
        AppHost host = new AppHost();
        // An empty site configuration sends the start down its no-config branch.
        host.store.siteConfig.clear();
        List<String> starts = new ArrayList<>();
        // Every host log line is collected here, and the filter below counts the lines equal to
        // "host: starts LoginActivity".
        host.log = starts::add;
        host.launch();
        assertTrue(host.describe(), host.runUntil(() -> shows(host, LoginActivity.class, LoginFragment.class), 60000));
        // Runs one more second after login is visible, so a late second start of the login screen
        // is still caught.
        host.runUntil(() -> false, 1000);
        // Two starts would give a count of 2; the whole log is the failure message.
        assertEquals(starts.toString(), 1, starts.stream().filter("host: starts LoginActivity"::equals).count());
    }
}

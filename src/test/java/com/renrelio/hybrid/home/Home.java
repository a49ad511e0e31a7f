// Test helpers of the home area: HomeScreen as a signed-in user has it, the web page's part (the
// WebView here runs no page script) and the page's calls into the "Android" bridge.
package com.renrelio.hybrid.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.WebAppInterface;
import com.renrelio.hybrid.community.CommunityItem;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.BackendServer;
import server.Store;

final class Home {

    static final String BASE = BackendServer.BASE + "/web/";

    private Home() {
    }

    /** The WebView's part: every address loaded is kept; a page (not a script) loads and finishes. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * Page addresses and "javascript:" scripts in load order. scripts() removes only the
         * scripts.
         */
        final List<String> loaded = new ArrayList<>();
        private String page;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            boolean script = url.startsWith("javascript:");
            // A script does not replace the page address. Only a real page fires the start and
            // finish client callbacks.
            if (script) performNoPageLoadClientCallbacks();
            else {
                page = url;
                performSuccessfulPageLoadClientCallbacks();
            }
            // Lets ShadowWebView keep its own record of the load as well.
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected String getUrl() {
            return page;
        }

        /** the scripts the app ran in the page since the last call, without "javascript:" */
        List<String> scripts() {
            List<String> out = new ArrayList<>();
            // 11 is the length of "javascript:", so "javascript:f()" yields "f()".
            for (String s : loaded) if (s.startsWith("javascript:")) out.add(s.substring(11));
            loaded.removeIf(s -> s.startsWith("javascript:"));
            return out;
        }
    }

    /** The device geocoder: answers each point with the address a test gives it. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Static, so every Geocoder the app creates answers the same way. signedIn resets it to
         * null so one test's answer never carries into the next.
         */
        static Address address;

        @Implementation
        protected void __constructor__(Context context, Locale locale) {
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> out = new ArrayList<>();
            // With no address set, the result is an empty list. HomeFragmentTest relies on the app
            // then not booking.
            if (address != null) out.add(address);
            return out;
        }

        static void answer(String line, String city, String state) {
            address = new Address(Locale.US);
            address.setAddressLine(0, line);
            address.setLocality(city);
            address.setAdminArea(state);
            address.setCountryName("United States");
            address.setCountryCode("US");
        }
    }

    /** Android's location manager holds this GPS fix as the device's last known position. */
    static void lastKnownAt(AppHost host, double lat, double lng) {
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Stamped with the current time as the position's time.
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
    }

    /** A registered user with the prefs the start leaves, on HomeScreen as the start opens it. */
    static HomeScreen signedIn(AppHost host) {
        // Stored in the test store first, so sign-in and the login payload below find this user.
        Store.User u = host.store.addUser("annoneil", "secret1", "US.2175550123", "Ann|Oneil", "ann@example.com");
        u.communities.put("cityride", "Y");
        PreferencesManager p = PreferencesManager.getInstance(host.app);
        p.setValue(AppUtils.resturi_QTIP, BackendServer.BASE + "/QTIP_API/");
        p.setValue(AppUtils.url_QMAP, BackendServer.BASE);
        p.setValue(AppUtils.url_website, BackendServer.BASE + "/");
        p.setValue(AppUtils.website_version, "web/");
        p.setValue(AppUtils.nemt_version, "nemt/");
        host.registered(u.id, u.password);
        // Set before getDeviceId reads it, so the device id is always this value. BridgeTest
        // expects exactly this value.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c1e7a3d4086");
        p.setValue(AppUtils.user_device_id, AppUtils.getDeviceId(host.app));
        p.setValue(AppUtils.USERPHONE, u.phone);
        p.setValue(AppUtils.USERISOCODE, u.iso);
        p.setValue(AppUtils.USERNAME, u.name);
        p.setValue(AppUtils.EMAILID, u.email);
        p.setValue(AppUtils.USERTYPE, 1);
        p.setValue(AppUtils.MEDICAID, AppUtils.rc_null);
        p.setValue(AppUtils.PREFERREDCOMMUNITY, "cityride");
        p.setValue(AppUtils.MAPS_API_KEY, host.store.siteConfig.get("RenreLio").get("GoogleAPIKey"));
        // The stored payload is the backend's "5G" reply to id and password. BridgeTest expects it
        // back in mobileLoginProcess.
        p.setValue(AppUtils.LOGINPAYLOAD, BackendServer.QTIP.get("5G").reply(host.store, u.id + AppUtils.char14 + u.password));
        // Clears any address an earlier test gave the geocoder.
        Geo.address = null;
        Store.Community sc = host.store.communities.get("cityride");
        CommunityItem c = new CommunityItem();
        c.setId(sc.id);
        c.setCommunityShortId(sc.id);
        c.setName(sc.name);
        c.setStatus("JJ");
        c.setAddress(sc.address);
        c.setEmail(sc.email);
        c.setPhoneNumber(sc.phone);
        c.setImageUrl(sc.logo);
        c.setIsQCards(sc.isQCards);
        c.setIsTracking(sc.isTracking);
        c.setTrackingUrl(sc.suppliers.get(0)[2]);
        // The preferred community must be in the local database before HomeScreen starts.
        DataSource.getInstance(host.app).addCommunityItem(c);
        HomeScreen home = (HomeScreen) host.start(new Intent(host.app, HomeScreen.class));
        // Lets the start finish, so the home fragment and page are in place on return.
        host.runUntil(() -> false, 300);
        return home;
    }

    static Page page(HomeScreen home) {
        return Shadow.extract(home.findViewById(R.id.content_webview));
    }

    /** A call of the page into the bridge, made on a thread of its own as the WebView's bridge does. */
    static void js(HomeScreen home, java.util.function.Consumer<WebAppInterface> call) throws InterruptedException {
        // "Android" is the name the page uses for the bridge.
        WebAppInterface bridge = (WebAppInterface) page(home).getJavascriptInterface("Android");
        Throwable[] raised = new Throwable[1];
        // An exception on this thread would otherwise be lost. It is kept and rethrown on the test
        // thread after join.
        Thread t = new Thread(() -> call.accept(bridge), "JavaBridge");
        t.setUncaughtExceptionHandler((thread, e) -> raised[0] = e);
        t.start();
        // Only the call itself has returned here. Work it posted to the main looper still needs
        // host.runUntil.
        t.join();
        if (raised[0] != null) throw new AssertionError("the bridge call raised an exception", raised[0]);
    }

    static Fragment top(HomeScreen home) {
        return AppUtils.getActiveFragment(home);
    }

    /** Taps a row of the side menu by its label. */
    static void menu(HomeScreen home, int label) {
        // The menu button must be tapped first so the menu rows exist.
        home.findViewById(R.id.base_home_button).performClick();
        AppHost.menu(home, label);
    }

    /** The user taps a row of the field's suggestions. */
    static void pick(AutoCompleteTextView field, int row) {
        // Parent and view are null, so only the position and id reach the listener.
        field.getOnItemClickListener().onItemClick(null, null, row, row);
    }

    static Intent nextStarted(AppHost host) {
        return shadowOf(host.app).getNextStartedActivity();
    }
}

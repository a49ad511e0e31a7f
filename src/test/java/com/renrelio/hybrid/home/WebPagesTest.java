// The web pages: each loads in RenreLioWebView at the address the config handshake gave, from the
// Shortcuts and Favorites screens of the side menu; the web sign-in through the bridge.
package com.renrelio.hybrid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.WebViewFragment;
import com.renrelio.hybrid.community.CustomCommunityHomeScreen;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Home.Page.class, Home.Geo.class})
public class WebPagesTest {

    @Test
    public void shortcutsOpenTheirPages() throws Exception {
        // The host runs until a condition holds or the given span runs out; a condition that never
        // holds, as here, just runs the full span so the menu and fragment changes settle.
        AppHost host = new AppHost();
        HomeScreen home = Home.signedIn(host);
        Home.Page page = Home.page(home);
        // Each tile is paired by index with the page in the next array, so the two arrays must
        // keep the same length and order.
        int[] tiles = {R.id.rlBookRide, R.id.rlCreateQuon, R.id.rlAccount, R.id.rlManageRide, R.id.rlManageQuon};
        String[] pages = {"mBookRide.html", "mQuOn.html", "mAccount.html", "mManageRydes.html?ryde=manage", "mMyTripsMyRydes.html"};
        for (int i = 0; i < tiles.length; i++) {
            // The side menu is opened again on every pass because the previous tile click left a
            // WebViewFragment on top instead of the shortcuts screen.
            Home.menu(home, R.string.home_menu_shortcuts);
            host.runUntil(() -> false, 200);
            Home.top(home).getView().findViewById(tiles[i]).performClick();
            host.runUntil(() -> false, 300);
            assertTrue(Home.top(home) instanceof WebViewFragment);
            // The page address is the base plus the relative page; for example, at index 3 the
            // expected address is the base plus "mManageRydes.html?ryde=manage".
            assertEquals(Home.BASE + pages[i], page.getUrl());
        }
        Home.menu(home, R.string.home_menu_shortcuts);
        host.runUntil(() -> false, 200);
        // The community tile opens a native screen rather than a web page, so it sits outside the
        // loop and is awaited for up to 3000, with host.describe() as the failure message.
        Home.top(home).getView().findViewById(R.id.rlCommunity).performClick();
        assertTrue(host.describe(), host.runUntil(() -> Home.top(home) instanceof CustomCommunityHomeScreen, 3000));

    }

    @Test
    public void favouritePageIsListedAndOpensAgain() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Home.signedIn(host);
        Home.Page page = Home.page(home);
        Home.menu(home, R.string.home_menu_shortcuts);
        host.runUntil(() -> false, 200);
        Home.top(home).getView().findViewById(R.id.rlBookRide).performClick();
        host.runUntil(() -> false, 300);
        // The star is looked up on the activity, not on the fragment, so it belongs to the screen
        // around the web page.
        View star = home.findViewById(R.id.base_favorite);
        assertTrue(star.isShown());
        star.performClick();
        assertEquals("Book Ride added to favorites", ShadowToast.getTextOfLatestToast());

        Home.menu(home, R.string.favorites);
        host.runUntil(() -> false, 300);
        GridView grid = Home.top(home).getView().findViewById(R.id.gridView);
        // The adapter builds the first cell directly with no recycled view, so the grid needs no
        // layout pass for the label to be read.
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("Book Ride", ((TextView) item.findViewById(R.id.tvText)).getText().toString());
        // The list is cleared so that its first entry after the click is the load that the tap
        // caused; if nothing loads, subList throws instead of failing the assertion.
        page.loaded.clear();
        item.performClick();
        host.runUntil(() -> false, 300);
        assertEquals(Collections.singletonList(Home.BASE + "mBookRide.html"), page.loaded.subList(0, 1));
    }

    @Test
    public void pageSignsInWithTheCachedSignIn() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Home.signedIn(host);
        Home.Page page = Home.page(home);
        Home.menu(home, R.string.home_menu_shortcuts);
        host.runUntil(() -> false, 200);
        Home.top(home).getView().findViewById(R.id.rlManageRide).performClick();
        host.runUntil(() -> false, 300);
        // After the Manage Ride page loads, the app has run the page's session check as script.
        assertTrue(page.scripts().contains("checkLoginSession()"));

        // The bridge is told the page has no user, which should make the app push its own sign-in
        // into the page.
        Home.js(home, web -> web.AndroidLoginCheck("AndroidUserNotLoggedIn"));
        host.runUntil(() -> false, 200);
        String payload = PreferencesManager.getInstance(home).getStringValue(AppUtils.LOGINPAYLOAD, "");
        // The exact order matters: the cached payload, JSON-quoted, is passed to
        // mobileLoginProcess first, then the country code is set.
        assertEquals(Arrays.asList("mobileLoginProcess(" + JSONObject.quote(payload) + ")", "setCountryCode(\"US\")"), page.scripts());
        Home.js(home, web -> web.loginStatus("5G~OK"));
        host.runUntil(() -> false, 200);
        // Only the script run since the previous scripts() call is expected, which means a
        // successful "OK" status re-sends just the country code.
        assertEquals(Collections.singletonList("setCountryCode(\"US\")"), page.scripts());
    }

    @Test
    public void pageSignsInWithUserIdAndPasswordWhenNothingIsCached() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Home.signedIn(host);
        // Emptying the cached payload forces the fallback path, in which the user id and password
        // are handed to the page instead.
        PreferencesManager.getInstance(home).setValue(AppUtils.LOGINPAYLOAD, "");
        Home.Page page = Home.page(home);
        Home.js(home, web -> web.AndroidLoginCheck("AndroidUserNotLoggedIn"));
        host.runUntil(() -> false, 200);
        assertEquals(Collections.singletonList("DoMobileUserLogin(\"annoneil\",\"secret1\")"), page.scripts());
        Home.js(home, web -> web.loginStatus("5G~FAIL"));
        host.runUntil(() -> false, 200);
        // A "FAIL" status must raise a dialog whose texts include the incorrect user name or
        // password message.
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(home.getString(R.string.incorrect_username_password)));
    }

    @Test
    public void pageWhoseCertificateIsNotTrustedIsNotLoaded() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Home.signedIn(host);
        WebView web = home.findViewById(R.id.content_webview);
        // Single-element arrays let the anonymous handler set flags that the test reads
        // afterwards.
        boolean[] proceeded = new boolean[1], cancelled = new boolean[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // The view's client is called directly with an untrusted-certificate error and no
        // certificate, as WebView would call it.
        Shadows.shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, Home.BASE));
        host.runUntil(() -> false, 200);
        // button1 is the dialog's positive button; pressing it has to cancel the load.
        AppHost.dialog("security certificate").findViewById(android.R.id.button1).performClick();
        host.runUntil(() -> false, 200);
        // The handler must have been cancelled and never told to proceed.
        assertFalse(proceeded[0]);
        assertTrue(cancelled[0]);
    }
}

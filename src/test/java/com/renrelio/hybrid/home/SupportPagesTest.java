// Contact us and FAQ pages reached from a page's links, the support number dialled from a page, the
// connection-failure page, and the legal page from the app's assets.
package com.renrelio.hybrid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.PrivacyPolicyFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.registration.LoginActivity;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Runs under Robolectric with the same Home.Page and Home.Geo shadows as the other home tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Home.Page.class, Home.Geo.class})
public class SupportPagesTest {

    /** The user taps a link on the page shown. */
    private static void tapLink(HomeScreen home, String url) {
        WebView view = home.findViewById(R.id.content_webview);
        // Hands the page's WebViewClient a request for the URL, marked as a main-frame GET with a
        // user gesture and no redirect, as a tap would. The boolean that comes back is ignored, so
        // the effect is judged by the page's URL or by the intents that leave the app.
        Home.page(home).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    @Test
    public void contactUsAndFaqOpenFromThePageAndItsNumberIsDialled() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Home.signedIn(host);
        // The page's JavaScript bridge call "openpage" with "myqrydes" opens the page whose links
        // are tapped next.
        Home.js(home, web -> web.sendRequestToAndroid("openpage", "myqrydes"));
        host.runUntil(() -> false, 300);
        // An http link to the contact page loads in the same webview, so the page's URL becomes
        // exactly that address.
        tapLink(home, Home.BASE + "mContactUs.html");
        host.runUntil(() -> false, 200);
        assertEquals(Home.BASE + "mContactUs.html", Home.page(home).getUrl());
        // A tel: link is not loaded. Instead an ACTION_DIAL intent with the same URI must land in
        // host.outside within 1000.
        tapLink(home, "tel:2175550100");
        host.runUntil(() -> !host.outside.isEmpty(), 1000);
        assertEquals(Intent.ACTION_DIAL, host.outside.get(0).getAction());
        assertEquals("tel:2175550100", host.outside.get(0).getDataString());
        tapLink(home, Home.BASE + "mRiderFaqs.html");
        host.runUntil(() -> false, 200);
        assertEquals(Home.BASE + "mRiderFaqs.html", Home.page(home).getUrl());

        // Reports a failed load of the FAQ page, with code -2 (WebViewClient.ERROR_HOST_LOOKUP),
        // to the page's client.
        Home.page(home).getWebViewClient().onReceivedError(home.findViewById(R.id.content_webview), -2,
                "net::ERR_NAME_NOT_RESOLVED", Home.BASE + "mRiderFaqs.html");
        host.runUntil(() -> false, 200);
        // The failure page comes from the app's assets. Its own markup calls
        // Android.reloadCurrentPage(), which is the call made by hand just below.
        assertEquals("file:///android_asset/connectionfailureMenu.html", Home.page(home).getUrl());
        assertTrue(asset(home, "connectionfailureMenu.html").contains("Android.reloadCurrentPage()"));
        Home.js(home, web -> web.reloadCurrentPage());
        host.runUntil(() -> false, 200);
        // Reloading returns to the FAQ address, so the URL that failed must be remembered across
        // the failure page.
        assertEquals(Home.BASE + "mRiderFaqs.html", Home.page(home).getUrl());
    }

    @Test
    public void legalPageOpensFromTheAppsAssetsAtItsSection() throws Exception {
        AppHost host = new AppHost();
        // The legal page is opened from LoginActivity, so no sign-in is needed.
        LoginActivity login = (LoginActivity) host.start(new Intent(host.app, LoginActivity.class));
        Bundle link = new Bundle();
        // The "scrollto" value is appended to the asset URL as its anchor, as the next assertion
        // shows.
        link.putString("scrollto", "#Privacy-Policy");
        login.loadFragment(link, "privacypolicy");
        host.runUntil(() -> false, 300);
        // The fragment is found by its tag "privacypolicy", and its webview's shadow is read as a
        // Home.Page to get the loaded URL.
        Home.Page page = Shadow.extract(login.getSupportFragmentManager().findFragmentByTag("privacypolicy").getView().findViewById(R.id.webview));
        assertEquals("file:///android_asset/RenreLioLegal.html#Privacy-Policy", page.getUrl());
        // The anchor only lands if the asset holds an element with that id.
        assertTrue(asset(login, "RenreLioLegal.html").contains("id=\"Privacy-Policy\""));

        // With the app language set to "ES", the same key loads RenreLioLegalEs.html instead of
        // RenreLioLegal.html.
        PreferencesManager.getInstance(login).setValue(AppUtils.APPDEFAULTLANGUAGE, "ES");
        link.putString("scrollto", "#LegalTerm");
        login.loadFragment(link, "privacypolicy");
        host.runUntil(() -> false, 300);
        assertTrue(login.getSupportFragmentManager().getFragments().get(0) instanceof PrivacyPolicyFragment);
        // This time the page is reached through the fragment's static sPrivacyPolicyFragment
        // rather than by tag.
        page = Shadow.extract(PrivacyPolicyFragment.sPrivacyPolicyFragment.getView().findViewById(R.id.webview));
        assertEquals("file:///android_asset/RenreLioLegalEs.html#LegalTerm", page.getUrl());
        assertTrue(asset(login, "RenreLioLegalEs.html").contains("id=\"LegalTerm\""));
    }

    // Reads the whole named asset as UTF-8 text. Try-with-resources closes the stream, and a
    // missing asset throws from open.
    private static String asset(android.content.Context c, String name) throws Exception {
        try (InputStream in = c.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

// The NEMT web tabs on the NEMT address the sign-in gave, and the NEMT pages' calls into the bridge.
package com.renrelio.hybrid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.BackendServer;
import server.Store;

/**
 * Signs in through the app's own start and checks the NEMT tabs and the NEMT pages' bridge calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Home.Page.class, Home.Geo.class})
public class NemtTest {

    // C14 joins fields and C15 joins records or splits an alert's kind from its data.
    private static final String C14 = AppUtils.char14, C15 = AppUtils.char15;

    @Test
    public void nemtTabsAndTripsOnTheAddressFromSignIn() throws Exception {
        // A brokerage row holds a portal id, short name, full name and API address. The user is
        // tied to it through portalId.
        AppHost host = new AppHost();
        String brokerage = BackendServer.BASE + "/CallCenter/RydeLogApi.ashx/NEMT?";
        host.store.brokerages.add(new String[]{"cp-mart", "MART", "Mart Health Brokerage", brokerage});
        Store.User u = host.store.addUser("annoneil", "secret1", "US.2175550123", "Ann|Oneil", "ann@example.com");
        u.communities.put("cityride", "Y");
        u.portalId = "cp-mart";
        u.medicaid = "M123456";
        u.nemtClientId = "C77";
        u.dob = "01/02/1960";
        // Unlike Home.signedIn, launch runs the whole start, so the NEMT address comes from the
        // sign-in reply. The start can take long, hence the 60 s limit.
        PreferencesManager prefs = host.registered("annoneil", "secret1");
        host.launch();
        assertTrue(host.describe(), host.runUntil(() -> host.current() instanceof HomeScreen
                && Home.top((HomeScreen) host.current()) instanceof HomeScreenFragment, 60000));
        HomeScreen home = (HomeScreen) host.current();
        Home.Page page = Home.page(home);

        Home.menu(home, R.string.base_menu_nemt);
        host.runUntil(() -> false, 300);
        String nemt = "https://portal.example/nemt/";
        assertEquals(nemt + "mNemtBookRide.html", page.getUrl());
        // The tab strip is the TabLayout's first child, and the tab titles contain line breaks.
        // The third tab loads the authorizations page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tablayout)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals("[Book\n Trip, Manage\n Trips, Authorizations]", titles.toString());
        tabs.getChildAt(2).performClick();
        host.runUntil(() -> false, 200);
        assertEquals(nemt + "mNemtPt1s.html", page.getUrl());

        page.scripts();
        // The answer is the brokerage address, user id, Medicaid number, brokerage short name,
        // client id, region id and date of birth, joined by C14. The region is read from prefs, so
        // its value is not fixed here.
        Home.js(home, web -> web.getNemtRequestData());
        host.runUntil(() -> false, 200);
        String region = prefs.getStringValue(AppUtils.NEMTREGIONID, "");
        assertEquals(Collections.singletonList("setBaseUrlUserIdMmisTenant(" + JSONObject.quote(brokerage + C14 + "annoneil" + C14
                + "M123456" + C14 + "MART" + C14 + "C77" + C14 + region + C14 + "01/02/1960") + ")"), page.scripts());

        // A trip with a return time is stored as two rides. The return ride swaps pickup and
        // drop-off and uses the return time, as the rides list below shows.
        Home.js(home, web -> web.createNEMTTrip("12 Main St, Hyannis" + C14 + "Cape Cod Hospital" + C14 + "10:30 AM" + C14 + "03/20/2030"
                + C14 + "Wheelchair" + C14 + "1" + C14 + "5085550100" + C14 + "01:00 PM" + C14 + "..."));
        assertEquals("the trip and its return", 2, DataSource.getInstance(home).getAllNEMTRides().size());
        // Each ride is an id followed by its fields joined by C14, and rides are joined by C15.
        Home.js(home, web -> web.getNemtRides());
        host.runUntil(() -> false, 200);
        assertEquals(Collections.singletonList("mSetNemtTripsData(" + JSONObject.quote(
                "T1000" + C14 + "12 Main St, Hyannis" + C14 + "Cape Cod Hospital" + C14 + "10:30 AM" + C14 + "03/20/2030" + C14
                        + "Wheelchair" + C14 + "1" + C14 + "5085550100" + C14 + "..." + C15
                        + "T1001" + C14 + "Cape Cod Hospital" + C14 + "12 Main St, Hyannis" + C14 + "01:00 PM" + C14 + "03/20/2030" + C14
                        + "Wheelchair" + C14 + "1" + C14 + "5085550100" + C14 + "...") + ")"), page.scripts());

        // OK runs cancelTripByRyder with the trip reference and the date, and JSON quoting writes
        // each slash as \/.
        Home.js(home, web -> web.nativeShowAlert("cancelnemttrip" + C15 + "T1001|R9" + C14 + "03/20/2030" + C14 + "Cancel this trip?"));
        host.runUntil(() -> false, 200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 200);
        assertEquals(Collections.singletonList("cancelTripByRyder(\"T1001|R9\",\"03\\/20\\/2030\")"), page.scripts());

        // OK on a "nemttripstatus" alert opens the manage page on its trips list.
        Home.js(home, web -> web.nativeShowAlert("nemttripstatus" + C15 + "Your trip has been requested."));
        host.runUntil(() -> false, 200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 300);
        assertEquals(nemt + "mNemtManageRide.html?type=trips", page.getUrl());
    }
}

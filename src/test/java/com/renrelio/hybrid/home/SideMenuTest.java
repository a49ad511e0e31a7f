// The side menu of BaseActivity: each row opens its screen through HomeScreen's loadFragment keys.
package com.renrelio.hybrid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.FrequentItemsFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.RenreLioWidgetsFragment;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;
import com.renrelio.hybrid.community.JoinedCommunitiesScreen_New;
import com.renrelio.hybrid.community.PurchasedQCardFragment;
import com.renrelio.hybrid.futuretrips.BusPasses;
import com.renrelio.hybrid.futuretrips.FutureTripsParent;
import com.renrelio.hybrid.pasttrips.PastTripsParent;
import com.renrelio.hybrid.profile.MobilityProfileFragment;
import com.renrelio.hybrid.registration.NEMTRegistrastionFragment;
import com.renrelio.hybrid.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs under Robolectric with the Home.Page and Home.Geo shadows, the same setup as the other home
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Home.Page.class, Home.Geo.class})
public class SideMenuTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Home.signedIn(host);
        // Each pair is a menu label's string id and the class expected on top after tapping that
        // label. Home comes last, so the loop ends on the home screen, which the back-stack check
        // after the loop depends on.
        Object[][] rows = {{R.string.home_menu_shortcuts, RenreLioWidgetsFragment.class},
                {R.string.favorites, FrequentItemsFragment.class}, {R.string.future_trips, FutureTripsParent.class},
                {R.string.past_trips, PastTripsParent.class}, {R.string.buspass_text, BusPasses.class},
                {R.string.base_menu_community, JoinedCommunitiesScreen_New.class},
                {R.string.base_menu_purchased_qcards, PurchasedQCardFragment.class},
                {R.string.base_menu_bus_tracker, MapActivity.class},
                {R.string.base_menu_mobility_profile, MobilityProfileFragment.class},
                {R.string.base_menu_settings, SettingsFragment.class},
                {R.string.base_menu_nemt, NEMTRegistrastionFragment.class}, {R.string.base_menu_home, HomeScreenFragment.class}};
        for (Object[] row : rows) {
            // A row such as the bus tracker can leave another activity in front. Pressing back and
            // waiting up to 3000 puts HomeScreen in front again before the next label is tapped.
            if (host.current() != home) {
                host.current().onBackPressed();
                assertTrue(host.runUntil(() -> host.current() == home, 3000));
            }
            Home.menu(home, (Integer) row[0]);
            // The failure message names the row's label, so a broken row is easy to find.
            assertTrue(home.getString((Integer) row[0]) + ": " + host.describe(),
                    host.runUntil(() -> ((Class<?>) row[1]).isInstance(Home.top(home)), 5000));
            // The top is checked again after a further 300, so a screen that opens and is then
            // replaced by later work still fails.
            host.runUntil(() -> false, 300);
            assertTrue(host.describe(), ((Class<?>) row[1]).isInstance(Home.top(home)));
        }
        // After every row has been opened and Home tapped last, only one entry is left on the back
        // stack.
        assertEquals("back home, the menu's rows are popped", 1, home.getSupportFragmentManager().getBackStackEntryCount());

        // These labels open dialogs instead of screens. Each is paired with a string its dialog
        // must show, for example logout with txt_are_you_sure_want_to_logout.
        int[][] dialogs = {{R.string.base_menu_switch_transportation, R.string.app_name},
                {R.string.logout, R.string.txt_are_you_sure_want_to_logout}, {R.string.exit, R.string.txt_are_you_sure_want_to_exit}};
        for (int[] d : dialogs) {
            Home.menu(home, d[0]);
            host.runUntil(() -> false, 200);
            // getLatestDialog is the dialog just opened. Dismissing it keeps it from being taken
            // for the next label's dialog.
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(AppHost.texts(shown.getWindow().getDecorView()).contains(home.getString(d[1])));
            shown.dismiss();
        }
    }
}

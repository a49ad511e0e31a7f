// The walk from the start by touch on a phone of 360 x 740 dp, drawn with native graphics: on each screen
// and dialog reached, every control and text the code uses has room, lies on the screen and is the view
// that a finger's tap at its middle reaches.
package com.renrelio.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renrelio.hybrid.futuretrips.FutureTripsParent;
import com.renrelio.hybrid.registration.LoginFragment;
import com.renrelio.hybrid.registration.SmsVerification;
import com.renrelio.hybrid.registration.WaitForSmsFragment;
import com.renrelio.hybrid.slidemenu.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics make layout and drawing give real sizes and pixels, on a screen of 360 × 740 dp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkTest {

    /**
     * Set at the start of the test and read by tap, screen and dialog.
     */
    private AppHost host;

    @Test
    public void fromTheStartEachControlHasRoomAndTakesATap() throws Exception {
        host = new AppHost();
        // Gives the device an ANDROID_ID before the app starts and can read it.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The back end holds the user the walk signs in as, with one community marked "Y".
        host.store.addUser("annoneil", "Secret99", "US.2175550123", "Ann|Oneil", "ann@example.com").communities.put("cityride", "Y");
        host.launch();
        // Each wait fails with describe() as its message, showing what was on screen instead.
        assertTrue(host.describe(), host.runUntil(() -> host.shown(LoginFragment.class) != null, 30000));
        View login = screen();

        // Opens the can't-access dialog and answers it with its positive button, then answers the
        // next dialog with its negative one, so both dialogs are checked and the walk comes back
        // to the login screen.
        tap(login.findViewById(R.id.tvCantAccess));
        tap(dialog(R.string.i_donnt_know_my_password).findViewById(android.R.id.button1));
        tap(dialog(R.string.send_request).findViewById(android.R.id.button2));
        ((TextView) login.findViewById(R.id.userid)).setText("annoneil");
        ((TextView) login.findViewById(R.id.password)).setText("Secret99");
        // The fields get their text directly, but signing in goes through a tap, so the button's
        // place on screen is checked too.
        tap(login.findViewById(R.id.userid_sign_in_button));
        assertTrue(host.describe(), host.runUntilScreen(SmsVerification.class, 20000));
        TextView phone = host.current().findViewById(R.id.et_Phone);
        // Waits until the app has filled in the phone field itself.
        assertTrue(host.describe(), host.runUntil(() -> phone.length() > 0, 5000));
        tap(screen().findViewById(R.id.bt_submit));
        tap(dialog(R.string.we_will_verify_number).findViewById(android.R.id.button1));
        assertTrue(host.describe(), host.runUntil(() -> host.shown(WaitForSmsFragment.class) != null, 20000));
        View waiting = screen();
        // The last message in the back end's outbox; only the digits of its second element are
        // typed as the code.
        String[] sms = host.store.outbox.get(host.store.outbox.size() - 1);
        ((TextView) waiting.findViewById(R.id.et_otp)).setText(sms[1].replaceAll("\\D", ""));
        tap(waiting.findViewById(R.id.bt_verify));
        assertTrue(host.describe(), host.runUntilScreen(HomeScreen.class, 30000));
        // A condition that never holds runs the host for one real second, so the home screen
        // finishes loading before it is checked.
        host.runUntil(() -> false, 1000);

        HomeScreen home = (HomeScreen) host.current();
        tap(screen().findViewById(R.id.iv_menu));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView menu = home.findViewById(R.id.base_menu_list);
        // The open drawer's list is checked before any of its rows is tapped.
        checked(menu);
        // Only rows on screen have child views, and a row's child index is its adapter position
        // minus the first visible position.
        for (int i = menu.getFirstVisiblePosition(); i <= menu.getLastVisiblePosition(); i++) {
            if (((Item) menu.getItemAtPosition(i)).title.equals(home.getString(R.string.future_trips))) {
                tap(menu.getChildAt(i - menu.getFirstVisiblePosition()));
            }
        }
        assertTrue(host.describe(), host.runUntil(() -> host.shown(FutureTripsParent.class) != null, 5000));
        host.runUntil(() -> false, 1000);
        // The tab views are the children of the strip's first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen().findViewById(R.id.pager_tab_strip)).getChildAt(0);
        ViewPager pages = host.current().findViewById(R.id.pager);
        // Tabs are tapped from last to first, so each tap moves the pager and the assertion
        // reflects that tap rather than the default first page.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tap(tabs.getChildAt(i));
            assertEquals(i, pages.getCurrentItem());
            screen();
        }
    }

    /** The screen on top, once checked. */
    private View screen() {
        // Checks the window's decor view, so the app bar, drawer and content are all covered.
        return checked(host.current().getWindow().getDecorView());
    }

    /** The showing dialog with this text, once checked. */
    private View dialog(int text) {
        // The dialog is found by the text of a string resource.
        Dialog d = AppHost.dialog(host.app.getString(text));
        assertTrue(host.describe(), d != null);
        return checked(d.getWindow().getDecorView());
    }

    private View checked(View root) {
        List<String> faults = new ArrayList<>();
        check(root, faults);
        // All faults of one tree are reported in one failure, after the screen's description.
        assertTrue(host.describe() + "\n" + faults, faults.isEmpty());
        return root;
    }

    /** Each shown text, picture and clickable view has room and lies on the screen (or in a view that scrolls); a clickable one takes a tap and has a word, picture or background. */
    private static void check(View v, List<String> faults) {
        // A WebView's page is not made of views, so it is skipped with everything under it, as are
        // hidden views.
        if (!v.isShown() || v instanceof WebView) return;
        // A TextView is empty with no text and no hint, an ImageView with no drawable, and any
        // other view when it has no children.
        boolean empty = v instanceof TextView ? ((TextView) v).getText().length() == 0 && ((TextView) v).getHint() == null
                : v instanceof ImageView ? ((ImageView) v).getDrawable() == null
                : !(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0;
        // Checks every clickable view and every text or image view that shows something; plain
        // layout groups are only walked.
        if (v.isClickable() || !empty && (v instanceof TextView || v instanceof ImageView)) {
            // App resource IDs have 0x7f as their top byte, so only those are named by their
            // resource entry; any other view is named by its class.
            String name = v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
            Rect r = new Rect();
            // Seen means at least half its width and half its height are visible; a button 100 px
            // wide with only 40 px in view is not seen.
            boolean seen = v.getGlobalVisibleRect(r) && r.width() * 2 >= v.getWidth() && r.height() * 2 >= v.getHeight();
            // Only the first fault found for a view is recorded.
            if (v.getWidth() == 0 || v.getHeight() == 0) faults.add(name + " is " + v.getWidth() + " x " + v.getHeight() + " px");
            else if (empty && v.getBackground() == null) faults.add(name + " has no word or picture");
            else if (!seen && !scrolls(v)) faults.add(name + " is off the screen");
            else if (seen && v.isClickable() && !reaches(v)) faults.add(name + " is covered");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(((ViewGroup) v).getChildAt(i), faults);
        }
    }

    /**
     * A view off the screen is allowed when some ancestor scrolls or pages, since the user can
     * bring it into view.
     */
    private static boolean scrolls(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof NestedScrollView || p instanceof AbsListView
                    || p instanceof RecyclerView || p instanceof ViewPager) return true;
        }
        return false;
    }

    /** Whether a tap at the middle of v reaches it: no clickable view lies above it there, unless an opaque one hides it. */
    private static boolean reaches(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The point is the view's middle in window coordinates, the same point tap uses.
        View hit = hit(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
        // Walks up from the deepest view at that point: reaching v or a view around it means the
        // tap lands on v, an opaque background ends the walk as reached, and a clickable view met
        // first takes the tap, so v counts as covered.
        for (View p = hit; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == v || p instanceof ViewGroup && isAncestor((ViewGroup) p, v)) return true;
            if (p.getBackground() != null && p.getBackground().getOpacity() == PixelFormat.OPAQUE) return true;
            if (p.isClickable()) return false;
        }
        return true;
    }

    private static boolean isAncestor(ViewGroup g, View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) if (p == g) return true;
        return false;
    }

    /**
     * Children are tried last to first, since later children are drawn over earlier ones; the
     * deepest shown view holding the point is returned.
     */
    private static View hit(View v, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                int[] at = new int[2];
                c.getLocationInWindow(at);
                if (c.isShown() && x >= at[0] && y >= at[1] && x < at[0] + c.getWidth() && y < at[1] + c.getHeight()) return hit(c, x, y);
            }
        }
        return v;
    }

    /** A finger's tap at the middle of the view, through the window it is in. */
    private void tap(View v) {
        // A null view fails with a message instead of a NullPointerException.
        assertTrue("nothing to tap", v != null);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events go to the root view, so parents and overlays can intercept them as they
        // would a real finger; a down and an up 50 ms apart at one point make a click.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Lets the app react for 300 ms of real time.
        host.runUntil(() -> false, 300);
        View screen = host.current().getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Thirty frames with 16 ms of simulated time between them, about 480 ms in all, let drawer
        // and scroll animations reach their end before the next check.
        for (int i = 0; i < 30; i++) {
            screen.draw(new Canvas(frame)); // the screen's frames, which move a drawer or a scroll along
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}

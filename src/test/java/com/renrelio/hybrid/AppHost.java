// Test host: plays Android's part for the app under Robolectric against the back-end replacement
// (stubs/server). It launches activities as Android would, runs the main looper and the simulated
// clock while background work (AsyncTask, OkHttp, WebSocket) runs in real time, grants the
// permissions the app asks for as a user who says yes, and starts every activity the app asks for.
package com.renrelio.hybrid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renrelio.hybrid.slidemenu.Item;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.BackendServer;
import server.Store;

public final class AppHost {

    /** The app's singletons that hold a Context or database; a new process starts without them. */
    private static final String[] SINGLETONS = {"utils.PreferencesManager", "sqlite.DataSource", "sqlite.RydeSqlHelper",
            "utils.LogHelper", "utils.ConsoleLogHelper", "globalvariable.GlobalVar", "gps.GPS", "NotificationHolder",
            "bustracking.application.RealmManager", "bustracking.services.ApiService", "bustracking.services.GpsApiService"};
    private static final long STEP_MS = 100;

    public final Application app = RuntimeEnvironment.getApplication();
    /** the back end's store, fresh for this host */
    public final Store store;
    /** where the host reports what it does for the app (starts, grants); silent unless set */
    public Consumer<String> log = line -> { };
    /** set when the user says no to Android's permission requests */
    public boolean deniesPermissions;
    /** what the app asked other apps for (dialer, camera, speech...), for a test to answer */
    public final List<Intent> outside = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final Map<Activity, PermissionsRequest> answered = new IdentityHashMap<>();
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());

    /** A new app process on a device whose back end is up with a fresh store: what an earlier process left running ends first and its replies are dropped. */
    public AppHost() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 3000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) Thread.sleep(10);
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        BackendServer.start();
        store = BackendServer.reset();
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName("com.renrelio.hybrid." + name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The command as a slow network gives it: asked opens when a request comes, which is answered once answer opens. */
    public static BackendServer.Command held(BackendServer.Command command, CountDownLatch asked, CountDownLatch answer) {
        return (s, d) -> {
            asked.countDown();
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return command.reply(s, d);
        };
    }

    /** The device's clock goes to a zone where it is now about noon, so that a test's times fall on one day at any hour it runs. */
    public static void atNoon() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minute = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        int offset = (12 * 60 - minute + 1440 + 720) % 1440 - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /** The launcher icon: SplashActivity with MAIN / LAUNCHER. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, "com.renrelio.hybrid.splash.SplashActivity");
        return start(intent);
    }

    /** The device of a registered user, as the app keeps it after a sign-in for its next start. */
    public PreferencesManager registered(String userId, String password) {
        PreferencesManager prefs = PreferencesManager.getInstance(app);
        prefs.setValue(AppUtils.DEVICE_REGISTERED, "Y");
        prefs.setValue(AppUtils.USERID, userId);
        prefs.setValue(AppUtils.USERPASSWORD, password);
        return prefs;
    }

    /** Starts an activity as Android would: the one on top pauses, the new one is created and resumed. */
    public Activity start(Intent intent) {
        ActivityInfo info;
        try {
            info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("no such activity in the manifest: " + intent.getComponent());
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        for (int i = running.size() - 1; i >= 0; i--) {
            Activity a = running.get(i).get();
            if (a.isFinishing() || !a.getClass().getName().equals(info.name)) continue;
            if (!clearTop && !(singleTop && i == running.size() - 1)) break;
            for (int j = running.size() - 1; j > i; j--) running.get(j).get().finish();
            if (singleTop) {
                settle();
                running.get(i).newIntent(intent);
                return a;
            }
            a.finish();
            break;
        }
        ActivityController<? extends Activity> top = running.isEmpty() ? null : running.get(running.size() - 1);
        boolean hide = top != null && !stopped.contains(top.get());
        log.accept("host: starts " + info.name.substring(info.name.lastIndexOf('.') + 1));
        if (hide) top.pause();
        try {
            running.add(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (hide) {
            top.stop();
            stopped.add(top.get());
        }
        settle();
        return current();
    }

    /** The activity on top, or null. */
    public Activity current() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    /**
     * Runs the host until the condition holds; false when the time limit (real ms) passes first.
     * The condition is read under the store's lock, which the back end holds through each command,
     * so it never sees a command half done.
     */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            synchronized (store) {
                if (condition.getAsBoolean()) return true;
            }
            if (System.currentTimeMillis() > end) return false;
        }
    }

    public boolean runUntilScreen(Class<? extends Activity> cls, long timeoutMs) {
        return runUntil(() -> cls.isInstance(current()), timeoutMs);
    }

    /**
     * One turn of the host: it answers what the app asked for (permissions, activities), then the
     * main looper runs what is due; while background work runs it waits real time, else the
     * simulated clock moves on a small step.
     */
    public void step() {
        answerPermissions();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) start(next);
        else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            log.accept("host: no screen here for " + next);
            outside.add(next);
        }
        settle();
        shadowOf(Looper.getMainLooper()).idle();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        if (!busy) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            Thread.sleep(busy ? 10 : 1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Activities that finished are stopped and destroyed; the one now on top is resumed. */
    private void settle() {
        boolean removed = false;
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = running.get(i);
            if (!c.get().isFinishing()) continue;
            if (!stopped.remove(c.get())) c.pause().stop();
            c.destroy();
            running.remove(i);
            removed = true;
            returnResult(c.get());
        }
        if (removed && stopped.remove(current())) running.get(running.size() - 1).restart().resume();
    }

    /** A result the finished activity set goes to the activity below, if that one started it for a result. */
    private void returnResult(Activity done) {
        int code = shadowOf(done).getResultCode();
        if (current() == null || code == Activity.RESULT_CANCELED && shadowOf(done).getResultIntent() == null) return;
        try {
            shadowOf(current()).receiveResult(done.getIntent(), code, shadowOf(done).getResultIntent());
        } catch (NullPointerException notForResult) {
            // Android drops a result nobody asked for
        }
    }

    /**
     * The user says yes: to the app's own "permission required" explanation (its positive button)
     * and to Android's permission request, which is granted (or denied, when deniesPermissions is
     * set) and answered as Android would.
     */
    private void answerPermissions() {
        String required = app.getString(R.string.require_permission);
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            View ok = d.findViewById(android.R.id.button1);
            if (!d.isShowing() || ok == null || !texts(d.getWindow().getDecorView()).contains(required)) continue;
            log.accept("user: OK to " + texts(d.getWindow().getDecorView()));
            ok.performClick();
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
            Activity a = c.get();
            PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            if (request == null || answered.get(a) == request) continue;
            answered.put(a, request);
            log.accept("host: " + (deniesPermissions ? "denies " : "grants ") + String.join(", ", request.requestedPermissions));
            if (!deniesPermissions) shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, deniesPermissions ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /** The screen: activity, visible fragments, texts on screen, and any dialog showing. */
    public String describe() {
        Activity a = current();
        if (a == null) return "(no activity)";
        StringBuilder s = new StringBuilder(a.getClass().getSimpleName());
        List<String> fragments = new ArrayList<>();
        if (a instanceof FragmentActivity) visibleFragments(((FragmentActivity) a).getSupportFragmentManager().getFragments(), fragments);
        if (!fragments.isEmpty()) s.append(" ").append(fragments);
        s.append("\n  texts: ").append(texts(a.getWindow().getDecorView()));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) s.append("\n  dialog ").append(d.getClass().getSimpleName()).append(": ").append(texts(d.getWindow().getDecorView()));
        }
        return s.toString();
    }

    private static void visibleFragments(List<Fragment> list, List<String> out) {
        for (Fragment f : list) {
            if (!f.isVisible()) continue;
            out.add(f.getClass().getSimpleName());
            visibleFragments(f.getChildFragmentManager().getFragments(), out);
        }
    }

    /** The texts shown in a view tree (an empty field shows its hint in brackets). */
    /** The device's geocoder: every point lies in Springfield, IL (Google's geocoding can't be reached here). */
    @Implements(Geocoder.class)
    public static class Geocoding {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "Springfield, IL 62701, USA");
            a.setLatitude(lat);
            a.setLongitude(lng);
            a.setLocality("Springfield");
            a.setSubAdminArea("Sangamon County");
            a.setAdminArea("IL");
            a.setPostalCode("62701");
            a.setCountryName("United States");
            a.setCountryCode("US");
            return Collections.singletonList(a);
        }
    }

    /** The visible fragment of this class on the activity on top (child fragments too), or null. */
    public <T extends Fragment> T shown(Class<T> cls) {
        if (!(current() instanceof FragmentActivity)) return null;
        List<Fragment> all = new ArrayList<>(((FragmentActivity) current()).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (cls.isInstance(f) && f.isVisible()) return cls.cast(f);
            if (f.isAdded()) all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The dialog showing now with a text that contains this one, or null. */
    public static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text))) return d;
        }
        return null;
    }

    /** The user taps the side menu's row with this title. */
    public static void menu(Activity screen, int title) {
        ListView list = screen.findViewById(R.id.base_menu_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Item) list.getItemAtPosition(i)).title.equals(screen.getString(title))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no menu row " + screen.getString(title));
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim().replaceAll("\\s+", " ");
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) text = "[" + t.getHint() + "]";
            if (!text.isEmpty()) out.add(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

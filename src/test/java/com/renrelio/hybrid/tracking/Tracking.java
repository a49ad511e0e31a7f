// What the tracking tests share: a signed-in user on the home screen, with tracking state as a new
// process has it, and a look at the fragment shown.
package com.renrelio.hybrid.tracking;


import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.AppUtilsBusTracker;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.community.JoinedCommunitiesScreen_New;
import com.renrelio.hybrid.utils.AppUtils;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;

final class Tracking {

    private Tracking() {
    }

    /** Ann, a member of City Ride, signed in: the home screen after the start. */
    static HomeScreen signIn(AppHost host) {
        ShadowChoreographer.setPaused(true);
        // Play services' map renderer can't run here: marker icons stand for nothing
        BitmapDescriptorFactory.zza((zze) Proxy.newProxyInstance(zze.class.getClassLoader(), new Class<?>[]{zze.class},
                (p, m, a) -> m.getReturnType() == IObjectWrapper.class ? ObjectWrapper.wrap(m.getName()) : null));
        RealmManager.getInstance().reset();
        AppUtilsBusTracker.isRoutesRefreshed = false;
        AppUtils.mRouteEndTime = new HashMap<>();
        AppUtils.mTempCommunityId = "";
        JoinedCommunitiesScreen_New.mCommunityArrayList = null;
        try {
            Field alert = AppUtils.class.getDeclaredField("mAlertDialog");
            alert.setAccessible(true);
            alert.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        host.store.addUser("annoneil", "secret1", "US.2175550123", "Ann|Oneil", "ann@example.com").communities.put("cityride", "Y");
        host.registered("annoneil", "secret1");
        host.launch();
        if (!host.runUntil(() -> shown(host, HomeScreenFragment.class) != null, 60000)) throw new AssertionError(host.describe());
        return (HomeScreen) host.current();
    }

    /** The side menu's row with this title, tapped. */
    static void menu(HomeScreen home, int title) {
        AppHost.menu(home, title);
    }

    /** The visible fragment of this class on the screen on top, or null. */
    static <T extends Fragment> T shown(AppHost host, Class<T> cls) {
        return host.shown(cls);
    }
}

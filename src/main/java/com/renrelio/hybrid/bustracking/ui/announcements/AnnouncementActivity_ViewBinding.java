/*
 * Links an AnnouncementActivity's ib_hamburger view to its hamburgerClicked method, and later
 * removes that link. The constructor finds the required view under the given root and installs a
 * debouncing click listener on it. unbind clears the listener and drops both references, and it
 * can run only once.
 */
package com.renrelio.hybrid.bustracking.ui.announcements;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class AnnouncementActivity_ViewBinding implements Unbinder {
    private AnnouncementActivity target;

    private View view7f0901f0;

    @UiThread
    public AnnouncementActivity_ViewBinding(AnnouncementActivity target) {
        // Uses the window's decor view as the root, so the lookup covers the activity's whole view
        // tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AnnouncementActivity_ViewBinding(final AnnouncementActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ib_hamburger, "method 'hamburgerClicked'");
        view7f0901f0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hamburgerClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AnnouncementActivity target = this.target;
        // A second call to unbind lands here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f0901f0.setOnClickListener(null);
        view7f0901f0 = null;
    }
}

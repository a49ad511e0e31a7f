/*
 * Links a BusSystemActivity's ib_hamburger view to hamburgerClicked through a debouncing click
 * listener, finding the view under the given root. unbind removes that listener and clears both
 * held references. Calling unbind a second time throws IllegalStateException, because target is
 * already null.
 */
package com.renrelio.hybrid.bustracking.ui.bus_system;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class BusSystemActivity_ViewBinding implements Unbinder {
    private BusSystemActivity target;

    private View view7f0901f0;

    @UiThread
    public BusSystemActivity_ViewBinding(BusSystemActivity target) {
        // Using the decor view as the root lets the lookup reach every view in the activity
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusSystemActivity_ViewBinding(final BusSystemActivity target, View source) {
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
        BusSystemActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listener stops later clicks from reaching the cleared target.
        view7f0901f0.setOnClickListener(null);
        view7f0901f0 = null;
    }
}

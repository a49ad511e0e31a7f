/*
 * Connects RoutesToggleFragment's annotated fields to the views in its inflated layout and sends
 * bt_return clicks to showMapFragment; unbind undoes all of this. The constructor looks up each
 * view by id and casts it. It fails with a message naming the field when a view is missing or has
 * the wrong type.
 */
package com.renrelio.hybrid.communitytracking;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class RoutesToggleFragment_ViewBinding implements Unbinder {
    private RoutesToggleFragment target;

    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View viewBtReturn;

    @UiThread
    public RoutesToggleFragment_ViewBinding(final RoutesToggleFragment target, View source) {
        this.target = target;

        View view;
        target.lvRoutes = Utils.findRequiredViewAsType(source, R.id.lv_subscribed, "field 'lvRoutes'", ListView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_return, "field 'btReturn' and method 'showMapFragment'");
        target.btReturn = Utils.castView(view, R.id.bt_return, "field 'btReturn'", Button.class);
        viewBtReturn = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
        // closes the fragment only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMapFragment();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RoutesToggleFragment target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvRoutes = null;
        target.etSearch = null;
        target.btReturn = null;

        viewBtReturn.setOnClickListener(null);
        viewBtReturn = null;
    }
}

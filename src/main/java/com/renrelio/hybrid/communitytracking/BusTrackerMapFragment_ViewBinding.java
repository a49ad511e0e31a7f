/*
 * Finds the fragment's route views inside a root view, stores them in the fragment's fields and
 * wires the routes icon to showToggleRoutes. unbind clears those fields and the click listener,
 * and can run only once per binding.
 */
package com.renrelio.hybrid.communitytracking;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class BusTrackerMapFragment_ViewBinding implements Unbinder {
  private BusTrackerMapFragment target;

  private View ivRoutesView;

  @UiThread
  public BusTrackerMapFragment_ViewBinding(final BusTrackerMapFragment fragment, View source) {
    this.target = fragment;

    View view;
    // Throws if the id is not found under source; the text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_routes, "field 'iv_routes' and method 'showToggleRoutes'");
    fragment.iv_routes = Utils.castView(view, R.id.iv_routes, "field 'iv_routes'", ImageView.class);
    // Kept so unbind can detach the click listener later.
    ivRoutesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.showToggleRoutes();
      }
    });
    fragment.lvRoutes = Utils.findRequiredViewAsType(source, R.id.lv_routes, "field 'lvRoutes'", ExpandableListView.class);
    fragment.ll_no_routes = Utils.findRequiredViewAsType(source, R.id.ll_no_routes, "field 'll_no_routes'", LinearLayout.class);
    fragment.vBottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'vBottomSheet'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BusTrackerMapFragment target = this.target;
    // A second unbind throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_routes = null;
    target.lvRoutes = null;
    target.ll_no_routes = null;
    target.vBottomSheet = null;

    // Removing the listener drops its reference to the fragment.
    ivRoutesView.setOnClickListener(null);
    ivRoutesView = null;
  }
}

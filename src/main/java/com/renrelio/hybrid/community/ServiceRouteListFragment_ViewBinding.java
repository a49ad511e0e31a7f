/*
 * Links ServiceRouteListFragment's mSupplierRecyclerView field to the rv_supplier view inside the
 * fragment's inflated layout, and clears that field again on unbind.
 */
package com.renrelio.hybrid.community;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class ServiceRouteListFragment_ViewBinding implements Unbinder {
  private ServiceRouteListFragment target;

  @UiThread
  public ServiceRouteListFragment_ViewBinding(ServiceRouteListFragment target, View source) {
    this.target = target;

    // Throws immediately if rv_supplier is missing or is not a RecyclerView.
    target.mSupplierRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_supplier, "field 'mSupplierRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceRouteListFragment target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSupplierRecyclerView = null;
  }
}

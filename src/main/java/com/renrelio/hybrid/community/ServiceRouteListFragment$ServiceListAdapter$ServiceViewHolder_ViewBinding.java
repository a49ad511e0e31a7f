/*
 * Attaches the supplier name, location and favourite button of one ServiceRouteListFragment row
 * holder to views found inside that row, and detaches them on unbind. ServiceViewHolder's
 * constructor triggers this through ButterKnife.bind, so the fields are set before the adapter
 * writes data into them.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class ServiceRouteListFragment$ServiceListAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
  private ServiceRouteListFragment.ServiceListAdapter.ServiceViewHolder target;

  @UiThread
  public ServiceRouteListFragment$ServiceListAdapter$ServiceViewHolder_ViewBinding(
      ServiceRouteListFragment.ServiceListAdapter.ServiceViewHolder target, View source) {
    this.target = target;

    target.supplierTextView = Utils.findRequiredViewAsType(source, R.id.tvService, "field 'supplierTextView'", TextView.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'locationTextView'", TextView.class);
    // cb_comm must be an ImageButton in the row layout; any other view type makes the lookup
    // throw.
    target.favoriteButton = Utils.findRequiredViewAsType(source, R.id.cb_comm, "field 'favoriteButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceRouteListFragment.ServiceListAdapter.ServiceViewHolder target = this.target;
    // Clearing twice throws, since the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.supplierTextView = null;
    target.locationTextView = null;
    target.favoriteButton = null;
  }
}

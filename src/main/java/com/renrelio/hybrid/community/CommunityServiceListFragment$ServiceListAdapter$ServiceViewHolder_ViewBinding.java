/*
 * Fills the five view fields of one service row's holder by looking each id up inside that row's
 * view, and empties them again on unbind. The adapter in CommunityServiceListFragment reads these
 * fields in onBindViewHolder, so the constructor must run before the first bind. unbind may be
 * called only once.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class CommunityServiceListFragment$ServiceListAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
  private CommunityServiceListFragment.ServiceListAdapter.ServiceViewHolder target;

  @UiThread
  public CommunityServiceListFragment$ServiceListAdapter$ServiceViewHolder_ViewBinding(CommunityServiceListFragment.ServiceListAdapter.ServiceViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches only inside the row's own view and casts the result to the field's
    // type. The quoted field name is the text the library reports if the lookup fails.
    target.supplierTextView = Utils.findRequiredViewAsType(source, R.id.tvService, "field 'supplierTextView'", TextView.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'locationTextView'", TextView.class);
    target.favoriteButton = Utils.findRequiredViewAsType(source, R.id.cb_comm, "field 'favoriteButton'", ImageButton.class);
    target.mSuppName = Utils.findRequiredViewAsType(source, R.id.suppName, "field 'mSuppName'", TextView.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'rlParent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityServiceListFragment.ServiceListAdapter.ServiceViewHolder target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.supplierTextView = null;
    target.locationTextView = null;
    target.favoriteButton = null;
    target.mSuppName = null;
    target.rlParent = null;
  }
}

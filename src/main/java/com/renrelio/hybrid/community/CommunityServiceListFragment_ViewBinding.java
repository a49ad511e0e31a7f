/*
 * Stores the fragment's list view, found by id, in its field, and sets that field to null on
 * unbind. It is created through ButterKnife.bind in onCreateView, which must run before the
 * fragment sets up the list.
 */
package com.renrelio.hybrid.community;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class CommunityServiceListFragment_ViewBinding implements Unbinder {
  private CommunityServiceListFragment target;

  @UiThread
  public CommunityServiceListFragment_ViewBinding(CommunityServiceListFragment target,
      View source) {
    this.target = target;

    target.mSupplierRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_supplier, "field 'mSupplierRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityServiceListFragment target = this.target;
    // Setting target to null first makes a repeated unbind throw rather than clear the field
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSupplierRecyclerView = null;
  }
}

/*
 * Looks up the list view and the no-data panel in the inflated view and stores them in the
 * screen's fields. unbind nulls those fields and clears its own target, so a second unbind throws
 * IllegalStateException.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class CommunityServiceScreen_ViewBinding implements Unbinder {
  private CommunityServiceScreen target;

  @UiThread
  public CommunityServiceScreen_ViewBinding(CommunityServiceScreen target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing or the view has another type,
    // naming the field in the message.
    target.mServicesListView = Utils.findRequiredViewAsType(source, R.id.lv_services, "field 'mServicesListView'", ListView.class);
    target.mNodataRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'mNodataRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityServiceScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServicesListView = null;
    target.mNodataRelativeLayout = null;
  }
}

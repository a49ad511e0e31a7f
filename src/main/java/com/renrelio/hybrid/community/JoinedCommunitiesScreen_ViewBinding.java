/*
 * Fills the list and no-data layout fields of a JoinedCommunitiesScreen from a root view and nulls
 * them again in unbind(); no click listeners are attached here.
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

public class JoinedCommunitiesScreen_ViewBinding implements Unbinder {
  private JoinedCommunitiesScreen target;

  @UiThread
  public JoinedCommunitiesScreen_ViewBinding(JoinedCommunitiesScreen target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is missing from source; the quoted description goes
    // into that message.
    target.mJoinedCommunityListView = Utils.findRequiredViewAsType(source, R.id.lv_communities, "field 'mJoinedCommunityListView'", ListView.class);
    target.mNodataRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'mNodataRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinedCommunitiesScreen target = this.target;
    // A null target marks an unbind that has already run, so a second call throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJoinedCommunityListView = null;
    target.mNodataRelativeLayout = null;
  }
}

/*
 * Fills the six view fields of a community row holder from views found by id in an inflated row,
 * and nulls them again on unbind. The constructor does the lookups and unbind clears them, so each
 * binding can be cleared once.
 */
package com.renrelio.hybrid;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomeScreenFragment$CommunitylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, and the null marks the binding as cleared.
   */
  private HomeScreenFragment.CommunitylistAdapter.ViewHolder target;

  @UiThread
  public HomeScreenFragment$CommunitylistAdapter$ViewHolder_ViewBinding(HomeScreenFragment.CommunitylistAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type. The
    // quoted text names the field in that error.
    target.tvCommunityName = Utils.findRequiredViewAsType(source, R.id.tv_community_name, "field 'tvCommunityName'", TextView.class);
    target.tvCommunityPhone = Utils.findRequiredViewAsType(source, R.id.tv_community_phone, "field 'tvCommunityPhone'", TextView.class);
    target.tvCommunityDescription = Utils.findRequiredViewAsType(source, R.id.tv_community_description, "field 'tvCommunityDescription'", TextView.class);
    target.btJoin = Utils.findRequiredViewAsType(source, R.id.btJoin, "field 'btJoin'", Button.class);
    target.mParentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'mParentRelativeLayout'", RelativeLayout.class);
    target.ivJoinedCommunity = Utils.findRequiredViewAsType(source, R.id.iv_joined_community, "field 'ivJoinedCommunity'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeScreenFragment.CommunitylistAdapter.ViewHolder target = this.target;
    // A second unbind finds the reference already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommunityName = null;
    target.tvCommunityPhone = null;
    target.tvCommunityDescription = null;
    target.btJoin = null;
    target.mParentRelativeLayout = null;
    target.ivJoinedCommunity = null;
  }
}

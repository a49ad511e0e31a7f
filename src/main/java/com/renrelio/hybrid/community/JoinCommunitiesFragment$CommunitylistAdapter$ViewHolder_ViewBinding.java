/*
 * Binds the six view fields of a CommunitylistAdapter row holder to views found in an inflated
 * row, and clears them again on unbind. ButterKnife.bind in the holder's constructor reaches this
 * class. The constructor keeps the holder in target so that unbind can null the same fields it
 * set.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class JoinCommunitiesFragment$CommunitylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JoinCommunitiesFragment.CommunitylistAdapter.ViewHolder target;

  /**
   * Each lookup throws when source has no view with the id or the view is of another type. The row
   * layout must therefore declare all six ids with these types; for example, ll_parent must be a
   * RelativeLayout.
   */
  @UiThread
  public JoinCommunitiesFragment$CommunitylistAdapter$ViewHolder_ViewBinding(
      JoinCommunitiesFragment.CommunitylistAdapter.ViewHolder target, View source) {
    this.target = target;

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
    JoinCommunitiesFragment.CommunitylistAdapter.ViewHolder target = this.target;
    // target is cleared right after the check, so the first unbind succeeds and any later call
    // finds null and throws.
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

/*
 * Binds the five view fields of a RequestJoinCommunityListAdapter row holder to views in an
 * inflated row, and sets them back to null on unbind. ButterKnife.bind in that holder's
 * constructor reaches this class. The holder is kept in target between the two calls.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class JoinCommunitiesFragment$RequestJoinCommunityListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JoinCommunitiesFragment.RequestJoinCommunityListAdapter.ViewHolder target;

  @UiThread
  public JoinCommunitiesFragment$RequestJoinCommunityListAdapter$ViewHolder_ViewBinding(
      JoinCommunitiesFragment.RequestJoinCommunityListAdapter.ViewHolder target, View source) {
    // Every lookup is required, so a row layout without one of these ids, or with a view of
    // another type, makes the constructor throw. rl_parent must be a RelativeLayout and
    // rbJoinLeave a RadioButton.
    this.target = target;

    target.ivJoinedCommunity = Utils.findRequiredViewAsType(source, R.id.iv_joined_community, "field 'ivJoinedCommunity'", ImageView.class);
    target.tvCommunityName = Utils.findRequiredViewAsType(source, R.id.tv_community_name, "field 'tvCommunityName'", TextView.class);
    target.tvCommunityDescription = Utils.findRequiredViewAsType(source, R.id.tv_community_description, "field 'tvCommunityDescription'", TextView.class);
    target.mParentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mParentRelativeLayout'", RelativeLayout.class);
    target.rbJoinLeave = Utils.findRequiredViewAsType(source, R.id.rbJoinLeave, "field 'rbJoinLeave'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinCommunitiesFragment.RequestJoinCommunityListAdapter.ViewHolder target = this.target;
    // Nulling target after the check lets unbind run once; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivJoinedCommunity = null;
    target.tvCommunityName = null;
    target.tvCommunityDescription = null;
    target.mParentRelativeLayout = null;
    target.rbJoinLeave = null;
  }
}

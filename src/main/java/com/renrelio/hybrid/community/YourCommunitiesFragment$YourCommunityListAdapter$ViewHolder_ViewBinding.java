/*
 * Binds the views of one community list row to its holder and later releases them. The constructor
 * looks up each required view by id in the inflated row and stores it on the holder's fields.
 * unbind clears those fields and can succeed only once for each binding.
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

public class YourCommunitiesFragment$YourCommunityListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in; unbind sets this to null, so a second unbind throws
   * IllegalStateException.
   */
  private YourCommunitiesFragment.YourCommunityListAdapter.ViewHolder target;

  @UiThread
  public YourCommunitiesFragment$YourCommunityListAdapter$ViewHolder_ViewBinding(YourCommunitiesFragment.YourCommunityListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the row has no view with that id or the
    // view is of another type.
    target.ivJoinedCommunity = Utils.findRequiredViewAsType(source, R.id.iv_joined_community, "field 'ivJoinedCommunity'", ImageView.class);
    target.tvCommunityName = Utils.findRequiredViewAsType(source, R.id.tv_community_name, "field 'tvCommunityName'", TextView.class);
    target.tvCommunityPhone = Utils.findRequiredViewAsType(source, R.id.tv_community_phone, "field 'tvCommunityPhone'", TextView.class);
    target.tvCommunityDescription = Utils.findRequiredViewAsType(source, R.id.tv_community_description, "field 'tvCommunityDescription'", TextView.class);
    target.mParentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mParentRelativeLayout'", RelativeLayout.class);
    target.rbJoinLeave = Utils.findRequiredViewAsType(source, R.id.rbJoinLeave, "field 'rbJoinLeave'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YourCommunitiesFragment.YourCommunityListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.ivJoinedCommunity = null;
    target.tvCommunityName = null;
    target.tvCommunityPhone = null;
    target.tvCommunityDescription = null;
    target.mParentRelativeLayout = null;
    target.rbJoinLeave = null;
  }
}

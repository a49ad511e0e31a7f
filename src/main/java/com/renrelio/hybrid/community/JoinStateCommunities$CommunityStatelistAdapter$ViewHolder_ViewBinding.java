/*
 * Wires the six views of one community list row into the row holder's fields and clears them
 * again. The constructor looks up each view by id in the inflated row and checks its type before
 * storing it. unbind nulls the same fields and may run only once per binding.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class JoinStateCommunities$CommunityStatelistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JoinStateCommunities.CommunityStatelistAdapter.ViewHolder target;

  @UiThread
  public JoinStateCommunities$CommunityStatelistAdapter$ViewHolder_ViewBinding(JoinStateCommunities.CommunityStatelistAdapter.ViewHolder target,
      View source) {
    this.target = target;
    // findRequiredViewAsType fails if the id is absent from the row or the view is not of the
    // given class; the quoted text names the field in that failure.
    target.mCommunityNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_commname, "field 'mCommunityNameTextView'", TextView.class);
    target.mCommunityLocationTextView = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mCommunityLocationTextView'", TextView.class);
    target.mSelectButton = Utils.findRequiredViewAsType(source, R.id.cb_comm, "field 'mSelectButton'", Button.class);
    target.mParentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'mParentRelativeLayout'", RelativeLayout.class);
    target.mClickIndicatorImageView = Utils.findRequiredViewAsType(source, R.id.click_indicator, "field 'mClickIndicatorImageView'", ImageView.class);
    target.cbSelected = Utils.findRequiredViewAsType(source, R.id.cb_selected, "field 'cbSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinStateCommunities.CommunityStatelistAdapter.ViewHolder target = this.target;
    // Nulling target before the fields is what lets a second unbind call be detected and rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommunityNameTextView = null;
    target.mCommunityLocationTextView = null;
    target.mSelectButton = null;
    target.mParentRelativeLayout = null;
    target.mClickIndicatorImageView = null;
    target.cbSelected = null;
  }
}

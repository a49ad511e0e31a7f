/*
 * Connects a recycled list row to its ViewHolder by looking up each child view by resource ID and
 * storing it in the matching holder field. unbind() later clears those fields and the held target,
 * and it may succeed only once.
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

public class CommunitylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind(); a null value marks the bindings as already
   * cleared.
   */
  private CommunitylistAdapter.ViewHolder target;

  @UiThread
  public CommunitylistAdapter$ViewHolder_ViewBinding(CommunitylistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the ID is missing from the row or the view has a different
    // type; the quoted string names the field in that failure message.
    target.mCommunityNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_commname, "field 'mCommunityNameTextView'", TextView.class);
    target.mCommunityLocationTextView = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mCommunityLocationTextView'", TextView.class);
    target.mSelectButton = Utils.findRequiredViewAsType(source, R.id.cb_comm, "field 'mSelectButton'", Button.class);
    target.mParentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'mParentRelativeLayout'", RelativeLayout.class);
    target.mClickIndicatorImageView = Utils.findRequiredViewAsType(source, R.id.click_indicator, "field 'mClickIndicatorImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunitylistAdapter.ViewHolder target = this.target;
    // A second unbind() call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommunityNameTextView = null;
    target.mCommunityLocationTextView = null;
    target.mSelectButton = null;
    target.mParentRelativeLayout = null;
    target.mClickIndicatorImageView = null;
  }
}

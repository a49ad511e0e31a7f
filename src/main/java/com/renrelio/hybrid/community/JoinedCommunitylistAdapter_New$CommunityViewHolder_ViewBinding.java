/*
 * Assigns the five views of one community row, found by id in the row's root view, to a
 * CommunityViewHolder's fields and nulls them in unbind(). ButterKnife.bind(this, vw) in the
 * holder's constructor leads here, so the holder's fields are filled by the time its constructor
 * returns.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class JoinedCommunitylistAdapter_New$CommunityViewHolder_ViewBinding implements Unbinder {
  private JoinedCommunitylistAdapter_New.CommunityViewHolder target;

  @UiThread
  public JoinedCommunitylistAdapter_New$CommunityViewHolder_ViewBinding(
      JoinedCommunitylistAdapter_New.CommunityViewHolder target, View source) {
    this.target = target;

    target.mCommunityNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_commname, "field 'mCommunityNameTextView'", TextView.class);
    target.mCommunityLocationTextView = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mCommunityLocationTextView'", TextView.class);
    // mSelectButton is looked up as an ImageView; if cb_comm names a view of another class, this
    // call throws rather than leaving the field null.
    target.mSelectButton = Utils.findRequiredViewAsType(source, R.id.cb_comm, "field 'mSelectButton'", ImageView.class);
    target.mParentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'mParentRelativeLayout'", RelativeLayout.class);
    target.mCommunityImageView = Utils.findRequiredViewAsType(source, R.id.ivCommunity, "field 'mCommunityImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinedCommunitylistAdapter_New.CommunityViewHolder target = this.target;
    // Once target is null the binding is spent, and any later unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommunityNameTextView = null;
    target.mCommunityLocationTextView = null;
    target.mSelectButton = null;
    target.mParentRelativeLayout = null;
    target.mCommunityImageView = null;
  }
}

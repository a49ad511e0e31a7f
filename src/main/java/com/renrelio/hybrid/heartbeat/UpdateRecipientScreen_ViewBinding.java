/*
 * Connects the fragment's view fields to views found by id in the inflated layout, and releases
 * them again. The constructor assigns every field. unbind sets the same fields to null and makes
 * the binding single-use.
 */
package com.renrelio.hybrid.heartbeat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class UpdateRecipientScreen_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks the binding as released.
   */
  private UpdateRecipientScreen target;

  @UiThread
  public UpdateRecipientScreen_ViewBinding(UpdateRecipientScreen target, View source) {
    this.target = target;

    // Each id must exist in source with the given type, or the lookup fails. The quoted field name
    // is used in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv_renrelioContact, "field 'mRecyclerView'", RecyclerView.class);
    target.mInviteFriendsButton = Utils.findRequiredViewAsType(source, R.id.bt_inviteFriends, "field 'mInviteFriendsButton'", Button.class);
    target.mDoneButton = Utils.findRequiredViewAsType(source, R.id.bt_done, "field 'mDoneButton'", Button.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.bt_back, "field 'mBackButton'", Button.class);
    target.mCloseImageButton = Utils.findRequiredViewAsType(source, R.id.ib_Cancel, "field 'mCloseImageButton'", ImageButton.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.et_recipentName, "field 'mSearchEditText'", EditText.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateRecipientScreen target = this.target;
    // A second call to unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so the binding stops holding the fragment.
    this.target = null;

    target.mRecyclerView = null;
    target.mInviteFriendsButton = null;
    target.mDoneButton = null;
    target.mBackButton = null;
    target.mCloseImageButton = null;
    target.mSearchEditText = null;
    target.mSwipeRefreshLayout = null;
    target.mCoordinatorLayout = null;
  }
}

/*
 * Connects HeartbeatRecipientsScreen's view fields to views in the inflated layout by id, and
 * clears them again on unbind.
 */
package com.renrelio.hybrid.heartbeat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class HeartbeatRecipientsScreen_ViewBinding implements Unbinder {
	private HeartbeatRecipientsScreen target;

	@UiThread
	public HeartbeatRecipientsScreen_ViewBinding (HeartbeatRecipientsScreen target, View source) {
		this.target = target;

		// Each lookup finds the id in source and casts it; a missing view or one of the wrong type
		// throws, with the quoted field name used in that error.
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recipients_list, "field 'mRecyclerView'", RecyclerView.class);
		target.mDoneButton = Utils.findRequiredViewAsType(source, R.id.bt_done, "field 'mDoneButton'", Button.class);
		target.mBackButton = Utils.findRequiredViewAsType(source, R.id.bt_back, "field 'mBackButton'", Button.class);
		target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.et_recipientName, "field 'mSearchEditText'", EditText.class);
		target.mInviteFriendsButton = Utils.findRequiredViewAsType(source, R.id.bt_inviteFriends, "field 'mInviteFriendsButton'", Button.class);
		target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
		target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);

	}

	@Override
	@CallSuper
	public void unbind () {
		HeartbeatRecipientsScreen target = this.target;
		// target is nulled before the fields are cleared, so a second unbind is detected here and
		// throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
		target.mDoneButton = null;
		target.mBackButton = null;
		target.mSearchEditText = null;
		target.mInviteFriendsButton = null;
		target.mSwipeRefreshLayout = null;
		target.mCoordinatorLayout = null;

	}
}

/*
 * Binds seven views from an inflated layout to fields of an UpdateRecipientsQuonWeb and clears
 * them again. The constructor looks up each view by resource id and casts it to the widget type
 * the field expects. unbind sets those same fields to null and drops the target, so each binding
 * can be cleared only once.
 */
package com.renrelio.hybrid.quon;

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

public class UpdateRecipientsQuonWeb_ViewBinding implements Unbinder {
    /**
     * Holds the bound object until unbind; null afterwards marks this binding as already cleared.
     */
    private UpdateRecipientsQuonWeb target;

    @UiThread
    public UpdateRecipientsQuonWeb_ViewBinding(UpdateRecipientsQuonWeb target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent from the layout or the view has another
        // type, and the quoted text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.invitees_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mNextButton = Utils.findRequiredViewAsType(source, R.id.bt_done, "field 'mNextButton'", Button.class);
        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.bt_back, "field 'mBackButton'", Button.class);
        target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.et_inviteeName, "field 'mSearchEditText'", EditText.class);
        target.mInviteFriendsButton = Utils.findRequiredViewAsType(source, R.id.bt_inviteFriends, "field 'mInviteFriendsButton'", Button.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateRecipientsQuonWeb target = this.target;
        // A second unbind call throws here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mNextButton = null;
        target.mBackButton = null;
        target.mSearchEditText = null;
        target.mInviteFriendsButton = null;
        target.mSwipeRefreshLayout = null;
        target.mCoordinatorLayout = null;
    }
}

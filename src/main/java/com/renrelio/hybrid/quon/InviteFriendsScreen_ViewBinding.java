/*
 * Wires the invite-friends screen's views into its fields and routes clicks on its three buttons
 * to the screen's handler methods. The constructor looks up every required view under the given
 * root and throws if one is missing. unbind() reverses this once, nulling the fields and removing
 * each listener.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of InviteFriendsScreen's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class InviteFriendsScreen_ViewBinding implements Unbinder {
    private InviteFriendsScreen target;

    /**
     * The three clickable views are kept here, apart from the screen's fields, so unbind() can
     * still remove their listeners after those fields are nulled.
     */
    private View btInviteFriendsView;
    private View btBackView;
    private View btDoneView;

    @UiThread
    public InviteFriendsScreen_ViewBinding(final InviteFriendsScreen target, View source) {
        this.target = target;

        View view;
        // The quoted descriptions name the field, and for clickable views the handler method, in
        // the error thrown when the id is absent or the view has another type.
        target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.et_inviteeName, "field 'mSearchEditText'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.invitees_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // Each button is found once and assigned to both its field and a stored view. Its
        // debouncing listener drops taps until the UI thread re-enables clicks, so a burst of taps
        // calls the handler once.
        view = Utils.findRequiredView(source, R.id.bt_inviteFriends, "field 'mInviteFriendsButton' and method 'onInviteFriendButtonClick'");
        target.mInviteFriendsButton = Utils.castView(view, R.id.bt_inviteFriends, "field 'mInviteFriendsButton'", Button.class);
        btInviteFriendsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInviteFriendButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_back, "field 'mBackButton' and method 'onBackButtonClick'");
        target.mBackButton = Utils.castView(view, R.id.bt_back, "field 'mBackButton'", Button.class);
        btBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackButtonClick();
            }
        });
        // The done button is stored in the field mNextButton but its clicks go to
        // onDoneButtonClick.
        view = Utils.findRequiredView(source, R.id.bt_done, "field 'mNextButton' and method 'onDoneButtonClick'");
        target.mNextButton = Utils.castView(view, R.id.bt_done, "field 'mNextButton'", Button.class);
        btDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneButtonClick();
            }
        });
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing this.target first makes a second unbind() throw IllegalStateException.
        InviteFriendsScreen target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchEditText = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mInviteFriendsButton = null;
        target.mBackButton = null;
        target.mNextButton = null;
        target.mCoordinatorLayout = null;

        // Each listener captures the screen, so it is removed from its view before the stored
        // reference is dropped.
        btInviteFriendsView.setOnClickListener(null);
        btInviteFriendsView = null;
        btBackView.setOnClickListener(null);
        btBackView = null;
        btDoneView.setOnClickListener(null);
        btDoneView = null;
    }
}

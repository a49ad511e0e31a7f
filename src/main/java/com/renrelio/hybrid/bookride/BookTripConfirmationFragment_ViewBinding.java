/*
 * Binds BookTripConfirmationFragment's views for one inflated layout. The constructor looks up
 * each view id in the source view and stores it in the fragment's field. It also attaches
 * debouncing click listeners to the four views that have handlers: next, the invite-friends
 * checkbox, the caregiver checkbox and close. unbind undoes all of this once, nulling every field
 * and listener, and throws on a second call.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of BookTripConfirmationFragment's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class BookTripConfirmationFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a repeated unbind is detected.
     */
    private BookTripConfirmationFragment target;

    /**
     * Views that carry listeners are kept, so unbind can take their listeners off again.
     */
    private View btnNextView;
    private View cbInviteFriendsView;
    private View cbBookAsCareGiverView;
    private View ibCrossView;

    @UiThread
    public BookTripConfirmationFragment_ViewBinding(final BookTripConfirmationFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, quoting this description, when the id is missing from the
        // layout; castView then checks that the view is a Button.
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onNextClick'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        btnNextView = view;
        // The debouncing listener drops a click that arrives while the previous one is still
        // pending, so a double tap calls onNextClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        // Views without a handler are found and checked for type in one call.
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
        target.tvSupplierName = Utils.findRequiredViewAsType(source, R.id.tvSupplierName, "field 'tvSupplierName'", TextView.class);
        target.tvTravelDate = Utils.findRequiredViewAsType(source, R.id.tvTravelDate, "field 'tvTravelDate'", TextView.class);
        target.tvFareLabel = Utils.findRequiredViewAsType(source, R.id.tvFareLabel, "field 'tvFareLabel'", TextView.class);
        target.tvFare = Utils.findRequiredViewAsType(source, R.id.tvFare, "field 'tvFare'", TextView.class);
        target.iv_profilePics = Utils.findRequiredViewAsType(source, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
        target.rlFare = Utils.findRequiredViewAsType(source, R.id.rlFare, "field 'rlFare'", RelativeLayout.class);
        target.rlSelectCommunity = Utils.findRequiredViewAsType(source, R.id.rlSelectCommunity, "field 'rlSelectCommunity'", RelativeLayout.class);
        target.rlHomeCommunity = Utils.findRequiredViewAsType(source, R.id.rlHomeCommunity, "field 'rlHomeCommunity'", RelativeLayout.class);
        target.tvHomeCommunity = Utils.findRequiredViewAsType(source, R.id.tvHomeCommunity, "field 'tvHomeCommunity'", TextView.class);
        target.svConfirmation = Utils.findRequiredViewAsType(source, R.id.svConfirmation, "field 'svConfirmation'", ScrollView.class);
        target.rlDriverNotes = Utils.findRequiredViewAsType(source, R.id.rlDriverNotes, "field 'rlDriverNotes'", RelativeLayout.class);
        target.etDriverNotes = Utils.findRequiredViewAsType(source, R.id.etDriverNotes, "field 'etDriverNotes'", EditText.class);
        target.rlSupplier = Utils.findRequiredViewAsType(source, R.id.rlSupplier, "field 'rlSupplier'", RelativeLayout.class);
        target.rlExistingOpenPool = Utils.findRequiredViewAsType(source, R.id.rlExistingOpenPool, "field 'rlExistingOpenPool'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.cbInviteFriends, "field 'cbInviteFriends' and method 'clickCbInviteFriends'");
        target.cbInviteFriends = Utils.castView(view, R.id.cbInviteFriends, "field 'cbInviteFriends'", CheckBox.class);
        cbInviteFriendsView = view;
        // A click listener rather than a checked-change one, so the handler runs on user taps but
        // not when code calls setChecked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCbInviteFriends();
            }
        });
        target.tvConfirmationText = Utils.findRequiredViewAsType(source, R.id.tvConfirmationText, "field 'tvConfirmationText'", TextView.class);
        target.llQuOnData = Utils.findRequiredViewAsType(source, R.id.llQuOnData, "field 'llQuOnData'", LinearLayout.class);
        target.llInviteFriendsDetails = Utils.findRequiredViewAsType(source, R.id.llInviteFriendsDetails, "field 'llInviteFriendsDetails'", LinearLayout.class);
        // Some field names differ from their ids: mRecyclerView is bound to invitees_list and
        // mSearchEditText to et_inviteeName.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.invitees_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.et_inviteeName, "field 'mSearchEditText'", EditText.class);
        target.spCommunityTypes = Utils.findRequiredViewAsType(source, R.id.spCommunityTypes, "field 'spCommunityTypes'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.cbBookAsCareGiver, "field 'cbBookAsCareGiver' and method 'clickCbBookAsCareGiver'");
        target.cbBookAsCareGiver = Utils.castView(view, R.id.cbBookAsCareGiver, "field 'cbBookAsCareGiver'", CheckBox.class);
        cbBookAsCareGiverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCbBookAsCareGiver();
            }
        });
        target.llCareGiverDetails = Utils.findRequiredViewAsType(source, R.id.llCareGiverDetails, "field 'llCareGiverDetails'", LinearLayout.class);
        target.etFirstName = Utils.findRequiredViewAsType(source, R.id.et_FirstName, "field 'etFirstName'", EditText.class);
        target.etLastName = Utils.findRequiredViewAsType(source, R.id.et_LastName, "field 'etLastName'", EditText.class);
        target.etMobileNumber = Utils.findRequiredViewAsType(source, R.id.et_MobileNumber, "field 'etMobileNumber'", EditText.class);
        target.etEmailId = Utils.findRequiredViewAsType(source, R.id.et_EmailId, "field 'etEmailId'", EditText.class);
        // The close button is the last view with a handler, bound like btnNext.
        view = Utils.findRequiredView(source, R.id.ibCross, "field 'ibCross' and method 'onCloseBtnClick'");
        target.ibCross = Utils.castView(view, R.id.ibCross, "field 'ibCross'", ImageButton.class);
        ibCrossView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BookTripConfirmationFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so this binding no longer holds the fragment.
        this.target = null;

        // Every field is nulled, so the fragment keeps no views of a layout it no longer shows.
        target.btnNext = null;
        target.tvSubtitle = null;
        target.tvSupplierName = null;
        target.tvTravelDate = null;
        target.tvFareLabel = null;
        target.tvFare = null;
        target.iv_profilePics = null;
        target.rlFare = null;
        target.rlSelectCommunity = null;
        target.rlHomeCommunity = null;
        target.tvHomeCommunity = null;
        target.svConfirmation = null;
        target.rlDriverNotes = null;
        target.etDriverNotes = null;
        target.rlSupplier = null;
        target.rlExistingOpenPool = null;
        target.cbInviteFriends = null;
        target.tvConfirmationText = null;
        target.llQuOnData = null;
        target.llInviteFriendsDetails = null;
        target.mRecyclerView = null;
        target.mSearchEditText = null;
        target.spCommunityTypes = null;
        target.cbBookAsCareGiver = null;
        target.llCareGiverDetails = null;
        target.etFirstName = null;
        target.etLastName = null;
        target.etMobileNumber = null;
        target.etEmailId = null;
        target.ibCross = null;

        // The listeners capture the fragment, so they are removed from the kept views, and those
        // views no longer reach it.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        cbInviteFriendsView.setOnClickListener(null);
        cbInviteFriendsView = null;
        cbBookAsCareGiverView.setOnClickListener(null);
        cbBookAsCareGiverView = null;
        ibCrossView.setOnClickListener(null);
        ibCrossView = null;
    }
}

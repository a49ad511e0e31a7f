/*
 * Connects the search result fragment to its layout. Three result lists, an empty-result text, the
 * profile image, the travel-option radio group with its three buttons, and the next button are
 * stored in the fragment's fields. Clicks on the next button go to onNextClick and clicks on the
 * close icon go to onCloseBtnClick. unbind reverses this by clearing the fields and both click
 * listeners, and it may run only once per binding.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class SearchResultFragment_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can remove the next-button click listener after the fragment's btn_next field
     * has been nulled.
     */
    private View btnNextView;
    private SearchResultFragment target;
    /**
     * The close icon is not stored in the fragment; this reference exists only so unbind can
     * detach its listener.
     */
    private View closeView;

    @UiThread
    public SearchResultFragment_ViewBinding(final SearchResultFragment fragment, final View view) {
        this.target = fragment;
        fragment.rvPublicSearchResult = Utils.findRequiredViewAsType(view, R.id.rvPublicSearchResult, "field 'rvPublicSearchResult'", RecyclerView.class);
        fragment.rvPrivateSearchResult = Utils.findRequiredViewAsType(view, R.id.rvPrivateSearchResult, "field 'rvPrivateSearchResult'", RecyclerView.class);
        fragment.rvQuOnSearchResult = Utils.findRequiredViewAsType(view, R.id.rvQuOnSearchResult, "field 'rvQuOnSearchResult'", RecyclerView.class);
        fragment.tvNoDataSearchResult = Utils.findRequiredViewAsType(view, R.id.tvNoDataSearchResult, "field 'tvNoDataSearchResult'", TextView.class);
        fragment.iv_profilePics = Utils.findRequiredViewAsType(view, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
        fragment.rgTravelOptions = Utils.findRequiredViewAsType(view, R.id.rgTravelOptions, "field 'rgTravelOptions'", RadioGroup.class);
        fragment.rbPublicTrips = Utils.findRequiredViewAsType(view, R.id.rbPublicTrips, "field 'rbPublicTrips'", RadioButton.class);
        fragment.rbPrivateTrips = Utils.findRequiredViewAsType(view, R.id.rbPrivateTrips, "field 'rbPrivateTrips'", RadioButton.class);
        fragment.rbQuOnTrips = Utils.findRequiredViewAsType(view, R.id.rbQuOnTrips, "field 'rbQuOnTrips'", RadioButton.class);
        // Looked up as a plain View first because the same view is both a field and a click
        // target; castView then checks that it is a Button.
        View nextButton = Utils.findRequiredView(view, R.id.btn_next, "field 'btn_next' and method 'onNextClick'");
        fragment.btn_next = Utils.castView(nextButton, R.id.btn_next, "field 'btn_next'", Button.class);
        this.btnNextView = nextButton;
        // The debouncing listener filters out rapid repeated clicks, so one burst of taps does not
        // run onNextClick several times.
        nextButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                fragment.onNextClick();
            }
        });
        this.closeView = Utils.findRequiredView(view, R.id.ivClose, "method 'onCloseBtnClick'");
        this.closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                fragment.onCloseBtnClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SearchResultFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvPublicSearchResult = null;
        target.rvPrivateSearchResult = null;
        target.rvQuOnSearchResult = null;
        target.tvNoDataSearchResult = null;
        target.iv_profilePics = null;
        target.rgTravelOptions = null;
        target.rbPublicTrips = null;
        target.rbPrivateTrips = null;
        target.rbQuOnTrips = null;
        target.btn_next = null;
        // Listeners are removed after the fields are cleared; the saved views make this possible
        // even though btn_next is already null.
        this.btnNextView.setOnClickListener(null);
        this.btnNextView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
    }
}

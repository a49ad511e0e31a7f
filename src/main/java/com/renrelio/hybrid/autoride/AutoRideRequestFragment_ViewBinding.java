/*
 * Finds AutoRideRequestFragment's views in its inflated layout, assigns them to the fragment's
 * fields, and sends book-button clicks to onBookRideButtonClick. unbind clears those fields and
 * the click listener and may be called only once.
 */
package com.renrelio.hybrid.autoride;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.customwidgets.ExpandableHeightListView;

public class AutoRideRequestFragment_ViewBinding implements Unbinder {
  private AutoRideRequestFragment target;

  private View view7f090076;

  /**
   * source is the fragment's inflated root, and every view below is looked up inside it. A lookup
   * throws if its view is missing, and its message names the field that needed it.
   */
  @UiThread
  public AutoRideRequestFragment_ViewBinding(final AutoRideRequestFragment target, View source) {
    this.target = target;

    View view;
    // Cast to ExpandableHeightListView, so the layout must use that widget for this id.
    target.mRideOptionsListView = Utils.findRequiredViewAsType(source, R.id.lvRideOptions, "field 'mRideOptionsListView'", ExpandableHeightListView.class);
    // The book button is both a field and a click target, so one lookup serves both, and the view
    // is kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.btBookRide, "field 'mBookRideButton' and method 'onBookRideButtonClick'");
    target.mBookRideButton = Utils.castView(view, R.id.btBookRide, "field 'mBookRideButton'", Button.class);
    view7f090076 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // which stops a quick double tap from firing onBookRideButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBookRideButtonClick();
      }
    });
    target.mSourceTextView = Utils.findRequiredViewAsType(source, R.id.tvSource, "field 'mSourceTextView'", TextView.class);
    target.mDestinationTextView = Utils.findRequiredViewAsType(source, R.id.tvDestination, "field 'mDestinationTextView'", TextView.class);
    target.mTripIdTextView = Utils.findRequiredViewAsType(source, R.id.tvTripId, "field 'mTripIdTextView'", TextView.class);
    target.mPickupEditText = Utils.findRequiredViewAsType(source, R.id.etPickup, "field 'mPickupEditText'", EditText.class);
    target.mDataContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.llDataContainer, "field 'mDataContainerLinearLayout'", LinearLayout.class);
    target.mNoDriverTextView = Utils.findRequiredViewAsType(source, R.id.tvNoDriver, "field 'mNoDriverTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoRideRequestFragment target = this.target;
    // target is nulled as the marker that unbinding has happened, so a second unbind throws
    // instead of acting on a fragment it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is cleared so the fragment keeps no references to views from a destroyed
    // layout.
    target.mRideOptionsListView = null;
    target.mBookRideButton = null;
    target.mSourceTextView = null;
    target.mDestinationTextView = null;
    target.mTripIdTextView = null;
    target.mPickupEditText = null;
    target.mDataContainerLinearLayout = null;
    target.mNoDriverTextView = null;

    // Removing the listener stops a stale button from calling back into the fragment.
    view7f090076.setOnClickListener(null);
    view7f090076 = null;
  }
}

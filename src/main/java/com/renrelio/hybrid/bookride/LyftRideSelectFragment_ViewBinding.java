/*
 * Looks up the views of a ride-select layout inside a given root view, stores them into fields of
 * the fragment, and routes clicks on the next and close views to the fragment's onNextClick and
 * onCloseBtnClick. The constructor does all binding at once, and unbind reverses it by nulling the
 * fragment's view fields and detaching both click listeners. The binding keeps its own references
 * to the two clickable views because the fragment has no fields for them, and unbind needs them to
 * remove the listeners. unbind may run only once: it clears target, so a second call finds it null
 * and throws.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.customwidgets.MaxHeightScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

public class LyftRideSelectFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings were already
   * released.
   */
  private LyftRideSelectFragment target;

  private View btnNextView;

  private View ivCloseView;

  @UiThread
  public LyftRideSelectFragment_ViewBinding(final LyftRideSelectFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with the field named in the message, if the id is missing from
    // source or the view is not of the requested class, so a layout change fails here instead of
    // as a later null field.
    target.btnTransitMode = Utils.findRequiredViewAsType(source, R.id.btnTransitMode, "field 'btnTransitMode'", Button.class);
    target.tvSeeMore = Utils.findRequiredViewAsType(source, R.id.tvSeeMore, "field 'tvSeeMore'", TextView.class);
    target.iv_profilePics = Utils.findRequiredViewAsType(source, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
    // The field is filled from the llTripData id, not from an id matching its own name, so
    // renaming either side must keep this pairing.
    target.llMultiModalContainer = Utils.findRequiredViewAsType(source, R.id.llTripData, "field 'llMultiModalContainer'", LinearLayout.class);
    target.ivTransitMode = Utils.findRequiredViewAsType(source, R.id.ivTransitMode, "field 'ivTransitMode'", CircleImageView.class);
    // Here too the id, scrollview, differs from the field name, and the view must be a
    // MaxHeightScrollView or the lookup throws.
    target.maxHeightScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'maxHeightScrollView'", MaxHeightScrollView.class);
    target.rbPrivateTrips = Utils.findRequiredViewAsType(source, R.id.rbPrivateTrips, "field 'rbPrivateTrips'", RadioButton.class);
    target.rbPublicTrips = Utils.findRequiredViewAsType(source, R.id.rbPublicTrips, "field 'rbPublicTrips'", RadioButton.class);
    target.tvFareVal = Utils.findRequiredViewAsType(source, R.id.tvFareVal, "field 'tvFareVal'", TextView.class);
    target.spLyftRideTypes = Utils.findRequiredViewAsType(source, R.id.spLyftRideTypes, "field 'spLyftRideTypes'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
    btnNextView = view;
    // The debouncing listener drops repeated clicks until it resets, so a quick double tap calls
    // onNextClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onCloseBtnClick'");
    ivCloseView = view;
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
    LyftRideSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind fail at the null check above
    // instead of touching released views.
    this.target = null;

    target.btnTransitMode = null;
    target.tvSeeMore = null;
    target.iv_profilePics = null;
    target.llMultiModalContainer = null;
    target.ivTransitMode = null;
    target.maxHeightScrollView = null;
    target.rbPrivateTrips = null;
    target.rbPublicTrips = null;
    target.tvFareVal = null;
    target.spLyftRideTypes = null;

    // Listeners are removed so these views can no longer call back into a fragment whose view
    // fields are now null.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}

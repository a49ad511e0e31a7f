/*
 * Binds a ride-select layout into its fragment: buttons, text and image views, a trip container, a
 * scroll view, two radio buttons, a fare text and a spinner. Next and close clicks are forwarded
 * to the fragment. btn_next is found once, cast to Button for the fragment's field, and reused for
 * its click listener, while the close view only gets a listener. unbind may run only once: it
 * nulls every fragment field, then detaches both listeners through the binding's own references,
 * which still works after target.btn_next has been cleared.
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

public class MultiModalLyftRideSelectFragment_ViewBinding implements Unbinder {
  private MultiModalLyftRideSelectFragment target;

  /**
   * Kept apart from target.btn_next so unbind can still reach the view after nulling the
   * fragment's field.
   */
  private View btn_next;

  private View ivCloseView;

  @UiThread
  public MultiModalLyftRideSelectFragment_ViewBinding(
      final MultiModalLyftRideSelectFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing id produces a message
    // covering both uses.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onNextClick'");
    // castView throws if the view under btn_next is not a Button.
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btn_next = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.btnTransitMode = Utils.findRequiredViewAsType(source, R.id.btnTransitMode, "field 'btnTransitMode'", Button.class);
    target.tvSeeMore = Utils.findRequiredViewAsType(source, R.id.tvSeeMore, "field 'tvSeeMore'", TextView.class);
    target.iv_profilePics = Utils.findRequiredViewAsType(source, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
    // The container field is filled from the llTripData id, and the scroll view below comes from
    // the scrollview id, so field names and layout ids differ.
    target.llMultiModalContainer = Utils.findRequiredViewAsType(source, R.id.llTripData, "field 'llMultiModalContainer'", LinearLayout.class);
    target.ivTransitMode = Utils.findRequiredViewAsType(source, R.id.ivTransitMode, "field 'ivTransitMode'", CircleImageView.class);
    target.maxHeightScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'maxHeightScrollView'", MaxHeightScrollView.class);
    target.rbPrivateTrips = Utils.findRequiredViewAsType(source, R.id.rbPrivateTrips, "field 'rbPrivateTrips'", RadioButton.class);
    target.rbPublicTrips = Utils.findRequiredViewAsType(source, R.id.rbPublicTrips, "field 'rbPublicTrips'", RadioButton.class);
    target.tvFareVal = Utils.findRequiredViewAsType(source, R.id.tvFareVal, "field 'tvFareVal'", TextView.class);
    target.spLyftRideTypes = Utils.findRequiredViewAsType(source, R.id.spLyftRideTypes, "field 'spLyftRideTypes'", Spinner.class);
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
    MultiModalLyftRideSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of repeating the cleanup.
    this.target = null;

    target.btn_next = null;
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

    // Listener removal runs after the fields are nulled and relies on the binding's own view
    // references.
    btn_next.setOnClickListener(null);
    btn_next = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}

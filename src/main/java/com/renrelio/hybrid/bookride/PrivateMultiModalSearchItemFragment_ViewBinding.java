/*
 * Connects the search item fragment to its layout by filling eleven view fields and wiring the
 * next and close buttons to the fragment's click methods. The constructor runs once per inflated
 * view on the UI thread. unbind clears the fields and listeners and can run only once.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class PrivateMultiModalSearchItemFragment_ViewBinding implements Unbinder {
  private PrivateMultiModalSearchItemFragment target;

  /**
   * Kept so unbind can detach the click listener from the next button.
   */
  private View btnNextView;

  private View ivCloseView;

  @UiThread
  public PrivateMultiModalSearchItemFragment_ViewBinding(
      final PrivateMultiModalSearchItemFragment target, View source) {
    this.target = target;

    View view;
    target.btnTransitMode = Utils.findRequiredViewAsType(source, R.id.btnTransitMode, "field 'btnTransitMode'", Button.class);
    target.tvSeeMore = Utils.findRequiredViewAsType(source, R.id.tvSeeMore, "field 'tvSeeMore'", TextView.class);
    target.iv_profilePics = Utils.findRequiredViewAsType(source, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
    // The field name differs from the layout id here: llMultiModalContainer is filled from
    // R.id.llTripData.
    target.llMultiModalContainer = Utils.findRequiredViewAsType(source, R.id.llTripData, "field 'llMultiModalContainer'", LinearLayout.class);
    target.ivTransitMode = Utils.findRequiredViewAsType(source, R.id.ivTransitMode, "field 'ivTransitMode'", ImageView.class);
    target.maxHeightScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'maxHeightScrollView'", ScrollView.class);
    target.rbPrivateTrips = Utils.findRequiredViewAsType(source, R.id.rbPrivateTrips, "field 'rbPrivateTrips'", RadioButton.class);
    target.rbPublicTrips = Utils.findRequiredViewAsType(source, R.id.rbPublicTrips, "field 'rbPublicTrips'", RadioButton.class);
    target.ivTrackSegment = Utils.findRequiredViewAsType(source, R.id.ivTrackSegment, "field 'ivTrackSegment'", ImageView.class);
    // The next button is looked up once and serves both as the btn_next field and as the click
    // source. The message names both, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onNextClick'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btnNextView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // rapid double tap calls onNextClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextClick();
      }
    });
    target.rlProgressBar = Utils.findRequiredViewAsType(source, R.id.rlProgressBar, "field 'rlProgressBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onCloseBtnClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateMultiModalSearchItemFragment target = this.target;
    // A second unbind finds target already null and throws, so the fields and listeners are
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTransitMode = null;
    target.tvSeeMore = null;
    target.iv_profilePics = null;
    target.llMultiModalContainer = null;
    target.ivTransitMode = null;
    target.maxHeightScrollView = null;
    target.rbPrivateTrips = null;
    target.rbPublicTrips = null;
    target.ivTrackSegment = null;
    target.btn_next = null;
    target.rlProgressBar = null;

    // Listeners are removed before the view references are dropped, so the detached views no
    // longer reach back to this fragment.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}

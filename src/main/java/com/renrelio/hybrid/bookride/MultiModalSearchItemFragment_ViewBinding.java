/*
 * Binds a multi-modal search item layout into its fragment: transit and next buttons, text and
 * image views, a scroll view, two relative layouts and a progress bar. Next and close clicks are
 * forwarded to the fragment. btn_next is looked up once and used both for the fragment field and
 * for the listener, while the close view only gets a listener. unbind is allowed once; it nulls
 * all eleven fragment fields and detaches both listeners through the binding's own view
 * references.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class MultiModalSearchItemFragment_ViewBinding implements Unbinder {
  private MultiModalSearchItemFragment target;

  private View btn_next;

  private View ivCloseView;

  @UiThread
  public MultiModalSearchItemFragment_ViewBinding(MultiModalSearchItemFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with the field named in the message, if the id is missing or
    // the view has the wrong class.
    target.btnTransitMode = Utils.findRequiredViewAsType(source, R.id.btnTransitMode, "field 'btnTransitMode'", Button.class);
    // Found as a plain View first so the same instance serves both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onNextClick'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btn_next = view;
    // The debouncing listener drops rapid repeated taps, so onNextClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.tvSeeMore = Utils.findRequiredViewAsType(source, R.id.tvSeeMore, "field 'tvSeeMore'", TextView.class);
    target.iv_profilePics = Utils.findRequiredViewAsType(source, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
    // The container comes from the llTripData id, and maxHeightScrollView from the scrollview id,
    // typed here as a plain ScrollView.
    target.llMultiModalContainer = Utils.findRequiredViewAsType(source, R.id.llTripData, "field 'llMultiModalContainer'", LinearLayout.class);
    target.ivTransitMode = Utils.findRequiredViewAsType(source, R.id.ivTransitMode, "field 'ivTransitMode'", ImageView.class);
    target.maxHeightScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'maxHeightScrollView'", ScrollView.class);
    target.ivTrackSegment = Utils.findRequiredViewAsType(source, R.id.ivTrackSegment, "field 'ivTrackSegment'", ImageView.class);
    target.parentFragmentContainer = Utils.findRequiredViewAsType(source, R.id.parentFragmentContainer, "field 'parentFragmentContainer'", RelativeLayout.class);
    target.rlProgressBar = Utils.findRequiredViewAsType(source, R.id.rlProgressBar, "field 'rlProgressBar'", RelativeLayout.class);
    // The field mProgressBar is filled from the progressBar id.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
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
    MultiModalSearchItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the null check.
    this.target = null;

    target.btnTransitMode = null;
    target.btn_next = null;
    target.tvSeeMore = null;
    target.iv_profilePics = null;
    target.llMultiModalContainer = null;
    target.ivTransitMode = null;
    target.maxHeightScrollView = null;
    target.ivTrackSegment = null;
    target.parentFragmentContainer = null;
    target.rlProgressBar = null;
    target.mProgressBar = null;

    // The binding's own references are used here because target.btn_next was just nulled.
    btn_next.setOnClickListener(null);
    btn_next = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}

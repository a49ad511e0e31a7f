/*
 * Finds AutorideInfoFragment's text views and close button in its inflated layout, assigns them to
 * the fragment's fields, and sends close clicks to onCloseButtonClick. unbind clears the fields
 * and the listener, and a second call throws.
 */
package com.renrelio.hybrid.autoride;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class AutorideInfoFragment_ViewBinding implements Unbinder {
  private AutorideInfoFragment target;

  private View view7f090078;

  /**
   * source is the fragment's inflated root. Each lookup throws if its view is missing, and the
   * message names the field that required it.
   */
  @UiThread
  public AutorideInfoFragment_ViewBinding(final AutorideInfoFragment target, View source) {
    this.target = target;

    View view;
    target.mDriverNameTextView = Utils.findRequiredViewAsType(source, R.id.tvAutoDriver, "field 'mDriverNameTextView'", TextView.class);
    target.mAutoNumberTextView = Utils.findRequiredViewAsType(source, R.id.tvAutoNumber, "field 'mAutoNumberTextView'", TextView.class);
    target.mPickupTextView = Utils.findRequiredViewAsType(source, R.id.tvPickupAddress, "field 'mPickupTextView'", TextView.class);
    target.mPickupTimeTextView = Utils.findRequiredViewAsType(source, R.id.tvPickupTime, "field 'mPickupTimeTextView'", TextView.class);
    target.mTripId = Utils.findRequiredViewAsType(source, R.id.tvTripId, "field 'mTripId'", TextView.class);
    // The close button is both a field and a click target, so one lookup feeds both, and the view
    // is kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.btClose, "field 'mCloseButton' and method 'onCloseButtonClick'");
    target.mCloseButton = Utils.castView(view, R.id.btClose, "field 'mCloseButton'", Button.class);
    view7f090078 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap calls onCloseButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutorideInfoFragment target = this.target;
    // target is nulled here as the marker that bindings are gone, so any later unbind throws
    // instead of acting again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All bound fields are cleared so the fragment holds no views from a destroyed layout.
    target.mDriverNameTextView = null;
    target.mAutoNumberTextView = null;
    target.mPickupTextView = null;
    target.mPickupTimeTextView = null;
    target.mTripId = null;
    target.mCloseButton = null;

    // The listener is removed so the stale button cannot call into the fragment.
    view7f090078.setOnClickListener(null);
    view7f090078 = null;
  }
}

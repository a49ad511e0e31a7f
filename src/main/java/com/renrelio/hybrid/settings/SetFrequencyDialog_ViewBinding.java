/*
 * Fills the dialog's seek bar and frequency text fields from the inflated layout and clears them
 * again on unbind.
 */
package com.renrelio.hybrid.settings;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class SetFrequencyDialog_ViewBinding implements Unbinder {
  private SetFrequencyDialog target;

  @UiThread
  public SetFrequencyDialog_ViewBinding(SetFrequencyDialog target, View source) {
    this.target = target;

    // Throws if the layout lacks the id or the view has another type.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.tv_frequency = Utils.findRequiredViewAsType(source, R.id.tv_Frequencytime, "field 'tv_frequency'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetFrequencyDialog target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.tv_frequency = null;
  }
}

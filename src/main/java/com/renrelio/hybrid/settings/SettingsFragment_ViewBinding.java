package com.renrelio.hybrid.settings;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * Binds the settings fragment's two buttons and attaches click listeners that forward to its
 * onForgotPasswordButtonClick and onPhoneButtonClick handlers. unbind clears the fragment's fields
 * and detaches both listeners.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View viewForgotPassword;

  private View viewYourPhone;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // Fails fast with this description if the layout has no such view.
    view = Utils.findRequiredView(source, R.id.bt_ForgotPassword, "field 'bt_forgotPassword' and method 'onForgotPasswordButtonClick'");
    target.bt_forgotPassword = Utils.castView(view, R.id.bt_ForgotPassword, "field 'bt_forgotPassword'", Button.class);
    viewForgotPassword = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap opens one confirmation
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_yourphone, "field 'bt_yourphone' and method 'onPhoneButtonClick'");
    target.bt_yourphone = Utils.castView(view, R.id.bt_yourphone, "field 'bt_yourphone'", Button.class);
    viewYourPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_forgotPassword = null;
    target.bt_yourphone = null;

    // Detaching the listeners stops the buttons from calling into the fragment after unbinding.
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewYourPhone.setOnClickListener(null);
    viewYourPhone = null;
  }
}

/*
 * Assigns UpdatePassword's annotated fields from the inflated layout and routes save-button clicks
 * to onSaveButtonClick; unbind clears those fields and the listener again.
 */
package com.renrelio.hybrid.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.renrelio.hybrid.R;

public class UpdatePassword_ViewBinding implements Unbinder {
  private UpdatePassword target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View viewBtnSave;

  @UiThread
  public UpdatePassword_ViewBinding(final UpdatePassword target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout without these views fails at bind time.
    target.etCurrentPassword = Utils.findRequiredViewAsType(source, R.id.etCurrentPassword, "field 'etCurrentPassword'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field 'etConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onSaveButtonClick'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    viewBtnSave = view;
    // The debouncing listener drops rapid repeat clicks, which keeps a double tap from running the
    // save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveButtonClick();
      }
    });
    target.mCurrentPassword = Utils.findRequiredViewAsType(source, R.id.tiCurrentPassword, "field 'mCurrentPassword'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePassword target = this.target;
    // target is cleared right after this check, so a second unbind call is detected and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCurrentPassword = null;
    target.etPassword = null;
    target.etConfirmPassword = null;
    target.btnSave = null;
    target.mCurrentPassword = null;

    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
  }
}

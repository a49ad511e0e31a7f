/*
 * Assigns and clears the eight view fields of ForgotUserIdDialog. ButterKnife.bind(this, view) in
 * getDialog finds this class by name and calls the constructor with the dialog and its inflated
 * layout. The constructor is marked to run on the UI thread. Each lookup throws at once if the
 * layout lacks the id or holds a different type of view, so a mismatched layout fails at bind time
 * instead of later.
 */
package com.renrelio.hybrid.registration;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.renrelio.hybrid.R;

public class ForgotUserIdDialog_ViewBinding implements Unbinder {
  private ForgotUserIdDialog target;

  @UiThread
  public ForgotUserIdDialog_ViewBinding(ForgotUserIdDialog target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when this lookup fails.
    target.mEmailidView = Utils.findRequiredViewAsType(source, R.id.send_emailid, "field 'mEmailidView'", EditText.class);
    target.mRiderRadio = Utils.findRequiredViewAsType(source, R.id.rbRider, "field 'mRiderRadio'", RadioButton.class);
    target.mDriverRadio = Utils.findRequiredViewAsType(source, R.id.rbDriver, "field 'mDriverRadio'", RadioButton.class);
    target.til_send_userid = Utils.findRequiredViewAsType(source, R.id.til_send_userid, "field 'til_send_userid'", TextInputLayout.class);
    target.til_send_fname = Utils.findRequiredViewAsType(source, R.id.til_send_fname, "field 'til_send_fname'", TextInputLayout.class);
    target.til_send_lname = Utils.findRequiredViewAsType(source, R.id.til_send_lname, "field 'til_send_lname'", TextInputLayout.class);
    target.mFnameView = Utils.findRequiredViewAsType(source, R.id.send_fname, "field 'mFnameView'", EditText.class);
    target.mLnameView = Utils.findRequiredViewAsType(source, R.id.send_lname, "field 'mLnameView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotUserIdDialog target = this.target;
    // Keeping target in a local before clearing the field lets the method mark itself unbound and
    // still null every view. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailidView = null;
    target.mRiderRadio = null;
    target.mDriverRadio = null;
    target.til_send_userid = null;
    target.til_send_fname = null;
    target.til_send_lname = null;
    target.mFnameView = null;
    target.mLnameView = null;
  }
}

/*
 * Wires EditRenreLioLabel's fields to views in the inflated layout and routes clicks on Done, Back
 * and Cancel to its handler methods. The click views are kept so that unbind can detach their
 * listeners and clear the fragment's fields. A second unbind throws.
 */
package com.renrelio.hybrid.heartbeat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * Binds EditRenreLioLabel's views and its three click handlers. Every lookup is required, so a
 * missing id throws at bind time.
 */
public class EditRenreLioLabel_ViewBinding implements Unbinder {
  private EditRenreLioLabel target;

  /**
   * These references let unbind remove the listeners after the target has been dropped.
   */
  private View doneClickView;
  private View backClickView;
  private View cancelClickView;

  @UiThread
  public EditRenreLioLabel_ViewBinding(EditRenreLioLabel target, View source) {
    this.target = target;

    View view;
    // Required lookups also throw if a view has the wrong type, not only if it is missing.
    target.mAddress1TextView = Utils.findRequiredViewAsType(source, R.id.tv_address1, "field 'mAddress1TextView'", TextView.class);
    target.mAddress2TextView = Utils.findRequiredViewAsType(source, R.id.tv_address2, "field 'mAddress2TextView'", TextView.class);
    target.mWouldYouLikeTextView = Utils.findRequiredViewAsType(source, R.id.tv_wouldlike, "field 'mWouldYouLikeTextView'", TextView.class);
    target.mLabelNameText = Utils.findRequiredViewAsType(source, R.id.et_labelName, "field 'mLabelNameText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_done, "field 'mDoneButton' and method 'onDoneButtonClick'");
    target.mDoneButton = Utils.castView(view, R.id.bt_done, "field 'mDoneButton'", Button.class);
    doneClickView = view;
    // DebouncingOnClickListener drops further clicks until a reset posted to the main thread has
    // run. A quick double tap therefore calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_back, "field 'mBackButton' and method 'onBackButtonClick'");
    target.mBackButton = Utils.castView(view, R.id.bt_back, "field 'mBackButton'", Button.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    // Cancel has no field in the fragment. Only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.ib_Cancel, "method 'onCloseButtonClick'");
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
  }

  /**
   * Clearing the fragment's fields and the listeners keeps neither side holding the other after
   * the view is gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditRenreLioLabel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddress1TextView = null;
    target.mAddress2TextView = null;
    target.mWouldYouLikeTextView = null;
    target.mLabelNameText = null;
    target.mDoneButton = null;
    target.mBackButton = null;

    doneClickView.setOnClickListener(null);
    doneClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
  }
}

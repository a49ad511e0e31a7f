/*
 * Binds the rows of SelectedContactsAdapter to their views and forwards clicks to the row's view
 * holder. The constructor looks up each required view by id in the inflated row and stores it on
 * the holder. It also keeps the checkbox and the row container so their click listeners can be
 * removed later. Both of these views forward clicks through ButterKnife's debouncing listener: the
 * checkbox to checkSelectionChanged and the container to onItemClick. unbind reverses every step
 * and clears its own state. A second unbind call therefore fails.
 */
package com.renrelio.hybrid.heartbeat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class SelectedContactsAdapter$SelectContactViewHolder_ViewBinding implements Unbinder {
  private SelectedContactsAdapter.SelectContactViewHolder target;

  /**
   * Kept only so unbind can remove the click listener attached to the checkbox.
   */
  private View selectCheckBoxView;

  /**
   * Kept only so unbind can remove the click listener attached to the row container.
   */
  private View rlItemParentView;


  @UiThread
  public SelectedContactsAdapter$SelectContactViewHolder_ViewBinding(
      final SelectedContactsAdapter.SelectContactViewHolder target, View source) {
    this.target = target;

    // Each findRequired call throws if the id is missing from the row layout, and the quoted text
    // names the field in that error; a row layout without these ids cannot be bound.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_contactName, "field 'mNameTextView'", TextView.class);
    target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_contactNumber, "field 'mPhoneTextView'", TextView.class);
    // The checkbox is looked up once as a plain View, and that one instance serves as the field
    // value, the listener host and the view stored for unbind.
    View view1 = Utils.findRequiredView(source, R.id.cb_select, "field 'mSelectCheckBox' and method 'checkSelectionChanged'");
    target.mSelectCheckBox = Utils.castView(view1, R.id.cb_select, "field 'mSelectCheckBox'", CheckBox.class);
    selectCheckBoxView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkSelectionChanged();
      }
    });
    target.mContactImageView = Utils.findRequiredViewAsType(source, R.id.iv_contactpic, "field 'mContactImageView'", ImageView.class);
    target.mRegisteredImageView = Utils.findRequiredViewAsType(source, R.id.iv_register, "field 'mRegisteredImageView'", ImageView.class);
    View view2 = Utils.findRequiredView(source, R.id.rlItemparent, "field 'mRlParent' and method 'onItemClick'");
    target.mRlParent = Utils.castView(view2, R.id.rlItemparent, "field 'mRlParent'", RelativeLayout.class);
    rlItemParentView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectedContactsAdapter.SelectContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a second unbind hits the check above
    // instead of touching stale views.
    this.target = null;

    target.mNameTextView = null;
    target.mPhoneTextView = null;
    target.mSelectCheckBox = null;
    target.mContactImageView = null;
    target.mRegisteredImageView = null;
    target.mRlParent = null;

    // Listeners are removed so the views no longer call into a holder whose fields are now null.
    selectCheckBoxView.setOnClickListener(null);
    selectCheckBoxView = null;
    rlItemParentView.setOnClickListener(null);
    rlItemParentView = null;
  }
}

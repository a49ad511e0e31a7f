/*
 * Connects a CommunityDetail_dialog to its layout. The constructor looks up each view by id,
 * stores it in the dialog's package-visible fields, and attaches click listeners that call the
 * dialog's phone, cancel, leave and set-home handlers. The four clickable views are also kept here
 * so unbind can later detach those listeners and null every field. After that the binding cannot
 * be used again.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class CommunityDetail_dialog_ViewBinding implements Unbinder {
  private CommunityDetail_dialog target;

  private View phoneView;
  private View cancelView;
  private View leaveView;
  private View setHomeView;

  @UiThread
  public CommunityDetail_dialog_ViewBinding(CommunityDetail_dialog target) {
    // With no view given, lookups start from the dialog window's decor view, which contains the
    // whole content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommunityDetail_dialog_ViewBinding(final CommunityDetail_dialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is missing from
    // the layout or the view has another type.
    target.mCommunityNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_nameVal, "field 'mCommunityNameTextView'", TextView.class);
    target.mCommunityAddressTextView = Utils.findRequiredViewAsType(source, R.id.tv_addressVal, "field 'mCommunityAddressTextView'", TextView.class);
    target.tvSescriptionVal = Utils.findRequiredViewAsType(source, R.id.tv_description_Val, "field 'tvSescriptionVal'", TextView.class);
    // Views that are both fields and click targets are found once with findRequiredView, then cast
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_phoneVal, "field 'mCommunityPhoneTextView' and method 'onPhoneClick'");
    target.mCommunityPhoneTextView = Utils.castView(view, R.id.tv_phoneVal, "field 'mCommunityPhoneTextView'", TextView.class);
    phoneView = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, so a rapid double tap
    // runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
    target.mCommunityEmailTextView = Utils.findRequiredViewAsType(source, R.id.tv_emailVal, "field 'mCommunityEmailTextView'", TextView.class);
    target.mCommunityImageView = Utils.findRequiredViewAsType(source, R.id.iv_joined_community, "field 'mCommunityImageView'", ImageView.class);
    target.mWebUrl = Utils.findRequiredViewAsType(source, R.id.tv_webUrlVal, "field 'mWebUrl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancelClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_leavecommunity, "field 'tvLeaveCommunity' and method 'onLeaveCommunity'");
    target.tvLeaveCommunity = Utils.castView(view, R.id.tv_leavecommunity, "field 'tvLeaveCommunity'", TextView.class);
    leaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeaveCommunity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_as_home_community, "field 'tvSelectAsHomeCommunity' and method 'onSetHomeCommunity'");
    target.tvSelectAsHomeCommunity = Utils.castView(view, R.id.tv_select_as_home_community, "field 'tvSelectAsHomeCommunity'", TextView.class);
    setHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetHomeCommunity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityDetail_dialog target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommunityNameTextView = null;
    target.mCommunityAddressTextView = null;
    target.tvSescriptionVal = null;
    target.mCommunityPhoneTextView = null;
    target.mCommunityEmailTextView = null;
    target.mCommunityImageView = null;
    target.mWebUrl = null;
    target.tvCancel = null;
    target.tvLeaveCommunity = null;
    target.tvSelectAsHomeCommunity = null;

    // Listeners are removed so the views no longer hold the anonymous classes that reference the
    // dialog.
    phoneView.setOnClickListener(null);
    phoneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    leaveView.setOnClickListener(null);
    leaveView = null;
    setHomeView.setOnClickListener(null);
    setHomeView = null;
  }
}

/*
 * Connects the dialog's image view and close button to its fields and routes close clicks to
 * onCloseButtonClick; the dialog's ButterKnife.bind call with its inflated view reaches the
 * two-argument constructor.
 */
package com.renrelio.hybrid.heartline;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class HeartlineImageDialog_ViewBinding implements Unbinder {
  private HeartlineImageDialog target;

  /**
   * Keeps the close button so that unbind can remove its click listener.
   */
  private View view2131296414;

  @UiThread
  public HeartlineImageDialog_ViewBinding(HeartlineImageDialog target) {
    // Without an explicit root, the window's decor view is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeartlineImageDialog_ViewBinding(final HeartlineImageDialog target, View source) {
    this.target = target;

    View view;
    target.iv_hlImage = Utils.findRequiredViewAsType(source, R.id.iv_hlimage, "field 'iv_hlImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_close, "field 'bt_close' and method 'onCloseButtonClick'");
    target.bt_close = Utils.castView(view, R.id.bt_close, "field 'bt_close'", Button.class);
    view2131296414 = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a quick
    // double tap calls dismiss once.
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
    HeartlineImageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_hlImage = null;
    target.bt_close = null;

    view2131296414.setOnClickListener(null);
    view2131296414 = null;
  }
}

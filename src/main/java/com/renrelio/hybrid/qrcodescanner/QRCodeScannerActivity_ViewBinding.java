/*
 * Binds a QRCodeScannerActivity's back button and header text to its fields and sends back-button
 * clicks to onNavigateButtonClick. unbind clears these and may be called only once.
 */
package com.renrelio.hybrid.qrcodescanner;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class QRCodeScannerActivity_ViewBinding implements Unbinder {
  private QRCodeScannerActivity target;

  private View view7f0901ec;

  @UiThread
  public QRCodeScannerActivity_ViewBinding(QRCodeScannerActivity target) {
    // This one-argument form searches the activity's whole window for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRCodeScannerActivity_ViewBinding(final QRCodeScannerActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, and castView then checks that the
    // view is an ImageButton.
    view = Utils.findRequiredView(source, R.id.ib_backNavigate, "field 'mNavigateButton' and method 'onNavigateButtonClick'");
    target.mNavigateButton = Utils.castView(view, R.id.ib_backNavigate, "field 'mNavigateButton'", ImageButton.class);
    view7f0901ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigateButtonClick();
      }
    });
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'mHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRCodeScannerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigateButton = null;
    target.mHeader = null;

    // Removing the listener releases the activity reference held by the anonymous listener.
    view7f0901ec.setOnClickListener(null);
    view7f0901ec = null;
  }
}

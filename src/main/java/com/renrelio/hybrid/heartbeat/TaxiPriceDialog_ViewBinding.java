/*
 * Binds TaxiPriceDialog's fare text view and OK button by id, and unbind clears both fields once.
 */
package com.renrelio.hybrid.heartbeat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class TaxiPriceDialog_ViewBinding implements Unbinder {
  private TaxiPriceDialog target;

  @UiThread
  public TaxiPriceDialog_ViewBinding(TaxiPriceDialog target) {
    // For the activity itself, the window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaxiPriceDialog_ViewBinding(TaxiPriceDialog target, View source) {
    this.target = target;

    target.tv_pricedata = Utils.findRequiredViewAsType(source, R.id.tv_pricedata, "field 'tv_pricedata'", TextView.class);
    target.bt_Ok = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'bt_Ok'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaxiPriceDialog target = this.target;
    // A second unbind throws because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_pricedata = null;
    target.bt_Ok = null;
  }
}

/*
 * Binds the card stack view of the mobile ticket layout into the fragment and releases it again.
 * The constructor throws if the id is missing or is not a CardStackView, and unbind nulls the
 * field but throws if it is called a second time.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;
import com.yuyakaido.android.cardstackview.CardStackView;

public class MobileTicketFragment_ViewBinding implements Unbinder {
  private MobileTicketFragment target;

  @UiThread
  public MobileTicketFragment_ViewBinding(MobileTicketFragment target, View source) {
    this.target = target;

    target.cardStackView = Utils.findRequiredViewAsType(source, R.id.activity_main_card_stack_view, "field 'cardStackView'", CardStackView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileTicketFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardStackView = null;
  }
}

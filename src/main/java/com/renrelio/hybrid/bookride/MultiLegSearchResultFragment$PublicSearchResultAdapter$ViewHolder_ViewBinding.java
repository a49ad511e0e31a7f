/*
 * Connects a bus-pass row's holder to its views. The constructor finds the transit and pass icons,
 * the service name, card type and card fare texts and the clickable row layout in the row view,
 * and stores each one, cast to its widget type, on the holder. unbind releases them once.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class MultiLegSearchResultFragment$PublicSearchResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MultiLegSearchResultFragment.PublicSearchResultAdapter.ViewHolder target;

  @UiThread
  public MultiLegSearchResultFragment$PublicSearchResultAdapter$ViewHolder_ViewBinding(MultiLegSearchResultFragment.PublicSearchResultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A required lookup fails with an error naming the quoted field when the id is absent from the
    // row, or when the view is not of the given class.
    target.ivTransitMode = Utils.findRequiredViewAsType(source, R.id.ivTransitMode, "field 'ivTransitMode'", ImageView.class);
    target.ivBusPass = Utils.findRequiredViewAsType(source, R.id.ivBusPass, "field 'ivBusPass'", ImageView.class);
    target.tvServiceName = Utils.findRequiredViewAsType(source, R.id.tvServiceName, "field 'tvServiceName'", TextView.class);
    target.tvCardType = Utils.findRequiredViewAsType(source, R.id.tvCardType, "field 'tvCardType'", TextView.class);
    target.tvCardFare = Utils.findRequiredViewAsType(source, R.id.tvCardFare, "field 'tvCardFare'", TextView.class);
    target.rlData = Utils.findRequiredViewAsType(source, R.id.rlData, "field 'rlData'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiLegSearchResultFragment.PublicSearchResultAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because the first call already set target to null before
    // clearing the view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTransitMode = null;
    target.ivBusPass = null;
    target.tvServiceName = null;
    target.tvCardType = null;
    target.tvCardFare = null;
    target.rlData = null;
  }
}

/*
 * Fills the tvNodata and mGridView fields of a FrequentItemsFragment from a source view, throwing
 * if either id is missing. unbind nulls both fields, and it throws if called a second time.
 */
package com.renrelio.hybrid;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FrequentItemsFragment_ViewBinding implements Unbinder {
  private FrequentItemsFragment target;

  @UiThread
  public FrequentItemsFragment_ViewBinding(FrequentItemsFragment target, View source) {
    this.target = target;

    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrequentItemsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNodata = null;
    target.mGridView = null;
  }
}

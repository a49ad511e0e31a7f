/*
 * Connects a multi-leg search result layout to its fragment. Three result lists, an empty-result
 * text, a trip data container and a profile image are stored into fragment fields, and the next
 * and close views forward clicks to the fragment. unbind undoes this only once, nulling the fields
 * and removing both listeners. The binding holds the two clickable views itself because the
 * fragment keeps no fields for them.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class MultiLegSearchResultFragment_ViewBinding implements Unbinder {
  private MultiLegSearchResultFragment target;

  private View btnNextView;

  private View ivCloseView;

  @UiThread
  public MultiLegSearchResultFragment_ViewBinding(final MultiLegSearchResultFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with the field named in the message, if the id is absent or the
    // view is not a RecyclerView or other requested class.
    target.rvPublicSearchResult = Utils.findRequiredViewAsType(source, R.id.rvPublicSearchResult, "field 'rvPublicSearchResult'", RecyclerView.class);
    target.rvPrivateSearchResult = Utils.findRequiredViewAsType(source, R.id.rvPrivateSearchResult, "field 'rvPrivateSearchResult'", RecyclerView.class);
    target.rvQuOnSearchResult = Utils.findRequiredViewAsType(source, R.id.rvQuOnSearchResult, "field 'rvQuOnSearchResult'", RecyclerView.class);
    target.tvNoDataSearchResult = Utils.findRequiredViewAsType(source, R.id.tvNoDataSearchResult, "field 'tvNoDataSearchResult'", TextView.class);
    target.llMultiLegTripData = Utils.findRequiredViewAsType(source, R.id.llMultiLegTripData, "field 'llMultiLegTripData'", LinearLayout.class);
    target.iv_profilePics = Utils.findRequiredViewAsType(source, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
    btnNextView = view;
    // The debouncing listener drops rapid repeated taps, so onNextClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onCloseBtnClick'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiLegSearchResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the null check instead of acting on
    // released views.
    this.target = null;

    target.rvPublicSearchResult = null;
    target.rvPrivateSearchResult = null;
    target.rvQuOnSearchResult = null;
    target.tvNoDataSearchResult = null;
    target.llMultiLegTripData = null;
    target.iv_profilePics = null;

    // Detaching the listeners stops the views from calling into a fragment whose fields are
    // already null.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}

/*
 * Connects the RequestOtherStateCommunities screen to its layout. The constructor looks up four
 * views by id in the given root view and stores them in the target's fields. unbind clears those
 * fields so the target no longer holds the views. The binding must exist before the target reads
 * those fields, and unbind may run only once.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class RequestOtherStateCommunities_ViewBinding implements Unbinder {
  private RequestOtherStateCommunities target;

  @UiThread
  public RequestOtherStateCommunities_ViewBinding(RequestOtherStateCommunities target,
      View source) {
    this.target = target;

    // Each lookup throws at once if the id is absent from source or the view has another type, so
    // a layout change shows up here rather than as a later null field.
    target.mStateListView = Utils.findRequiredViewAsType(source, R.id.lv_state, "field 'mStateListView'", ListView.class);
    target.mStateSpinner = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'mStateSpinner'", Spinner.class);
    target.mNodataTextView = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'mNodataTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestOtherStateCommunities target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStateListView = null;
    target.mStateSpinner = null;
    target.mNodataTextView = null;
    target.mProgressBar = null;
  }
}

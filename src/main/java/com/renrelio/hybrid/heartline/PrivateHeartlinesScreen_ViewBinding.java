/*
 * ButterKnife binding for PrivateHeartlinesScreen: the constructor finds four views by id in the
 * inflated layout and stores them in the fragment's fields, and unbind sets those fields back to
 * null.
 */
package com.renrelio.hybrid.heartline;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class PrivateHeartlinesScreen_ViewBinding implements Unbinder {
  private PrivateHeartlinesScreen target;

  @UiThread
  public PrivateHeartlinesScreen_ViewBinding(PrivateHeartlinesScreen target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view has another type; the quoted text
    // names the field in that error.
    target.heartlineListView = Utils.findRequiredViewAsType(source, R.id.lv_heartline, "field 'heartlineListView'", ExpandableListView.class);
    target.rl_noData = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rl_noData'", RelativeLayout.class);
    target.rl_heart = Utils.findRequiredViewAsType(source, R.id.rl_heart, "field 'rl_heart'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateHeartlinesScreen target = this.target;
    // A second unbind throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heartlineListView = null;
    target.rl_noData = null;
    target.rl_heart = null;
    target.progressBar = null;
  }
}

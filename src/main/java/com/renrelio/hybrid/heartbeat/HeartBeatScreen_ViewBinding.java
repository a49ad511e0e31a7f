/*
 * Looks up HeartBeatScreen's list, empty-data text and progress bar in the given view and assigns
 * them to the screen's fields. unbind clears those fields again and throws if called a second
 * time.
 */
package com.renrelio.hybrid.heartbeat;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class HeartBeatScreen_ViewBinding implements Unbinder {
  private HeartBeatScreen target;

  @UiThread
  public HeartBeatScreen_ViewBinding(HeartBeatScreen target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.lv_heartbeat = Utils.findRequiredViewAsType(source, R.id.lv_heartbeat, "field 'lv_heartbeat'", RecyclerView.class);
    target.tv_noData = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_noData'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progress'", ProgressBar.class);
  }

  /**
   * Nulling target first is what makes a repeated unbind throw.
   */
  @Override
  @CallSuper
  public void unbind() {
    HeartBeatScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_heartbeat = null;
    target.tv_noData = null;
    target.progress = null;
  }
}

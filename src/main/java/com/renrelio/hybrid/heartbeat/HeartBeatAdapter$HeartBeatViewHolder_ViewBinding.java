/*
 * Looks up each view of a heartbeat row by resource id under a given root view and stores it in
 * the matching field of a HeartBeatAdapter.HeartBeatViewHolder, then clears those same fields
 * again on unbind. The constructor fills all thirty fields in one pass. unbind nulls the same
 * thirty fields and drops its own reference to the holder. The calls must come in that order:
 * construction first, then unbind at most once.
 */
package com.renrelio.hybrid.heartbeat;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.customwidgets.MyScrollView;

public class HeartBeatAdapter$HeartBeatViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it becomes null after unbind, which is how a second
   * unbind is detected.
   */
  private HeartBeatAdapter.HeartBeatViewHolder target;

  @UiThread
  public HeartBeatAdapter$HeartBeatViewHolder_ViewBinding(HeartBeatAdapter.HeartBeatViewHolder target,
      View source) {
    // Stored before any lookup so that unbind can later reach the same holder.
    this.target = target;

    // Each typed lookup requires the view to exist under source and to be of the named class. The
    // quoted text names the field in the error raised when the view is missing or has another
    // type, so a layout lacking any of these ids fails as soon as the row is created.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_heartbeatTime, "field 'tv_time'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_locationName, "field 'tv_location'", TextView.class);
    target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.bt_edit = Utils.findRequiredViewAsType(source, R.id.bt_edit, "field 'bt_edit'", ImageButton.class);
    target.ib_favorite = Utils.findRequiredViewAsType(source, R.id.ib_favorite, "field 'ib_favorite'", ImageButton.class);
    target.bt_delete = Utils.findRequiredViewAsType(source, R.id.bt_delete, "field 'bt_delete'", Button.class);
    target.bt_done = Utils.findRequiredViewAsType(source, R.id.bt_done, "field 'bt_done'", Button.class);
    target.ll_edit = Utils.findRequiredViewAsType(source, R.id.ll_editmode, "field 'll_edit'", LinearLayout.class);
    target.ll_noneditmode = Utils.findRequiredViewAsType(source, R.id.ll_noneditmode, "field 'll_noneditmode'", LinearLayout.class);
    // Field names and ids differ in several places, for example rl_background reads R.id.rl_inner
    // and bt_Pause reads R.id.bt_resume, so an id renamed in the layout must be renamed here too.
    target.rl_background = Utils.findRequiredViewAsType(source, R.id.rl_inner, "field 'rl_background'", RelativeLayout.class);
    target.rl_startstop = Utils.findRequiredViewAsType(source, R.id.rl_starstop, "field 'rl_startstop'", RelativeLayout.class);
    target.bt_Start = Utils.findRequiredViewAsType(source, R.id.bt_start, "field 'bt_Start'", Button.class);
    target.bt_Pause = Utils.findRequiredViewAsType(source, R.id.bt_resume, "field 'bt_Pause'", Button.class);
    target.iv_line = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'iv_line'", ImageView.class);
    // The typed lookup uses the declared field type, LinearLayout, so the view under
    // R.id.rl_innerlabel must be a LinearLayout or this line throws.
    target.rl_labelparent = Utils.findRequiredViewAsType(source, R.id.rl_innerlabel, "field 'rl_labelparent'", LinearLayout.class);
    target.ib_taxiprice = Utils.findRequiredViewAsType(source, R.id.ib_radiotaxi, "field 'ib_taxiprice'", ImageButton.class);
    target.iv_rydePic = Utils.findRequiredViewAsType(source, R.id.iv_trackPic, "field 'iv_rydePic'", ImageView.class);
    target.ib_takePIC = Utils.findRequiredViewAsType(source, R.id.ib_Camera, "field 'ib_takePIC'", ImageView.class);
    target.ll_radioTaxi = Utils.findRequiredViewAsType(source, R.id.ll_radioTaxi, "field 'll_radioTaxi'", RelativeLayout.class);
    target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_distance'", TextView.class);
    target.ll_recipient = Utils.findRequiredViewAsType(source, R.id.ll_recipient, "field 'll_recipient'", LinearLayout.class);
    target.ib_tempCam = Utils.findRequiredViewAsType(source, R.id.ib_tempCamera, "field 'ib_tempCam'", ImageView.class);
    target.fl_cam = Utils.findRequiredViewAsType(source, R.id.fl_cam, "field 'fl_cam'", FrameLayout.class);
    target.lv_recipients = Utils.findRequiredViewAsType(source, R.id.lv_recipients, "field 'lv_recipients'", MyScrollView.class);
    target.heartbeat_left_icon = Utils.findRequiredViewAsType(source, R.id.heartbeat_row_recipients_left_icon, "field 'heartbeat_left_icon'", ImageView.class);
    target.heartbeat_right_icon = Utils.findRequiredViewAsType(source, R.id.heartbeat_row_recipients_right_icon, "field 'heartbeat_right_icon'", ImageView.class);
    target.heartbeat_ETA = Utils.findRequiredViewAsType(source, R.id.heartbeat_ETA, "field 'heartbeat_ETA'", TextView.class);
    target.heartbeat_ETAValue = Utils.findRequiredViewAsType(source, R.id.heartbeat_ETAValue, "field 'heartbeat_ETAValue'", TextView.class);
    // Bound with the untyped lookup, so any View under R.id.tempview is accepted.
    target.view = Utils.findRequiredView(source, R.id.tempview, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the holder can still be cleared after the field itself is nulled.
    HeartBeatAdapter.HeartBeatViewHolder target = this.target;
    // A second call finds target already null and throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first marks this binding as used before the holder's fields are
    // released.
    this.target = null;

    // Nulling each view field releases the holder's references to the row's views; this list must
    // match the fields set in the constructor.
    target.tv_time = null;
    target.tv_location = null;
    target.tv_label = null;
    target.tv_price = null;
    target.bt_edit = null;
    target.ib_favorite = null;
    target.bt_delete = null;
    target.bt_done = null;
    target.ll_edit = null;
    target.ll_noneditmode = null;
    target.rl_background = null;
    target.rl_startstop = null;
    target.bt_Start = null;
    target.bt_Pause = null;
    target.iv_line = null;
    target.rl_labelparent = null;
    target.ib_taxiprice = null;
    target.iv_rydePic = null;
    target.ib_takePIC = null;
    target.ll_radioTaxi = null;
    target.tv_distance = null;
    target.ll_recipient = null;
    target.ib_tempCam = null;
    target.fl_cam = null;
    target.lv_recipients = null;
    target.heartbeat_left_icon = null;
    target.heartbeat_right_icon = null;
    target.heartbeat_ETA = null;
    target.heartbeat_ETAValue = null;
    target.view = null;
  }
}

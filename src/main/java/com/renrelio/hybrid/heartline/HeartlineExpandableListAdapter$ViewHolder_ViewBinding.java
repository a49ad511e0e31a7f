/*
 * Binds the group-row holder's twelve fields to views under a group row, and clears them on
 * unbind. ButterKnife.bind in the holder's constructor reaches the constructor here, which finds
 * each id beneath the row view and assigns it to the matching field.
 */
package com.renrelio.hybrid.heartline;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class HeartlineExpandableListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HeartlineExpandableListAdapter.ViewHolder target;

  @UiThread
  public HeartlineExpandableListAdapter$ViewHolder_ViewBinding(HeartlineExpandableListAdapter.ViewHolder target, View source) {
    // Holding the target lets unbind clear the same holder; unbind sets this to null, so it works
    // once.
    this.target = target;

    // A missing id or a view of the wrong class throws IllegalStateException whose message carries
    // the quoted field name, so the group layout must hold all twelve ids.
    target.heartlineSenderName = Utils.findRequiredViewAsType(source, R.id.tv_heartline_sender_name, "field 'heartlineSenderName'", TextView.class);
    target.heartlineGroupTime = Utils.findRequiredViewAsType(source, R.id.tv_heartline_parent_time, "field 'heartlineGroupTime'", TextView.class);
    target.heartlineGroupUpdateCount = Utils.findRequiredViewAsType(source, R.id.heartline_update_count1, "field 'heartlineGroupUpdateCount'", TextView.class);
    target.heartlineGroupLabel = Utils.findRequiredViewAsType(source, R.id.heartline_label, "field 'heartlineGroupLabel'", TextView.class);
    target.heartlineGroupAddress = Utils.findRequiredViewAsType(source, R.id.heartline_address, "field 'heartlineGroupAddress'", TextView.class);
    target.heartlineETAValue = Utils.findRequiredViewAsType(source, R.id.tv_ETAValue, "field 'heartlineETAValue'", TextView.class);
    target.tv_ETA = Utils.findRequiredViewAsType(source, R.id.tv_ETA, "field 'tv_ETA'", TextView.class);
    target.aHeartlineGroupLocationBtn = Utils.findRequiredViewAsType(source, R.id.heartline_parent_location_btn, "field 'aHeartlineGroupLocationBtn'", RelativeLayout.class);
    // The gallery and location ids are the same ones the child binding reads, but here they are
    // cast to ImageView rather than ImageButton.
    target.ib_gallery = Utils.findRequiredViewAsType(source, R.id.ib_gallery, "field 'ib_gallery'", ImageView.class);
    target.ib_Map = Utils.findRequiredViewAsType(source, R.id.ib_location, "field 'ib_Map'", ImageView.class);
    target.iv_heartlineSender = Utils.findRequiredViewAsType(source, R.id.iv_heartline_sender_img, "field 'iv_heartlineSender'", ImageView.class);
    target.view = Utils.findRequiredView(source, R.id.view_blank, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HeartlineExpandableListAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws, rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heartlineSenderName = null;
    target.heartlineGroupTime = null;
    target.heartlineGroupUpdateCount = null;
    target.heartlineGroupLabel = null;
    target.heartlineGroupAddress = null;
    target.heartlineETAValue = null;
    target.tv_ETA = null;
    target.aHeartlineGroupLocationBtn = null;
    target.ib_gallery = null;
    target.ib_Map = null;
    target.iv_heartlineSender = null;
    target.view = null;
  }
}

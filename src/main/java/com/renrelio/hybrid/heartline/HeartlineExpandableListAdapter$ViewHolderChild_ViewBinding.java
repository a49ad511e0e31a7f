/*
 * Binds the child-row holder's fields to the views in a child row and clears them again.
 * ButterKnife.bind(this, convertView) in the holder's constructor reaches this class. Its
 * constructor finds each annotated id under the row view and assigns the view to its field, and
 * unbind later nulls the same fields.
 */
package com.renrelio.hybrid.heartline;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class HeartlineExpandableListAdapter$ViewHolderChild_ViewBinding implements Unbinder {
  private HeartlineExpandableListAdapter.ViewHolderChild target;

  @UiThread
  public HeartlineExpandableListAdapter$ViewHolderChild_ViewBinding(HeartlineExpandableListAdapter.ViewHolderChild target,
      View source) {
    // The target is kept so that unbind clears the same holder; unbind sets it to null, so
    // unbinding works only once.
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing or the
    // view has another type, so the child layout must hold all seven ids.
    target.aHeartlineContent = Utils.findRequiredViewAsType(source, R.id.heartline_content, "field 'aHeartlineContent'", TextView.class);
    target.aHeartlineChildTime = Utils.findRequiredViewAsType(source, R.id.heartline_time, "field 'aHeartlineChildTime'", TextView.class);
    target.aHeartlineNewMsgDot = Utils.findRequiredViewAsType(source, R.id.heartline_new_msg_dot, "field 'aHeartlineNewMsgDot'", ImageView.class);
    target.rl_showMap = Utils.findRequiredViewAsType(source, R.id.rl_showmap, "field 'rl_showMap'", RelativeLayout.class);
    target.ib_map = Utils.findRequiredViewAsType(source, R.id.ib_location, "field 'ib_map'", ImageButton.class);
    target.ib_gallery = Utils.findRequiredViewAsType(source, R.id.ib_gallery, "field 'ib_gallery'", ImageButton.class);
    target.view = Utils.findRequiredView(source, R.id.view_blank, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HeartlineExpandableListAdapter.ViewHolderChild target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aHeartlineContent = null;
    target.aHeartlineChildTime = null;
    target.aHeartlineNewMsgDot = null;
    target.rl_showMap = null;
    target.ib_map = null;
    target.ib_gallery = null;
    target.view = null;
  }
}

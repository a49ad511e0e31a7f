/*
 * Fills the four view fields of ServicelistAdapter's row holder from one inflated row and empties
 * them on unbind. The holder's constructor calls ButterKnife.bind, which creates this binding, so
 * every field is set before getView writes text into them.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class ServicelistAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
  private ServicelistAdapter.ServiceViewHolder target;

  @UiThread
  public ServicelistAdapter$ServiceViewHolder_ViewBinding(ServicelistAdapter.ServiceViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if its id is absent from the row or the view has another type;
    // ll_parent must be a RelativeLayout and ivCommunity an ImageView.
    target.mServiceNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_servicename, "field 'mServiceNameTextView'", TextView.class);
    target.mCommunityLocationTextView = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mCommunityLocationTextView'", TextView.class);
    target.mParentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'mParentRelativeLayout'", RelativeLayout.class);
    target.mCommunityImageView = Utils.findRequiredViewAsType(source, R.id.ivCommunity, "field 'mCommunityImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicelistAdapter.ServiceViewHolder target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServiceNameTextView = null;
    target.mCommunityLocationTextView = null;
    target.mParentRelativeLayout = null;
    target.mCommunityImageView = null;
  }
}

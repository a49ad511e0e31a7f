/*
 * Connects one favorite-place row's views to the fields of a
 * FavoritePlaces.FavoritePlacesAdatper.ViewHolder, using ButterKnife's binding contract. The
 * constructor looks up six views in the row by id. It assigns each view to the holder field of the
 * same name. unbind later clears those fields again.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class FavoritePlaces$FavoritePlacesAdatper$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; it is set to null by the first unbind, which makes any later unbind call
   * fail.
   */
  private FavoritePlaces.FavoritePlacesAdatper.ViewHolder target;

  @UiThread
  public FavoritePlaces$FavoritePlacesAdatper$ViewHolder_ViewBinding(
      FavoritePlaces.FavoritePlacesAdatper.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the row layout or the view has a
    // different type, so a broken layout fails when the holder is created rather than at first
    // use.
    target.ivPlace = Utils.findRequiredViewAsType(source, R.id.ivPlace, "field 'ivPlace'", ImageView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rlParent, "field 'rlParent'", RelativeLayout.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.llParent, "field 'llParent'", LinearLayout.class);
    target.ivDeletePlace = Utils.findRequiredViewAsType(source, R.id.ivDeletePlace, "field 'ivDeletePlace'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritePlaces.FavoritePlacesAdatper.ViewHolder target = this.target;
    // A second unbind throws instead of being silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlace = null;
    target.tvLabel = null;
    target.tvAddress = null;
    target.rlParent = null;
    target.llParent = null;
    target.ivDeletePlace = null;
  }
}

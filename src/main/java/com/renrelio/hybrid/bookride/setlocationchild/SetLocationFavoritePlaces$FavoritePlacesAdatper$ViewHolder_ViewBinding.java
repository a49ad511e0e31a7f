/*
 * Binds the six widgets of one favorite-place row to a row holder's fields, and clears them again
 * later. The constructor looks up each id under the row's root view and casts it to the field's
 * widget type. unbind drops the holder reference first and then nulls every field, so the
 * constructor must run before unbind, and unbind may run at most once.
 */
package com.renrelio.hybrid.bookride.setlocationchild;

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

public class SetLocationFavoritePlaces$FavoritePlacesAdatper$ViewHolder_ViewBinding implements Unbinder {
  private SetLocationFavoritePlaces.FavoritePlacesAdatper.ViewHolder target;

  @UiThread
  public SetLocationFavoritePlaces$FavoritePlacesAdatper$ViewHolder_ViewBinding(
      SetLocationFavoritePlaces.FavoritePlacesAdatper.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row layout or the view is not of the
    // requested class, so a layout mismatch fails when the row is bound rather than later.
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
    SetLocationFavoritePlaces.FavoritePlacesAdatper.ViewHolder target = this.target;
    // A second unbind call finds the reference already cleared and throws instead of silently
    // doing nothing.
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

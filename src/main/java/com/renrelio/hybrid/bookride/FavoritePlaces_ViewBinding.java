/*
 * Connects the favorites screen layout to the fields of FavoritePlaces using ButterKnife's binding
 * contract. The constructor finds the list, the add-place row, the close button, the no-data text,
 * the subtitle and the dial button by id. It also routes clicks on the dial button to
 * onDialFabClick. unbind clears those fields and removes that click listener.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrelio.hybrid.R;

public class FavoritePlaces_ViewBinding implements Unbinder {
  private FavoritePlaces target;

  /**
   * Kept so that unbind can detach the dial button's click listener.
   */
  private View fabDialView;

  @UiThread
  public FavoritePlaces_ViewBinding(final FavoritePlaces target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvFavorites, "field 'mRecyclerView'", RecyclerView.class);
    target.mllAddPlace = Utils.findRequiredViewAsType(source, R.id.llAddPlace, "field 'mllAddPlace'", LinearLayout.class);
    target.ibCross = Utils.findRequiredViewAsType(source, R.id.ibCross, "field 'ibCross'", ImageButton.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tvNodata, "field 'tvNodata'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
    View view;
    // Found once as a plain View and then cast, because this one view serves both as a field and
    // as a click target.
    view = Utils.findRequiredView(source, R.id.fabDial, "field 'mFloatingActionButtonDial' and method 'onDialFabClick'");
    target.mFloatingActionButtonDial = Utils.castView(view, R.id.fabDial, "field 'mFloatingActionButtonDial'", FloatingActionButton.class);
    fabDialView = view;
    // DebouncingOnClickListener ignores further clicks that arrive right after one is handled, so
    // a quick double tap opens the dialer only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialFabClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoritePlaces target = this.target;
    // A second unbind throws instead of being silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mllAddPlace = null;
    target.ibCross = null;
    target.tvNodata = null;
    target.tvSubtitle = null;
    target.mFloatingActionButtonDial = null;

    // Removing the listener ends the view's reference to the fragment through this binding.
    fabDialView.setOnClickListener(null);
    fabDialView = null;
  }
}

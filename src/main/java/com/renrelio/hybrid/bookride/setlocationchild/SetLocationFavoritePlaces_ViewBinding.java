/*
 * Connects the favorites fragment's fields to its layout and routes the dial button's click to
 * onDialFabClick. The constructor resolves each required id under the root view. unbind clears the
 * fields and detaches the dial listener, and a second unbind throws.
 */
package com.renrelio.hybrid.bookride.setlocationchild;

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

public class SetLocationFavoritePlaces_ViewBinding implements Unbinder {
  private SetLocationFavoritePlaces target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on, after the field on
   * target has been nulled.
   */
  private View fabDialView;

  @UiThread
  public SetLocationFavoritePlaces_ViewBinding(final SetLocationFavoritePlaces target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvFavorites, "field 'mRecyclerView'", RecyclerView.class);
    target.mllAddPlace = Utils.findRequiredViewAsType(source, R.id.llAddPlace, "field 'mllAddPlace'", LinearLayout.class);
    target.ibCross = Utils.findRequiredViewAsType(source, R.id.ibCross, "field 'ibCross'", ImageButton.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tvNodata, "field 'tvNodata'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
    // The dial view is first found untyped, so the same instance serves both the typed field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.fabDial, "field 'mFloatingActionButtonDial' and method 'onDialFabClick'");
    target.mFloatingActionButtonDial = Utils.castView(view, R.id.fabDial, "field 'mFloatingActionButtonDial'", FloatingActionButton.class);
    fabDialView = view;
    // A debouncing listener ignores repeated clicks that arrive in quick succession, so one tap
    // triggers onDialFabClick once.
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
    SetLocationFavoritePlaces target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mllAddPlace = null;
    target.ibCross = null;
    target.tvNodata = null;
    target.tvSubtitle = null;
    target.mFloatingActionButtonDial = null;

    // Removing the listener drops the view's reference to the fragment through that listener.
    fabDialView.setOnClickListener(null);
    fabDialView = null;
  }
}

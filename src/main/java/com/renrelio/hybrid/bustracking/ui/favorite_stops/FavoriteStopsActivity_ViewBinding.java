/*
 * Connects the activity's hamburger button to its hamburgerClicked method through a debouncing
 * click listener, and removes that connection on unbind. The one-argument constructor searches
 * from the activity's decor view. The two-argument constructor finds the button under the given
 * root and fails if it is not there.
 */
package com.renrelio.hybrid.bustracking.ui.favorite_stops;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class FavoriteStopsActivity_ViewBinding implements Unbinder {
  private FavoriteStopsActivity target;

  private View view7f0901f0;

  @UiThread
  public FavoriteStopsActivity_ViewBinding(FavoriteStopsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavoriteStopsActivity_ViewBinding(final FavoriteStopsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_hamburger, "method 'hamburgerClicked'");
    view7f0901f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hamburgerClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target was cleared by the first, and dropping the listener
    // and view stops them holding the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0901f0.setOnClickListener(null);
    view7f0901f0 = null;
  }
}

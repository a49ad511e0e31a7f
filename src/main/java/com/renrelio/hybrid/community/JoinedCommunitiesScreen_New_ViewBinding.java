/*
 * Looks up the list, no-data layout and floating action button of a JoinedCommunitiesScreen_New in
 * a given root view and stores them in the screen's fields, then routes button clicks to the
 * screen's onFabClick(). unbind() reverses this by nulling those fields and detaching the click
 * listener, and it can run only once per binding.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrelio.hybrid.R;

public class JoinedCommunitiesScreen_New_ViewBinding implements Unbinder {
  private JoinedCommunitiesScreen_New target;

  private View fabView;

  @UiThread
  public JoinedCommunitiesScreen_New_ViewBinding(final JoinedCommunitiesScreen_New target,
      View source) {
    this.target = target;

    View view;
    target.mJoinedCommunityListView = Utils.findRequiredViewAsType(source, R.id.lv_communities, "field 'mJoinedCommunityListView'", ListView.class);
    target.mNodataRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'mNodataRelativeLayout'", RelativeLayout.class);
    // One lookup serves both the field and the click handler, so the description names both for
    // the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.fab, "field 'mFloatingActionButton' and method 'onFabClick'");
    target.mFloatingActionButton = Utils.castView(view, R.id.fab, "field 'mFloatingActionButton'", FloatingActionButton.class);
    this.fabView = view;
    // The debouncing listener drops taps that arrive before its reset runs after a handled tap, so
    // a burst of taps calls onFabClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinedCommunitiesScreen_New target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJoinedCommunityListView = null;
    target.mNodataRelativeLayout = null;
    target.mFloatingActionButton = null;

    // The anonymous listener captures target, so detaching it removes the button's reference to
    // the screen through that listener.
    fabView.setOnClickListener(null);
    this.fabView = null;
  }
}

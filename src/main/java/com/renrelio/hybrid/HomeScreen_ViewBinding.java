/*
 * Fills a HomeScreen activity's view fields, from progress bar to web view and layouts, by looking
 * up each id in a source view. The lookups throw if an id is missing. The one-argument constructor
 * binds against the activity's own window. unbind nulls every field and refuses to run twice.
 */
package com.renrelio.hybrid;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.customwidgets.RenreLioWebView;
import com.renrelio.hybrid.customwidgets.SlidingTabLayout;

public class HomeScreen_ViewBinding implements Unbinder {
  private HomeScreen target;

  @UiThread
  public HomeScreen_ViewBinding(HomeScreen target) {
    // The window's decor view is the root of the whole window, so lookups search every view in the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeScreen_ViewBinding(HomeScreen target, View source) {
    this.target = target;

    // Each lookup both finds the view and casts it to the field's type, failing if either the id
    // or the type does not match.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
    target.mContentWebView = Utils.findRequiredViewAsType(source, R.id.content_webview, "field 'mContentWebView'", RenreLioWebView.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mFragmentContainer'", FrameLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mSlidingTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mSlidingTablayout'", SlidingTabLayout.class);
    target.rlWebView = Utils.findRequiredViewAsType(source, R.id.rlWebView, "field 'rlWebView'", RelativeLayout.class);
    target.test123 = Utils.findRequiredViewAsType(source, R.id.test123, "field 'test123'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeScreen target = this.target;
    // Throws if the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mContentWebView = null;
    target.mFragmentContainer = null;
    target.mSwipeRefreshLayout = null;
    target.mSlidingTablayout = null;
    target.rlWebView = null;
    target.test123 = null;
  }
}

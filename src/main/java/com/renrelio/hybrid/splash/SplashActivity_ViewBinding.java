/*
 * Connects a SplashActivity's view fields to views in its layout by id, and routes start-button
 * clicks to onStartButtonClick, in the Butter Knife binding style. The constructor looks up each
 * view as required, so a missing id or a wrong view type fails at bind time, with the quoted field
 * name in the message. unbind undoes all of this once: it nulls the fields and detaches the click
 * listener, and a second call throws.
 */
package com.renrelio.hybrid.splash;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Held apart from target.mStartButton so that unbind can still remove the listener after that
   * field has been nulled.
   */
  private View startButtonView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Searching from the window's decor view covers the whole activity hierarchy, so this must run
    // after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_start, "field 'mStartButton' and method 'onStartButtonClick'");
    target.mStartButton = Utils.castView(view, R.id.bt_start, "field 'mStartButton'", Button.class);
    startButtonView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap calls onStartButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartButtonClick();
      }
    });
    // castView and findRequiredViewAsType throw if the layout's view is not of the declared class.
    target.myRideNCTImageView = Utils.findRequiredViewAsType(source, R.id.ntc_logo, "field 'myRideNCTImageView'", ImageView.class);
    target.renrelioLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_qrydelogo, "field 'renrelioLinearLayout'", RelativeLayout.class);
    target.disclaimerTextLayout = Utils.findRequiredViewAsType(source, R.id.disclaimerTextLayout, "field 'disclaimerTextLayout'", LinearLayout.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail the check above.
    this.target = null;

    target.mStartButton = null;
    target.myRideNCTImageView = null;
    target.renrelioLinearLayout = null;
    target.disclaimerTextLayout = null;
    target.mCoordinatorLayout = null;
    target.tvVersion = null;
    target.rlBackground = null;

    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}

/*
 * Binds the fragment's views and click handlers using ButterKnife. The constructor finds each
 * required view by id and assigns it to the matching field on the fragment. It also wires
 * debounced clicks from the Q-cards image and the floating button to their handler methods.
 * unbind() reverses all of this.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrelio.hybrid.R;

public class CustomCommunityHomeScreen_ViewBinding implements Unbinder {
  private CustomCommunityHomeScreen target;

  /**
   * The clicked views are kept so that unbind can detach their listeners.
   */
  private View qCardsView;

  private View fabView;

  @UiThread
  public CustomCommunityHomeScreen_ViewBinding(CustomCommunityHomeScreen target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or of another type. The quoted text
    // names the field in that error.
    target.mBtn_whrtogo = Utils.findRequiredViewAsType(source, R.id.btn_whrtogo, "field 'mBtn_whrtogo'", Button.class);
    target.ivCommunity_tracking = Utils.findRequiredViewAsType(source, R.id.iv_community_tracking, "field 'ivCommunity_tracking'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_qcards, "field 'ivQCards' and method 'onQCardsClick'");
    target.ivQCards = Utils.castView(view, R.id.iv_qcards, "field 'ivQCards'", ImageView.class);
    qCardsView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // opens the Q-cards page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQCardsClick();
      }
    });
    target.rlQCards = Utils.findRequiredViewAsType(source, R.id.rl_qcards, "field 'rlQCards'", RelativeLayout.class);
    target.rlTracking = Utils.findRequiredViewAsType(source, R.id.rl_tracking, "field 'rlTracking'", RelativeLayout.class);
    target.ivCommunity = Utils.findRequiredViewAsType(source, R.id.iv_community, "field 'ivCommunity'", ImageView.class);
    target.mBannerText = Utils.findRequiredViewAsType(source, R.id.mPagerTextTop, "field 'mBannerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'mFloatingActionButton' and method 'onFabClick'");
    target.mFloatingActionButton = Utils.castView(view, R.id.fab, "field 'mFloatingActionButton'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomCommunityHomeScreen target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtn_whrtogo = null;
    target.ivCommunity_tracking = null;
    target.ivQCards = null;
    target.rlQCards = null;
    target.rlTracking = null;
    target.ivCommunity = null;
    target.mBannerText = null;
    target.mFloatingActionButton = null;

    qCardsView.setOnClickListener(null);
    qCardsView = null;
    fabView.setOnClickListener(null);
    fabView = null;
  }
}

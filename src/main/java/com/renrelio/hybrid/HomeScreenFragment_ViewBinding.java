/*
 * Fills a HomeScreenFragment's view fields from a source view and wires five clickable views to
 * its handler methods through debouncing listeners. Four of those views (menu, profile picture,
 * speech-to-text and book-by-call) are also stored in target fields. iv_favourite only gets a
 * listener and has no field. Each clickable view is also kept in a field of this binding, so
 * unbind can detach every listener after nulling the target's fields. A second unbind call throws.
 */
package com.renrelio.hybrid;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeScreenFragment_ViewBinding implements Unbinder {
  private HomeScreenFragment target;

  /**
   * One field per clicked view lets unbind detach each listener independently of the target's
   * fields.
   */
  private View ivMenuView;

  private View ivProfilePicsView;

  private View ivSpeechToTextView;

  private View ivBookTripOnCallView;

  private View ivFavouriteView;

  @UiThread
  public HomeScreenFragment_ViewBinding(final HomeScreenFragment target, View source) {
    this.target = target;

    View view;
    // Each clickable view is looked up once, cast into its field and given a listener. The
    // description string names both the field and the method, so a missing-view error reports
    // both.
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onMenuClick'");
    target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    ivMenuView = view;
    // The debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_profilePics, "field 'iv_profilePics' and method 'onImageClick'");
    target.iv_profilePics = Utils.castView(view, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
    ivProfilePicsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    // These plain lookups are the non-clickable views, which get only a field.
    target.etDestination = Utils.findRequiredViewAsType(source, R.id.search_destination, "field 'etDestination'", AutoCompleteTextView.class);
    target.rlRelativeLayout = Utils.findRequiredViewAsType(source, R.id.wheretogo, "field 'rlRelativeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivSpeechToText, "field 'ivSpeechToText' and method 'onMikeClick'");
    target.ivSpeechToText = Utils.castView(view, R.id.ivSpeechToText, "field 'ivSpeechToText'", ImageView.class);
    ivSpeechToTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMikeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBookTripOnCall, "field 'ivBookTripOnCall' and method 'onClickBookTripByCall'");
    target.ivBookTripOnCall = Utils.castView(view, R.id.ivBookTripOnCall, "field 'ivBookTripOnCall'", ImageView.class);
    ivBookTripOnCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBookTripByCall();
      }
    });
    target.parentFragmentContainer = Utils.findRequiredViewAsType(source, R.id.parentFragmentContainer, "field 'parentFragmentContainer'", PercentRelativeLayout.class);
    target.ll_announcements = Utils.findRequiredViewAsType(source, R.id.ll_announcements, "field 'll_announcements'", LinearLayout.class);
    // This view has a listener but no target field, so its description names only the method.
    view = Utils.findRequiredView(source, R.id.iv_favourite, "method 'onFabBtnClick'");
    ivFavouriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeScreenFragment target = this.target;
    // A null target means the binding was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMenu = null;
    target.iv_profilePics = null;
    target.etDestination = null;
    target.rlRelativeLayout = null;
    target.ivSpeechToText = null;
    target.ivBookTripOnCall = null;
    target.parentFragmentContainer = null;
    target.ll_announcements = null;

    // Each listener captures the fragment, so each is removed to drop those references from the
    // views.
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
    ivProfilePicsView.setOnClickListener(null);
    ivProfilePicsView = null;
    ivSpeechToTextView.setOnClickListener(null);
    ivSpeechToTextView = null;
    ivBookTripOnCallView.setOnClickListener(null);
    ivBookTripOnCallView = null;
    ivFavouriteView.setOnClickListener(null);
    ivFavouriteView = null;
  }
}

/*
 * Wires six layout ids to the fragment's click handlers with one debouncing listener each, and
 * keeps every view in a field so unbind can detach the listeners and drop the references.
 * Construction throws if any id is missing from the view tree, with a message naming the handler.
 */
package com.renrelio.hybrid;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RenreLioWidgetsFragment_ViewBinding implements Unbinder {
  private RenreLioWidgetsFragment target;

  /**
   * One field per bound view, used only by unbind to detach its listener.
   */
  private View view7f090365;

  private View view7f09036a;

  private View view7f090362;

  private View view7f090379;

  private View view7f090378;

  private View view7f090367;

  @UiThread
  public RenreLioWidgetsFragment_ViewBinding(final RenreLioWidgetsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rlBookRide, "method 'bookRide'");
    view7f090365 = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread, so a fast double tap runs bookRide once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bookRide();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCreateQuon, "method 'createQuon'");
    view7f09036a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createQuon();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAccount, "method 'account'");
    view7f090362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.account();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlManageRide, "method 'manageRide'");
    view7f090379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageRide();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlManageQuon, "method 'manageQuon'");
    view7f090378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageQuon();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCommunity, "method 'community'");
    view7f090367 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.community();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since the first sets target to null before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed so taps after unbind no longer reach the fragment, then each view
    // reference is released.
    view7f090365.setOnClickListener(null);
    view7f090365 = null;
    view7f09036a.setOnClickListener(null);
    view7f09036a = null;
    view7f090362.setOnClickListener(null);
    view7f090362 = null;
    view7f090379.setOnClickListener(null);
    view7f090379 = null;
    view7f090378.setOnClickListener(null);
    view7f090378 = null;
    view7f090367.setOnClickListener(null);
    view7f090367 = null;
  }
}

/*
 * Butter Knife view binding for JoinStateCommunities: the constructor fills the screen's list,
 * layout, text, progress bar and button fields from the inflated layout. It routes Save and Cancel
 * clicks to onSaveButtonClick and onCancelButtonClick through debouncing listeners. unbind nulls
 * those fields and detaches both listeners, and it throws if called a second time.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class JoinStateCommunities_ViewBinding implements Unbinder {
  private JoinStateCommunities target;

  /**
   * saveView and cancelView hold the button views so unbind can detach their listeners after the
   * screen's own fields are cleared.
   */
  private View saveView;

  private View cancelView;

  @UiThread
  public JoinStateCommunities_ViewBinding(final JoinStateCommunities target, View source) {
    this.target = target;

    View view;
    target.lvSateCommunity = Utils.findRequiredViewAsType(source, R.id.lv_state_community, "field 'lvSateCommunity'", ListView.class);
    target.llBtnCancelPreferred = Utils.findRequiredViewAsType(source, R.id.ll_btnCancelPreferred, "field 'llBtnCancelPreferred'", LinearLayout.class);
    target.mNodataTextView = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'mNodataTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", ProgressBar.class);
    // Each button is found as a plain View, cast into its field and given a listener. The shared
    // local view is reassigned for Cancel, so the Save view has to be stored before that.
    view = Utils.findRequiredView(source, R.id.bt_Save, "field 'btSave' and method 'onSaveButtonClick'");
    target.btSave = Utils.castView(view, R.id.bt_Save, "field 'btSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_Cancel, "field 'btCancel' and method 'onCancelButtonClick'");
    target.btCancel = Utils.castView(view, R.id.bt_Cancel, "field 'btCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinStateCommunities target = this.target;
    // target is nulled right after this check, so the check stops a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvSateCommunity = null;
    target.llBtnCancelPreferred = null;
    target.mNodataTextView = null;
    target.mProgressBar = null;
    target.btSave = null;
    target.btCancel = null;

    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

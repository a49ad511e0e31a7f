/*
 * Fills a FeedbackFragment's view fields from a source view tree and routes the submit button's
 * clicks to its onSubmitButtonClick method. The constructor does every lookup at once, and each
 * lookup throws if its id is missing from the layout. unbind reverses the work: it nulls each
 * field and detaches the click listener. A binding can be cleared only once, because a second
 * unbind call throws. btSubmitView keeps its own reference to the button, so unbind can still
 * reach the button to remove the listener after the target's fields are nulled.
 */
package com.renrelio.hybrid;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  /**
   * Kept apart from target.btSubmit so the listener can be detached in unbind even after the
   * target's fields are cleared.
   */
  private View btSubmitView;

  @UiThread
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    target.ibStar1 = Utils.findRequiredViewAsType(source, R.id.ibStar1, "field 'ibStar1'", ImageButton.class);
    target.ibStar2 = Utils.findRequiredViewAsType(source, R.id.ibStar2, "field 'ibStar2'", ImageButton.class);
    target.ibStar3 = Utils.findRequiredViewAsType(source, R.id.ibStar3, "field 'ibStar3'", ImageButton.class);
    target.ibStar4 = Utils.findRequiredViewAsType(source, R.id.ibStar4, "field 'ibStar4'", ImageButton.class);
    target.ibStar5 = Utils.findRequiredViewAsType(source, R.id.ibStar5, "field 'ibStar5'", ImageButton.class);
    target.etNote = Utils.findRequiredViewAsType(source, R.id.etnote, "field 'etNote'", EditText.class);
    // The untyped lookup is used here because the same view is both cast into a field and given a
    // listener. The description names both, so a missing-view error reports both uses.
    view = Utils.findRequiredView(source, R.id.btSubmit, "field 'btSubmit' and method 'onSubmitButtonClick'");
    target.btSubmit = Utils.castView(view, R.id.btSubmit, "field 'btSubmit'", Button.class);
    btSubmitView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitButtonClick();
      }
    });
    target.tvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'tvRating'", TextView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
    target.tvDestination = Utils.findRequiredViewAsType(source, R.id.tvDestination, "field 'tvDestination'", TextView.class);
    target.tvServiceName = Utils.findRequiredViewAsType(source, R.id.tvServiceName, "field 'tvServiceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackFragment target = this.target;
    // Null target means unbind already ran, so calling it twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks this binding as spent before any of the fragment's fields
    // are touched.
    this.target = null;

    target.ibStar1 = null;
    target.ibStar2 = null;
    target.ibStar3 = null;
    target.ibStar4 = null;
    target.ibStar5 = null;
    target.etNote = null;
    target.btSubmit = null;
    target.tvRating = null;
    target.tvSource = null;
    target.tvDestination = null;
    target.tvServiceName = null;

    // The anonymous listener captures the fragment, so leaving it on the button would keep the
    // fragment reachable from the view.
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
  }
}

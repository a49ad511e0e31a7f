/*
 * Connects SelectDestinationFragment to its layout. The constructor looks up each required view by
 * id, casts it into the matching fragment field, and attaches debounced click listeners that call
 * the back and create-heartbeat handlers. unbind reverses this by nulling the fields and detaching
 * the listeners, and it may run only once.
 */
package com.renrelio.hybrid.heartbeat;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

/**
 * Keeps the fragment and the two clickable views so unbind can release them.
 */
public class SelectDestinationFragment_ViewBinding implements Unbinder {
  private SelectDestinationFragment target;

  private View createHeartbeatView;

  private View backView;

  @UiThread
  public SelectDestinationFragment_ViewBinding(final SelectDestinationFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name when the view is missing or has the
    // wrong type.
    target.etTravelDate = Utils.findRequiredViewAsType(source, R.id.et_current_date, "field 'etTravelDate'", EditText.class);
    target.etTravelTime = Utils.findRequiredViewAsType(source, R.id.et_current_time, "field 'etTravelTime'", EditText.class);
    target.etDestination = Utils.findRequiredViewAsType(source, R.id.destination_location, "field 'etDestination'", AutoCompleteTextView.class);
    target.etRideLabel = Utils.findRequiredViewAsType(source, R.id.et_label, "field 'etRideLabel'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_create_heartbeat, "field 'btCreateHeartbeat' and method 'onCreateHeartbeatButtonClick'");
    target.btCreateHeartbeat = Utils.castView(view, R.id.bt_create_heartbeat, "field 'btCreateHeartbeat'", Button.class);
    createHeartbeatView = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession, so one
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateHeartbeatButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btBack, "field 'btBack' and method 'onBackButtonClick'");
    target.btBack = Utils.castView(view, R.id.btBack, "field 'btBack'", Button.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDestinationFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTravelDate = null;
    target.etTravelTime = null;
    target.etDestination = null;
    target.etRideLabel = null;
    target.btCreateHeartbeat = null;
    target.btBack = null;

    // Detaching the listeners drops their references to the fragment.
    createHeartbeatView.setOnClickListener(null);
    createHeartbeatView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

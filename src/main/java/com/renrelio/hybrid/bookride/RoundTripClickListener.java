/*
 * Handles a tap on the rbRecurring button by putting the booking into round-trip mode. It clears
 * isRecurringTrip, sets isRoundTrip, styles rbRecurring as the selected choice, shows the
 * return-time row and seeds that row from the single-trip time.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

class RoundTripClickListener implements View.OnClickListener {
    /**
     * The fragment assigns this before attaching the listener, and every line of onClick
     * dereferences it.
     */
    SetTimeDateFragment owner;

    @Override
    public void onClick(View v) {
        AppUtils.isRecurringTrip = false;
        AppUtils.isRoundTrip = true;
        owner.rbRecurring.setChecked(true);
        owner.rbSingleTrip.setBackgroundColor(ContextCompat.getColor(owner.mContext, R.color.transparent));
        owner.rbSingleTrip.setTextColor(owner.getResources().getColor(R.color.semidarkgrey));
        owner.rbRecurring.setTextColor(owner.getResources().getColor(R.color.white));
        owner.rbRecurring.setBackground(owner.getResources().getDrawable(R.drawable.rounded_blue_checkbox_button));
        owner.llReturnTime.setVisibility(View.VISIBLE);
        owner.btnReturnTripTime.setText(owner.btnSingleTripTime.getText().toString());
        owner.btnReturnTripAMPM.setText(owner.btnSingleTripAMPM.getText().toString());
        owner.llSingleTripDateTime.setVisibility(View.VISIBLE);
        owner.llRecurringTripDateTime.setVisibility(View.GONE);
    }
}

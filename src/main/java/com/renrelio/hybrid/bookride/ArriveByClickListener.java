package com.renrelio.hybrid.bookride;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * The arrive-by button's listener: clears isCpTripDepartBy and styles arrive-by as selected.
 * owner must be set before a click.
 */
class ArriveByClickListener implements View.OnClickListener {
    SetTimeDateFragment owner;

    @Override
    public void onClick(View v) {
        AppUtils.isCpTripDepartBy = false;
        owner.rbDepartBy.setBackgroundColor(ContextCompat.getColor(owner.mContext, R.color.transparent));
        owner.rbDepartBy.setTextColor(owner.getResources().getColor(R.color.semidarkgrey));
        owner.rbArriveBy.setTextColor(owner.getResources().getColor(R.color.white));
        owner.rbArriveBy.setBackground(owner.getResources().getDrawable(R.drawable.rounded_blue_checkbox_button));
    }
}

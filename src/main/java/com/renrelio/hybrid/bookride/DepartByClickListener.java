package com.renrelio.hybrid.bookride;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * The depart-by button's listener: sets isCpTripDepartBy and styles depart-by as selected.
 * owner must be set before a click.
 */
class DepartByClickListener implements View.OnClickListener {
    SetTimeDateFragment owner;

    @Override
    public void onClick(View v) {
        AppUtils.isCpTripDepartBy = true;
        owner.rbArriveBy.setBackgroundColor(ContextCompat.getColor(owner.mContext, R.color.transparent));
        owner.rbArriveBy.setTextColor(owner.getResources().getColor(R.color.semidarkgrey));
        owner.rbDepartBy.setTextColor(owner.getResources().getColor(R.color.white));
        owner.rbDepartBy.setBackground(owner.getResources().getDrawable(R.drawable.rounded_blue_checkbox_button));
    }
}

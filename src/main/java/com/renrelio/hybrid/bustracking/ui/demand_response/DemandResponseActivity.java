/*
 * Plain screen for demand-response service: it shows its layout with a title, opens the inherited
 * drawer from the hamburger button, and leaves with a slide animation on back.
 */
package com.renrelio.hybrid.bustracking.ui.demand_response;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.OnClick;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.ui.common.DrawerActivity;

public class DemandResponseActivity extends DrawerActivity {

    @OnClick(R.id.ib_hamburger)
    public void hamburgerClicked() {
        openDrawer2();
    }

    @Override
    public void onBackPressed() {
        // The transition is applied right after finish so the slide animation replaces the default
        // one for this closing activity.
        finish();
        applySlideTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before tv_title is looked up, or findViewById returns null.
        setContentView(R.layout.activity_demand_response);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.menu_demand_response);
    }
}

/*
 * Builds one row per route of the transit system saved in preferences, marking a row on when its
 * route id appears among the stored toggled routes. It filters the rows as the search text
 * changes. While the screen exists, a static field exposes the running instance.
 * getPolyLinesAndStopsWithETA forwards a route id to the map screen through that screen's own
 * static instance.
 */
package com.renrelio.hybrid.bustracking.ui.routes_toggle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.RouteToggle;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.bustracking.ui.map.MapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the routes of the selected transit system with a switch each; switching a route on makes
 * the map screen load its lines and stops.
 */
public class RoutesToggleActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance; onDestroy sets it back to null.
     */
    public static RoutesToggleActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toggle_routes);
        mActivity = this;

        RealmManager realmManager = RealmManager.getInstance();
        TransitSystem transitSystem = realmManager.getTransitSystem(SharedPreferencesManager.getInstance().getSelectedSystem(this));
        List<RouteToggle> toggledRoutes = realmManager.getToggledRoutes();
        ArrayList<RouteToggleViewModel> viewModels = new ArrayList<>();
        // A missing system leaves the list empty instead of failing.
        if (transitSystem != null) {
            for (Route route : transitSystem.getRoutes()) {
                // A route is on when any stored toggle has an equal route id, for example routes
                // R1 and R2 with toggles {R2} give rows off and on; the loop does not stop at the
                // first match, so duplicate toggles give the same result.
                boolean enabled = false;
                for (RouteToggle routeToggle : toggledRoutes) {
                    if (routeToggle.getRouteId().equals(route.getRouteId())) {
                        enabled = true;
                    }
                }
                viewModels.add(new RouteToggleViewModel(route.getRouteName(), route.getRouteId(), enabled));
            }
        }

        final RouteToggleAdapter adapter = new RouteToggleAdapter(this, this, viewModels, null);
        ((ListView) findViewById(R.id.lv_subscribed)).setAdapter(adapter);
        final EditText search = findViewById(R.id.et_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters after every edit using the full current text, so clearing the box passes
                // an empty string.
                adapter.getFilter().filter(search.getText().toString());
            }
        });
        findViewById(R.id.bt_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivity = null;
    }

    public void getPolyLinesAndStopsWithETA(String routeId) {
        // Passes this activity along with the route id; the map activity's static instance must be
        // set when this is called.
        MapActivity.mMapActivity.getPolyLinesAndStopsWithETA(this, routeId);
    }
}

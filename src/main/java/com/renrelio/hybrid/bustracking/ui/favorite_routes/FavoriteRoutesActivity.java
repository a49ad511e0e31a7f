package com.renrelio.hybrid.bustracking.ui.favorite_routes;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.model.Route;
import com.renrelio.hybrid.bustracking.model.RouteStop;
import com.renrelio.hybrid.bustracking.model.TransitSystem;
import com.renrelio.hybrid.bustracking.ui.common.DrawerActivity;

import java.util.ArrayList;

/**
 * Lists the routes of the selected system with all groups expanded, to mark favorite routes and
 * stops.
 */
public class FavoriteRoutesActivity extends DrawerActivity {

    /**
     * These fields hide the same-named fields in DrawerActivity but get the same singletons.
     */
    private RealmManager realmManager = RealmManager.getInstance();
    private SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();

    /**
     * Every route of the selected system with its stops, so that a route or a stop can be made a
     * favorite here; the adapter marks those that already are. Throws if the selected system is
     * not stored, because ts is used without a null check.
     */
    private ArrayList<FavoriteRouteViewModel> getRoutes() {
        String systemCode = preferencesManager.getSelectedSystem(this);
        TransitSystem ts = realmManager.getTransitSystem(systemCode);
        ArrayList<FavoriteRouteViewModel> models = new ArrayList<>();

        for (Route r : ts.getRoutes()) {
            String routeId = r.getRouteId();
            String routeName = r.getRouteName();
            ArrayList<String> stops = new ArrayList<>();
            for (RouteStop rs : r.getStops()) {
                stops.add(rs.getAddress());
            }
            FavoriteRouteViewModel vm = new FavoriteRouteViewModel(routeId, routeName, stops, "#000000");
            models.add(vm);
        }
        return models;
    }

    @OnClick(R.id.ib_hamburger)
    public void hamburgerClicked() {
        openDrawer2();
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen instead of the default back handling so the slide transition below
        // applies to leaving.
        finish();
        applySlideTransition();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribed_routes);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_favorite_routes);
        ExpandableListView view = findViewById(R.id.lv_subscribed);
        // Passing true makes the adapter expand every group as it is drawn.
        FavoriteRouteAdapter adapter = new FavoriteRouteAdapter(this, getRoutes(), true);
        // A null indicator removes the default expand arrow from the groups.
        view.setGroupIndicator(null);
        view.setAdapter(adapter);
    }
}

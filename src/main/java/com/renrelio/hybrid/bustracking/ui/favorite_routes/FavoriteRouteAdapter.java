/*
 * Expandable list adapter with one group per route and one child per stop address, each row
 * carrying a favorite toggle. Favorite routes and stops are read once in the constructor and only
 * used to preset toggles; a click writes the new state through realmManager.favoriteRoute or
 * favoriteStop. Group rows reuse convertView while child rows are inflated fresh each time, and
 * with expandAll set every group expands itself as it is drawn.
 */
package com.renrelio.hybrid.bustracking.ui.favorite_routes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.model.FavoriteRoute;
import com.renrelio.hybrid.bustracking.model.FavoriteStop;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRouteAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the caller's list as given; positions passed by the list view index straight into it.
     */
    private List<FavoriteRouteViewModel> viewModels = new ArrayList<>();
    private boolean expandAll = false;
    private Context context;
    private RealmManager realmManager = RealmManager.getInstance();
    /**
     * Snapshot taken at construction; toggles are preset from it, so clicks made later change
     * storage but not these lists.
     */
    private List<FavoriteStop> favoriteStops;
    private List<FavoriteRoute> favoriteRoutes;

    public FavoriteRouteAdapter(Context context, List<FavoriteRouteViewModel> models, boolean expandAll) {
        this.viewModels = models;
        this.context = context;
        this.expandAll = expandAll;
        this.favoriteRoutes = realmManager.getFavoriteRoutes();
        this.favoriteStops = realmManager.getFavoriteStops();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return viewModels.get(groupPosition).getStops().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0, consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FavoriteRouteViewModel vm = (FavoriteRouteViewModel) getGroup(groupPosition);

        Integer layoutId;

        // Picks the start layout for the first stop, the stop layout for the last and the plain
        // one between; with three stops that is start, child, stop, and a single stop gets the
        // start layout because the first test wins.
        if (childPosition == 0) {
            layoutId = R.layout.bustracker_list_item_subscribed_child_start;
        } else if (childPosition == getChildrenCount(groupPosition) - 1) {
            layoutId = R.layout.bustracker_list_item_subscribed_child_stop;
        } else {
            layoutId = R.layout.bustracker_list_item_subscribed_child;
        }

        // convertView is ignored, so each child row starts with a fresh toggle and listener.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView stopName = view.findViewById(R.id.tv_stop_name);
        stopName.setText(getChild(groupPosition, childPosition).toString());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; callers
        // pass "#000000".
        view.findViewById(R.id.v_line).setBackgroundColor(Color.parseColor(vm.getColor()));
        final ToggleButton tb = view.findViewById(R.id.tb_favorite);

        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Positions are captured at bind time and read from viewModels at click time.
                String routeId = viewModels.get(groupPosition).getRouteId();
                String routeStop = viewModels.get(groupPosition).getStops().get(childPosition);
                realmManager.favoriteStop(routeId, routeStop, tb.isChecked());
            }
        });

        String stopName2 = viewModels.get(groupPosition).getStops().get(childPosition);
        for (FavoriteStop s : favoriteStops) {
            // Same "routeId stopName" id format as DrawerActivity uses for favorite stops.
            String stopId = String.format("%s %s", vm.getRouteId(), stopName2);
            if (s.getId().equals(stopId)) {
                tb.setChecked(true);
            }
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Guards the empty list before indexing into it.
        if (viewModels.size() == 0) {
            return 0;
        } else {
            return viewModels.get(groupPosition).getStops().size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return viewModels.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return viewModels.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.bustracker_list_item_subscribed_group, null);
        }
        final FavoriteRouteViewModel viewModel = viewModels.get(groupPosition);
        TextView textView = view.findViewById(R.id.tv_route_name);
        textView.setText(viewModel.getRouteName());
        View vSeparator = view.findViewById(R.id.v_separator);
        // The first group has no separator above it.
        vSeparator.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);

        // The cast requires the parent to be an ExpandableListView.
        if (expandAll) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }

        final ToggleButton tb = view.findViewById(R.id.tb_favorite);

        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persists the toggle's state after the click has changed it.
                realmManager.favoriteRoute(viewModel.getRouteId(), tb.isChecked());
            }
        });

        for (FavoriteRoute fr : favoriteRoutes) {
            if (fr.getId().equals(viewModel.getRouteId())) {
                tb.setChecked(true);
            }
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Stop rows cannot be selected; interaction goes through the toggle only.
        return false;
    }
}

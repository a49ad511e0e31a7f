/*
 * Backs a searchable list of per-route on/off switches. The constructor sorts the given rows by
 * name and shows all of them. The filter narrows the shown rows by name while the full list stays
 * intact. Each row's switch stores its new state in the row and in Realm through RealmManager.
 * Turning a switch on also starts a polyline and stop fetch through RoutesToggleActivity and saves
 * a Route record.
 */
package com.renrelio.hybrid.bustracking.ui.routes_toggle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.application.RealmManager;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.model.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RouteToggleAdapter extends BaseAdapter implements Filterable {

    private RouteToggleCallback callback;
    private List<RouteToggleViewModel> viewModels = new ArrayList<>();
    private List<RouteToggleViewModel> displayViewModels = new ArrayList<>();
    private Context context;
    private Activity mActivity;
    private String mRouteIds = "";
    private RealmManager realmManager = RealmManager.getInstance();
    private SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();

    public RouteToggleAdapter(Context context, Activity activity, List<RouteToggleViewModel> viewModels, RouteToggleCallback callback) {
        this.viewModels = viewModels;
        this.mRouteIds = "";
        this.callback = callback;
        // The sort reorders the caller's own list, and String.compareTo is case-sensitive, so
        // "Blue" sorts before "amber".
        Collections.sort(viewModels, new Comparator<RouteToggleViewModel>() {
            @Override
            public int compare(RouteToggleViewModel viewModel1, RouteToggleViewModel viewModel2) {
                return viewModel1.getRouteName().compareTo(viewModel2.getRouteName());
            }
        });
        // Until a filter runs, the shown list and the full list are the same object, so the filter
        // always searches the full sorted rows.
        displayViewModels = viewModels;
        this.context = context;
        mActivity = activity;
    }

    private void getPolyAndStops(String routeId) {
        // Goes through the static RoutesToggleActivity.mActivity rather than the activity given to
        // the constructor, so that static field must be set before any switch is turned on.
        RoutesToggleActivity.mActivity.getPolyLinesAndStopsWithETA(routeId);
    }

    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }

    @Override
    public int getCount() {
        return displayViewModels.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<RouteToggleViewModel> tempViewModels = new ArrayList<>();
                // A null or empty query shows every row. Otherwise matching ignores case, so "bl"
                // matches both "Blue Line" and "ABLE".
                if (constraint != null && constraint.length() > 0) {
                    for (RouteToggleViewModel viewModel : viewModels) {
                        if (viewModel.getRouteName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempViewModels.add(viewModel);
                        }
                    }
                } else {
                    tempViewModels = viewModels;
                }
                results.values = tempViewModels;
                results.count = tempViewModels.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filter builds its result on a worker thread and swaps it in here on the UI
                // thread, then redraws the list.
                displayViewModels = (List<RouteToggleViewModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return displayViewModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {

        // A recycled row view is reused, and a new listener replaces the old one on every bind, so
        // a click always acts on the row now shown.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.bustracker_list_item_route, parent, false);
        }

        final RouteToggleViewModel viewModel = displayViewModels.get(position);
        TextView routeName = view.findViewById(R.id.tv_route_name);
        routeName.setText(viewModel.getRouteName());

        Switch routeSwitch = view.findViewById(R.id.s_route);
        // setChecked does not fire an OnClickListener, so setting the state while binding saves
        // nothing.
        routeSwitch.setChecked(viewModel.isEnabled());
        routeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This runs after the click has already flipped the switch, so it reads the new
                // state.
                final boolean checked = routeSwitch.isChecked();
                final String routeId = viewModel.getRouteId();
                String routeName = viewModel.getRouteName();

                viewModel.setEnabled(checked);

                // Both on and off are saved, but only turning a switch on fetches the route's data
                // and saves a Route.
                realmManager.toggleRoute(routeId, checked);

                if (checked) {

                    getPolyAndStops(routeId);
                    // Only the id and name are filled in. The other three Route arguments are
                    // null.
                    Route route = new Route(routeId, routeName, null, null, null);
                    realmManager.saveRoute(route);
                }
            }
        });


        return view;
    }
}

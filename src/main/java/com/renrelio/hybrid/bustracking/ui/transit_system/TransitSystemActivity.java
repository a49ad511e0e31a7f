/*
 * Shows the configured transit systems by name in a searchable list and, when one is tapped, makes
 * it the active system. The list rows carry only names, so a tap is resolved back to the full
 * tenant entry by matching the name. The choice is saved through SystemWorker, the shared AppUtils
 * values for the server URL and refresh interval are updated, the routes-refreshed flag is
 * cleared, and the screen closes.
 */
package com.renrelio.hybrid.bustracking.ui.transit_system;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.AppUtilsBusTracker;
import com.renrelio.hybrid.bustracking.ui.bus_system.BusSystemAdapter;
import com.renrelio.hybrid.bustracking.ui.bus_system.BusSystemViewModel;
import com.renrelio.hybrid.bustracking.workers.SystemWorker;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

/**
 * Picks the transit system to track from the configured ones (AppUtils.aTanantsList); the pick is
 * stored and the map screen loads its routes when it resumes.
 */
public class TransitSystemActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_system);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_transit_system);

        // Rows hold only each tenant's name. If AppUtils.aTanantsList is null, the list stays
        // empty and there is nothing to tap.
        ArrayList<BusSystemViewModel> systems = new ArrayList<>();
        if (AppUtils.aTanantsList != null) {
            for (TransitSystemViewModel system : AppUtils.aTanantsList) {
                systems.add(new BusSystemViewModel(system.getName()));
            }
        }
        final BusSystemAdapter adapter = new BusSystemAdapter(this, systems);
        ListView listView = findViewById(R.id.lv_transit_systems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row gives back only a name, so the tenant is looked up again in
                // AppUtils.aTanantsList. When two tenants share a name, the first one in list
                // order wins.
                String name = ((BusSystemViewModel) adapter.getItem(position)).getBusSystem();
                for (TransitSystemViewModel system : AppUtils.aTanantsList) {
                    if (system.getName().equals(name)) {
                        selectSystem(system);
                        return;
                    }
                }
            }
        });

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
                // Re-filters the adapter with the whole current text after every edit, not just
                // the changed characters.
                adapter.getFilter().filter(search.getText().toString());
            }
        });
    }

    private void selectSystem(TransitSystemViewModel system) {
        // Persists the chosen system's name and type before the shared AppUtils values below are
        // overwritten.
        new SystemWorker().setSystem(this, system.getName(), system.getType());
        AppUtils.QMapRestUrl = system.getBaseUrl();
        // An empty frequency leaves the previous AppUtils.AvlDataFrequency in place. Otherwise the
        // value is read as whole seconds and stored in milliseconds: "15" becomes 15000.
        // Integer.parseInt throws on text that is not a whole number.
        if (system.getAvlDataFrequency().length() > 0) {
            AppUtils.AvlDataFrequency = Integer.parseInt(system.getAvlDataFrequency()) * 1000;
        }
        // Clearing this flag is what makes the routes load again for the newly chosen system.
        AppUtilsBusTracker.isRoutesRefreshed = false;
        finish();
    }
}

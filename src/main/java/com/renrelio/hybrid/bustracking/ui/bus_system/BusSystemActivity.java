/*
 * Shows a searchable list of transit systems. onCreate sets the layout and the title, then
 * initializeAdapter attaches a BusSystemAdapter to the list view. It also wires the search box so
 * that every text change reruns the adapter's filter. The hamburger button opens the drawer.
 */
package com.renrelio.hybrid.bustracking.ui.bus_system;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.ui.common.DrawerActivity;

import java.util.ArrayList;
import java.util.List;

public class BusSystemActivity extends DrawerActivity {


    /**
     * Must run after setContentView, because it looks up lv_transit_systems and et_search in that
     * layout.
     */
    private void initializeAdapter(List<BusSystemViewModel> systems){
        ListView listView = (ListView)findViewById(R.id.lv_transit_systems);
        BusSystemAdapter adapter = new BusSystemAdapter(this, systems);
        listView.setAdapter(adapter);

        final EditText system = (EditText) findViewById(R.id.et_search);
        system.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and filters by the whole current text, not just the
                // changed span. Clearing the box passes an empty string, which brings back the
                // full list.
                adapter.getFilter().filter(system.getText().toString());
            }
        });
    }

    private ArrayList<BusSystemViewModel> stubSystems(){
        // Holds a single system, CCRTA, so typing "cc" keeps it in the list and typing "x" empties
        // the list.
        BusSystemViewModel viewModel = new BusSystemViewModel("CCRTA");
        ArrayList<BusSystemViewModel> systems = new ArrayList<BusSystemViewModel>();
        systems.add(viewModel);
        return systems;
    }

    @OnClick(R.id.ib_hamburger)
    public void hamburgerClicked() {
        openDrawer2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_system);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.title_transit_system);
        initializeAdapter(stubSystems());
    }
}

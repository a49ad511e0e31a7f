/*
 * Shows a heartline's child entries on a Google Map. setData reads the HeartlineObj held in the
 * static HeartlineExpandableListAdapter.MapDataObj and drops a coloured marker at each child whose
 * coordinates are not both zero. It then joins the kept points with a blue line in list order and
 * centres the camera on the last point. onCreateView inflates the layout and calls initView, which
 * stores the host activity and wires the back button. setData needs that activity for its
 * empty-list toast, and map must be set before setData is called.
 */
package com.renrelio.hybrid.heartline;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

public class HeartlineMapFragment extends BaseFragment {
    private Button mBackButton;
    private Activity mActivity;
    private HeartlineObj mapobj;
    /**
     * Collects the points setData plotted, in child-list order; its last entry becomes the camera
     * target.
     */
    private ArrayList<LatLng> latlnglist = new ArrayList<LatLng>();
    private GoogleMap map;

    private void initView(View rootView) {
        mActivity = getActivity();
        mBackButton = rootView.findViewById(R.id.backButton);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

        // The host activity must be a BaseActivity, or the cast throws ClassCastException;
        // pressing back removes this fragment through that activity.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mActivity).removeCurrentFragment();
            }
        });
    }

    /**
     * Attaches the bundle as fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static HeartlineMapFragment newInstance(Bundle bundle){
        HeartlineMapFragment fragment = new HeartlineMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_heartline_mapview, container, false);
        initView(rootView);
        return rootView;
    }

    public void setData() {
        if (HeartlineExpandableListAdapter.MapDataObj != null) {
            mapobj = HeartlineExpandableListAdapter.MapDataObj;
            for (int i = 0; i < mapobj.getChildlist().size(); i++) {
                // A child is skipped only when both parsed values equal 0.0, so lat "0" with lng
                // "12.5" is still plotted. Double.valueOf throws on null or non-numeric text.
                if (Double.valueOf(mapobj.getChildlist().get(i).getLat()) != 0.0 || Double.valueOf(mapobj.getChildlist().get(i).getLng()) != 0.0) {
                    LatLng endpoint = new LatLng(
                            Double.valueOf(mapobj.getChildlist()
                                    .get(i).getLat()),
                            Double.valueOf(mapobj.getChildlist()
                                    .get(i).getLng()));
                    // Marker hue depends on travel status: 0 -> green, 1 -> violet, otherwise red
                    map.addMarker(
                            new MarkerOptions().position(endpoint)
                                    .title(mapobj.getChildlist()
                                            .get(i).GetHeartlineLabel())
                                    .snippet(mapobj.getChildlist()
                                            .get(i).GetHeartlineAddress()))
                            .setIcon(
                                    BitmapDescriptorFactory
                                            .defaultMarker(mapobj
                                                    .getChildlist()
                                                    .get(i)
                                                    .getTravelstatus() == 0 ? 120.0f
                                                    : mapobj.getChildlist()
                                                    .get(i)
                                                    .getTravelstatus() == 1 ? 270.0f
                                                    : 0.0f));
                    latlnglist.add(endpoint);
                }
            }

            // The camera jumps to the last added point at zoom 15. The points are then joined in
            // list order by a 5-pixel blue geodesic line, which follows great-circle paths rather
            // than straight screen lines.
            if (latlnglist != null && latlnglist.size() > 0) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        latlnglist.get(latlnglist.size() - 1), 15));

                PolylineOptions polyline = new PolylineOptions().width(5).color(
                        Color.BLUE).geodesic(true);

                for (int j = 0; j < latlnglist.size(); j++) {
                    polyline.add(latlnglist.get(j));
                }
                map.addPolyline(polyline);
            } else {
                AppUtils.showToast(mActivity.getString(R.string.nolocationtodisplay), mActivity);
            }

            // Runs whether or not any point was found. After the jump to zoom 15, it animates out
            // to zoom 10 over 2000 ms, with no completion callback.
            map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
        }
    }
}

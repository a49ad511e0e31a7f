/*
 * Shows the services offered by one community as a list, or a no-data panel when there are none.
 * On view creation it reads the "commid" argument and sends one GetCommunityServices_11PL request
 * built from it. Results come back through setSericeData, which swaps the adapter and toggles
 * which of the two bound views is visible. The static sCommunityServicesScreen gives outside code
 * a handle to the live instance for that call.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.tasks.GetCommunityServices_11PL;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

public class CommunityServiceScreen extends BaseFragment implements WebApiCallback {

    /**
     * Points at the most recently created instance; onCreateView sets it and nothing here clears
     * it.
     */
    public static CommunityServiceScreen sCommunityServicesScreen = null;
    @BindView(R.id.lv_services)
    ListView mServicesListView;

    @BindView(R.id.rl_nodata)
    RelativeLayout mNodataRelativeLayout;
    private ArrayList<CommunityService> mCommunityServices;
    private String commId;
    private Activity mActivity;
    private ServicelistAdapter mAdapter;

    /**
     * Both request callbacks only defer to BaseFragment; the list is filled through setSericeData
     * instead.
     */
    @Override
    public void onRequestFailed(String requestCode, String errorMsg) {
        super.onRequestFailed(requestCode, errorMsg);
    }

    @Override
    public void onRequestSuccessful(String requestCode, String resultObj) {
        super.onRequestSuccessful(requestCode, resultObj);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A null parent means layout_ attributes on the layout's root are ignored until the
        // fragment manager attaches the view.
        View view = inflater.inflate(R.layout.layout_communityservices, null);
        // Binding must come before setSericeData can run, since that method touches both bound
        // views.
        ButterKnife.bind(this, view);
        mActivity = getActivity();
        sCommunityServicesScreen = this;
        setRequireActionBar(true);
        // Without arguments no request is sent, and both views keep the visibility set in the
        // layout.
        if (getArguments() != null) {
            commId = getArguments().getString("commid");
            loadData();
        }
        return view;
    }

    private void loadData() {
        // For commid "ABC" the payload is "ABC", then the AppUtils.char14 separator, then
        // "COMMUNITY".
        String messagePayload = commId
                + AppUtils.char14
                + "COMMUNITY";
        new GetCommunityServices_11PL(mActivity).requestData(messagePayload, true);
    }


    /**
     * A non-empty list gets a new adapter, shows the list and hides the no-data panel; null or
     * empty does the reverse.
     */
    public void setSericeData(ArrayList<CommunityService> data) {
        if (mCommunityServices != null && mCommunityServices.size() > 0) {
            // The old list is emptied before the new one is stored, so the caller must pass a
            // different list object than the one already held.
            mCommunityServices.clear();
        }
        mCommunityServices = data;
        if (mCommunityServices != null && mCommunityServices.size() > 0) {
            mAdapter = new ServicelistAdapter(getActivity(), mCommunityServices);
            mServicesListView.setAdapter(mAdapter);
            mServicesListView.setVisibility(View.VISIBLE);
            mNodataRelativeLayout.setVisibility(View.GONE);
            mServicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                }
            });
        } else {
            mNodataRelativeLayout.setVisibility(View.VISIBLE);
            mServicesListView.setVisibility(View.GONE);
        }
    }
}

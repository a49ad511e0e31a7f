/*
 * Lets the user pick a state from a spinner and lists that state's communities. onCreateView binds
 * the views and calls findViews. findViews shows a placeholder-only spinner, then either reuses
 * the static cached state list through setData or starts GetStatelist_12S. setData fills the
 * spinner with the state names and attaches a selection listener that calls
 * requestStateCommunities. That method sends a GetCommunity_20LC request, and setCommunityData
 * shows the returned list or a no-data message.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.tasks.GetCommunity_20LC;
import com.renrelio.hybrid.community.tasks.GetStatelist_12S;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class RequestOtherStateCommunities extends BaseFragment {

    @BindView(R.id.progressBar1)
    ProgressBar mProgressBar;
    @BindView(R.id.spinner1)
    Spinner mStateSpinner;
    @BindView(R.id.lv_state)
    ListView mStateListView;
    @BindView(R.id.tv_nodata)
    TextView mNodataTextView;

    /**
     * Spinner index of the chosen state. -1 means nothing is chosen yet and 0 is the placeholder,
     * so the state at list index i sits at spinner position i+1.
     */
    private int mSelectedStatePosition = -1;
    /**
     * Static, so the loaded states outlive this fragment instance and later views reuse them
     * without refetching.
     */
    public static ArrayList<CommunityState> mStateArrayList;
    public ArrayList<CommunityItem> mCommunityArrayList;
    /**
     * Set in onActivityCreated to the latest instance; nothing in this class clears it.
     */
    public static RequestOtherStateCommunities sRequestOtherStateCommunities;
    public CommunitylistAdapter mAdapter;
    private Activity mActivity;
    private PreferencesManager mPreferencesManager;
    /**
     * Separator placed between the parts of the community request key.
     */
    private String char14 = AppUtils.char14;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        sRequestOtherStateCommunities = this;
    }

    /**
     * Needs the ButterKnife-bound views and mActivity, so it must run after both are set in
     * onCreateView.
     */
    private void findViews(View view) {

        mStateSpinner.setPrompt(mActivity.getString(R.string.selectstate));
        ArrayList<String> items = new ArrayList<>();
        items.add(mActivity.getString(R.string.selectstate));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, items);
        mNodataTextView = (TextView) view.findViewById(R.id.tv_nodata);
        mNodataTextView.setVisibility(View.GONE);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPreferencesManager = PreferencesManager.getInstance(getActivity());

        setRequireActionBar(true);
        mStateSpinner.setAdapter(adapter);
        // Reuse the cached state list if one was already loaded
        if (mStateArrayList != null && mStateArrayList.size() > 0) {
            // Passing true here means every community request made from a cached list asks for a
            // cache refresh.
            setData(mStateArrayList, true);
        } else {
            GetStatelist_12S task = new GetStatelist_12S(getActivity());
            // States are fetched for the user's ISO code from preferences, or an empty string if
            // none is stored.
            task.GetStatelist_12S(getActivity(),
                    mPreferencesManager.getStringValue(AppUtils.USERISOCODE, ""));
        }
    }

    /**
     * Does nothing until a real state is chosen. Example: spinner position 3 requests key userId +
     * char14 + affiliation text + char14 + the id of mStateArrayList.get(2).
     */
    public void requestStateCommunities(boolean refreshCache) {
        // Position 0 is the "select state" placeholder
        if (mSelectedStatePosition != -1 && mSelectedStatePosition != 0) {

            GetCommunity_20LC communityReq = new GetCommunity_20LC(getActivity());
            communityReq.requestData(
                    mPreferencesManager.getStringValue(AppUtils.USERID, "")
                            + char14
                            + mActivity.getString(R.string.affiliation)
                            + char14
                            + mStateArrayList.get(mSelectedStatePosition - 1).getId(),
                    refreshCache);
        }

    }

    /**
     * A null or empty result hides the list and shows the no-communities text; any exception in
     * this method is caught and dropped.
     */
    public void setCommunityData(ArrayList<CommunityItem> communityItemArrayList) {

        try {
            if ((communityItemArrayList == null)
                    || (communityItemArrayList.size() == 0)) {

                mStateListView.setVisibility(View.GONE);
                mNodataTextView.setVisibility(View.VISIBLE);
                mNodataTextView
                        .setText(mActivity.getString(R.string.no_communites_available_for_state));
                return;
            }
            if (mCommunityArrayList != null && mCommunityArrayList.size() > 0) {
                mCommunityArrayList.clear();
            }
            mCommunityArrayList = communityItemArrayList;
            mAdapter = new CommunitylistAdapter(getActivity(), mCommunityArrayList);
            mStateListView.setAdapter(mAdapter);
            mStateListView.setVisibility(View.VISIBLE);
            mNodataTextView.setVisibility(View.GONE);
            // Item clicks are accepted but do nothing.
            mStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                }
            });

        } catch (Exception e) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;

        // Inflated without a parent, so layout params from the root XML element are not applied
        // against container.
        view = inflater.inflate(R.layout.layout_requestjoined, null);
        // Binding must come before findViews, which uses the bound spinner, text view and progress
        // bar.
        ButterKnife.bind(this, view);
        mActivity = getActivity();
        findViews(view);
        return view;
    }

    /**
     * Replaces the cached state list and rebuilds the spinner as the placeholder followed by each
     * state's name, in list order. refreshCache is captured by the listener and passed to every
     * community request it triggers. A null or empty list hides the spinner and the list and shows
     * the no-data text.
     */
    public void setData(ArrayList<CommunityState> listFromServer, final boolean refreshCache) {
        // The progress bar is hidden first, whatever the outcome.
        mProgressBar.setVisibility(View.GONE);
        try {

            mStateArrayList = listFromServer;
            if (mStateArrayList != null && mStateArrayList.size() > 0) {
                ArrayList<String> items = new ArrayList<>();
                items.add(mActivity.getString(R.string.selectstate));
                for (int i = 0; i < mStateArrayList.size(); i++) {
                    items.add(mStateArrayList.get(i).getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, items) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View myView;

                        // Hide the placeholder entry in the drop-down list
                        if (position == 0) {
                            // A zero-height, gone TextView stands in for the placeholder row, so
                            // it takes no space in the drop-down.
                            TextView item = new TextView(getContext());
                            item.setHeight(0);
                            item.setVisibility(View.GONE);
                            myView = item;
                        } else {
                            // Passing null instead of convertView keeps a recycled zero-height
                            // placeholder view from being reused for a real state row.
                            myView = super.getDropDownView(position, null, parent);
                        }
                        parent.setVerticalScrollBarEnabled(false);
                        return myView;
                    }
                };
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mStateSpinner.setAdapter(adapter);
                AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {

                        mSelectedStatePosition = position;
                        requestStateCommunities(refreshCache);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                };
                // Reapplies the earlier choice by position. If the new list's order differs, that
                // position can now name a different state.
                if (mSelectedStatePosition != -1) {
                    mStateSpinner.setSelection(mSelectedStatePosition);
                }
                mStateSpinner.setOnItemSelectedListener(listener);
                mStateSpinner.setVisibility(View.VISIBLE);
                mStateListView.setVisibility(View.VISIBLE);
                mNodataTextView.setVisibility(View.GONE);

            } else {
                mStateSpinner.setVisibility(View.GONE);
                mStateListView.setVisibility(View.GONE);
                mNodataTextView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

}

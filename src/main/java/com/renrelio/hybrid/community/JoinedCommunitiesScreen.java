/*
 * Fragment listing joined communities from the list held by CommunityStateFragment.comstateScreen,
 * and switching between the list and a no-data panel depending on whether that list has items.
 * LeaveData removes one entry by index and refreshes the adapter. It also asks the state screen to
 * update its promo data when the removed community's name matches that screen's community id
 * field. A public static field exposes the current instance once its view is created.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;

import java.util.ArrayList;
import java.util.Iterator;

public class JoinedCommunitiesScreen extends BaseFragment {
	private Activity mActivity;
	private ArrayList<CommunityItem> mCommunityArrayList;
	public static JoinedCommunitiesScreen sJoinedCommunitiesScreen;
	private CommunitylistAdapter mAdapter;

	@BindView(R.id.lv_communities)
	ListView mJoinedCommunityListView;
	@BindView(R.id.rl_nodata)
	RelativeLayout mNodataRelativeLayout;

	public JoinedCommunitiesScreen() {
		// required empty public constructor
	}

	public void LeaveData(int id)
	{ String leftCoName="";

		try {
			// An index outside the list, or a null list, throws here and the catch swallows it, so
			// nothing is removed and leftCoName stays empty; the visibility and adapter refresh
			// below still run.
			leftCoName=mCommunityArrayList.get(id).getName();

			if (mCommunityArrayList != null && mCommunityArrayList.size() > 0) {

				Iterator<CommunityItem> iterator = mCommunityArrayList.iterator();
				int i = 0;
				// Walks the list with an index counter and removes through the iterator, so only
				// the entry at position id goes; for example, id 1 in [A, B, C] leaves [A, C].
				while(iterator.hasNext())
				{
					CommunityItem next = iterator.next();
					if(i==id)
					{
						iterator.remove();
					}
					i++;
				}

			}
		}
		catch (Exception e)
		{
		}

		if (mCommunityArrayList == null || mCommunityArrayList.size() <= 0) {
			// GONE visibility will remove the view from layout and nonvisible
			mNodataRelativeLayout.setVisibility(View.VISIBLE);
			mJoinedCommunityListView.setVisibility(View.GONE);
		}

		mAdapter.notifyDataSetChanged();

		// Reads the state screen's static instance, so that instance must exist before LeaveData
		// runs.
		Editable cmmID = CommunityStateFragment.comstateScreen.et_CommId.getText();
		if(cmmID!=null &&cmmID.toString().equalsIgnoreCase(leftCoName)){

			CommunityStateFragment.comstateScreen.update_PromoData();
		}
	}

	/*
	 * Inflate the layout for this fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_joinedcommunities, null);
		ButterKnife.bind(this, view);
		mActivity = getActivity();
		sJoinedCommunitiesScreen = this;
		setRequireActionBar(true);

		// Shows the state screen's comlist itself rather than a copy, so removals made in
		// LeaveData also change that shared list.
		setCommunityData(CommunityStateFragment.comstateScreen.comlist);
		return view;
	}

	public void setCommunityData(ArrayList<CommunityItem> communityArrayList) {
		// clear() runs on the old list before it is replaced, but only when a different list is
		// passed in, so passing the same list back keeps its data.
		if (mCommunityArrayList != null && mCommunityArrayList != communityArrayList && mCommunityArrayList.size() > 0) {
			mCommunityArrayList.clear();
		}
		mCommunityArrayList = communityArrayList;

		if (mCommunityArrayList != null && mCommunityArrayList.size() > 0) {
			mAdapter = new CommunitylistAdapter(getActivity(), mCommunityArrayList);
			mJoinedCommunityListView.setAdapter(mAdapter);
			mJoinedCommunityListView.setVisibility(View.VISIBLE);
			mNodataRelativeLayout.setVisibility(View.GONE);

			mJoinedCommunityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> stringAdapterView, View view, int i, long l) {
				}
			});
		} else {
			// GONE visibility will remove the view from layout and nonvisible
			mNodataRelativeLayout.setVisibility(View.VISIBLE);
			mJoinedCommunityListView.setVisibility(View.GONE);
		}
	}
}

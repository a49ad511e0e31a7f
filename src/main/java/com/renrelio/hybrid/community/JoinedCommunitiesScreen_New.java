/*
 * Fragment showing the user's joined communities and acting as WebApiLookup's callback while its
 * view exists. On view creation it shows the static cached list when it has items; otherwise it
 * requests command 106MC for the stored user id. onRequestSuccessful routes replies by command:
 * 106MC is parsed into CommunityItems and shown, 20DM removes the left community, and 11PL merges
 * a service list into the DataSource for the adapter's current item. onDestroyView returns
 * callbacks to the home screen.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.RecentItem;
import com.renrelio.hybrid.ServerUrl;
import com.renrelio.hybrid.community.routes.SupplierTrackingObj;
import com.renrelio.hybrid.community.tasks.GetJoinedCommunities_106MC;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Iterator;

public class JoinedCommunitiesScreen_New extends BaseFragment implements WebApiCallback {
	private Activity mActivity;
	/**
	 * Static, so the list outlives this fragment; loadData reuses it when the view is rebuilt, and
	 * setCommunityData clears it in place before swapping in a new list.
	 */
	public static  ArrayList<CommunityItem> mCommunityArrayList;

	public static JoinedCommunitiesScreen_New sJoinedCommunitiesScreen_New;
	private JoinedCommunitylistAdapter_New mAdapter;

	private WebApiLookup mWebApiLookup;
	private String servicelist_cmd = "11PL";
	ArrayList<CommunityService> communityServices;
	public static CommunityItem comItemTemp;
	public static  String recentTitle;
	public static String recentUrl;
	private DataSource mDataSource;
	private PreferencesManager mPreferencesManager;

	@BindView(R.id.lv_communities)
	ListView mJoinedCommunityListView;
	@BindView(R.id.rl_nodata)
	RelativeLayout mNodataRelativeLayout;
	@BindView(R.id.fab)
	FloatingActionButton mFloatingActionButton;

	private boolean isFromBackStack = false;

	public int currentExpandedPosition = -1;

	public JoinedCommunitiesScreen_New() {
	}

	private void loadData() {
		// Cached items are shown even when offline; an empty cache needs a connection, and without
		// one the internet-failure dialog appears.
		if (mCommunityArrayList != null && mCommunityArrayList.size() > 0 || AppUtils.isConnectedToInternet(mActivity)) {
			if (mCommunityArrayList != null && mCommunityArrayList.size() > 0) {
                // Passes a copy because setCommunityData clears mCommunityArrayList before
                // assigning it; handing over the static list itself would empty that list and show
                // the no-data panel.
                ArrayList<CommunityItem> temp = new ArrayList<>();
				temp.addAll(mCommunityArrayList);
                setCommunityData(temp);
			} else {
				new GetJoinedCommunities_106MC(mActivity).requestData(mPreferencesManager.getStringValue(AppUtils.USERID, ""), true);
			}
		} else {
			AppUtils.showInternetFailureDialog(mActivity);
		}
	}

	public static JoinedCommunitiesScreen_New newInstance(Bundle bundle) {
		JoinedCommunitiesScreen_New jcsn = new JoinedCommunitiesScreen_New();
		jcsn.setArguments(bundle);
		return jcsn;
	}

 	/**
 	 * Called with the position parsed from a 20DM reply. It first re-requests the joined list from
 	 * the server, then removes the entry at id from the static list and refreshes the adapter.
 	 */
 	public void LeaveData(int id)
	{ String leftCoName="";

		GetJoinedCommunities_106MC act = new GetJoinedCommunities_106MC(mActivity);
        act.requestData(mPreferencesManager.getStringValue(AppUtils.USERID, ""), true);
		try {
			// An out-of-range id throws here and the catch swallows it, leaving the list unchanged
			// and leftCoName empty.
			leftCoName=mCommunityArrayList.get(id).getName();

			if (mCommunityArrayList != null && mCommunityArrayList.size() > 0) {

				Iterator<CommunityItem> iterator = mCommunityArrayList.iterator();
				int i = 0;
				while(iterator.hasNext())
				{
					CommunityItem next = iterator.next();
					// Only the element at position id is removed; for example, id 2 in [A, B, C,
					// D] leaves [A, B, D].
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

		// Refreshes the state screen's promo data when its community id field holds the left
		// community's name, ignoring case; comstateScreen must already exist.
		Editable cmmID = CommunityStateFragment.comstateScreen.et_CommId.getText();
		if(cmmID!=null &&cmmID.toString().equalsIgnoreCase(leftCoName)){

			CommunityStateFragment.comstateScreen.update_PromoData();
		}
	}

	/*
	 * Inflate the layout for this fragment
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_joinedcommunities_new, null);
		ButterKnife.bind(this, view);
		mActivity = getActivity();
		sJoinedCommunitiesScreen_New = this;
        mPreferencesManager = PreferencesManager.getInstance(getActivity());
		mWebApiLookup = WebApiLookup.getInstance();
		// Registers on the shared lookup so that replies for 106MC, 20DM and 11PL reach
		// onRequestSuccessful; onDestroyView hands the callback back.
		mWebApiLookup.setWebApiCallback(this);
		mDataSource = DataSource.getInstance(mActivity);
		((BaseActivity) mActivity).showFavoriteIcon(true);

		setRequireActionBar(true);
		loadData();
		((BaseActivity)mActivity).setPageTitle("Community");
		((BaseActivity)mActivity).showFavoriteIcon(true);
		((BaseActivity)mActivity).setFavoritePageName("Community");
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isFromBackStack = true;
		// hand web API callbacks back to the home screen while this fragment is not shown
		if (mWebApiLookup.getWebApiCallback() == this) mWebApiLookup.setWebApiCallback(HomeScreen.sHomeScreen);
	}

	@OnClick(R.id.fab)
	public void onFabClick() {
		((BaseActivity) mActivity).loadFragment(null, "requestjoincomm");
	}

	@Override
	public void onRequestSuccessful(String command, String payload) {
		if (command.equalsIgnoreCase("106MC")) {
			processCommunityPayload(payload);
		} else if (command.equalsIgnoreCase("20DM")) {
			processLeaveCommunityPayload(payload);
		} else if (command.equalsIgnoreCase(servicelist_cmd)) {
            processPayload_11PL(payload);
        }
	}

	public void setCommunityData(ArrayList<CommunityItem> communityArrayList) {
		// Rewrites the stored communities from the given list: removeCommunityItem runs first,
		// then each item is added, and a null or empty list adds nothing.
		mDataSource.removeCommunityItem();
		if(communityArrayList!=null && communityArrayList.size() > 0) {
			for (CommunityItem item : communityArrayList) {
				mDataSource.addCommunityItem(item);
			}
		}
		// The previous list is cleared even when it is the same object that was passed in, which
		// is why loadData passes a copy.
		if (mCommunityArrayList != null && mCommunityArrayList.size() > 0) {
			mCommunityArrayList.clear();
		}
		mCommunityArrayList = communityArrayList;

		if (mCommunityArrayList != null && mCommunityArrayList.size() > 0) {
			mAdapter = new JoinedCommunitylistAdapter_New(mActivity, mCommunityArrayList);
			mJoinedCommunityListView.setAdapter(mAdapter);
			mJoinedCommunityListView.setVisibility(View.VISIBLE);
			mNodataRelativeLayout.setVisibility(View.GONE);
		} else
        {
			// GONE visibility will remove the view from layout and nonvisible
			mNodataRelativeLayout.setVisibility(View.VISIBLE);
			mJoinedCommunityListView.setVisibility(View.GONE);
		}
	}

	private void processCommunityPayload(String result) {
		if (result.equalsIgnoreCase("NOK") || result.equalsIgnoreCase("NO_DATA_FOUND")) {
            ArrayList<CommunityItem> communityList = new ArrayList<>();
            setCommunityData(communityList);
		} else {
			// Rows are split on AppUtils.char15 and fields on char14: 0 id, 1 name, 2 supplier id,
			// 3 supplier name, 4 tracking URL, 6 address, 7 email, 8 phone, 9 image URL, 10 QCards
			// flag, 11 tracking flag.
			String[] responseCoList = result.split(AppUtils.char15);
			ArrayList<CommunityItem> communityList = new ArrayList<>();
			for (int i = 0; i < responseCoList.length; ++i) {
				String[] item = responseCoList[i].split(AppUtils.char14);

				CommunityItem comItem = null;
				// Rows that share an id merge into one item, and a later row only adds its
				// supplier; for example, rows A/S1 and A/S2 give one item A with suppliers S1 and
				// S2.
				for (CommunityItem com : communityList) {
					if (com.getId().equalsIgnoreCase(item[0])) {
						comItem = com;
						SupplierTrackingObj sc = new SupplierTrackingObj();
						sc.setSupplierId(item[2]);
						sc.setSupplierName(item[3]);
						// Supplier URLs drop every "getallroutes" substring, while the item's own
						// tracking URL below keeps field 4 unchanged.
						sc.setSupplierTrackingUrl(item[4].replace("getallroutes", ""));
						comItem.addSupplierToList(sc);
						break;
					}
				}

				// The first row for an id reads fields up to index 11, or up to 10 for GuCo, so it
				// must carry that many fields.
				if (comItem == null) {
					CommunityItem suppItem = new CommunityItem();
					suppItem.setId(item[0]);
                    suppItem.setCommunityShortId(item[0]);
					suppItem.setName(item[1]);
					suppItem.setAddress(item[6]);
					suppItem.setEmail(item[7]);
					suppItem.setPhoneNumber(item[8]);
					suppItem.setStatus("JJ");
					suppItem.setImageUrl(item[9]);
					SupplierTrackingObj sc = new SupplierTrackingObj();
					sc.setSupplierId(item[2]);
					sc.setSupplierName(item[3]);
					sc.setSupplierTrackingUrl(item[4].replace("getallroutes", ""));
					suppItem.addSupplierToList(sc);
					suppItem.setIsQCards(item[10]);
					// For GuCo, fields 4 and 11 are not used for item tracking; the item gets a
					// fixed tracking flag and URL instead.
					if (item[0].equalsIgnoreCase("GuCo")) {
                        suppItem.setIsTracking("Y");
						suppItem.setTrackingUrl("WillGivenByPatLee");
					} else {
                        suppItem.setIsTracking(item[11]);
                        suppItem.setTrackingUrl(item[4]);
                    }

					ArrayList<String> list = new ArrayList<>();
					list.add("Bus");
					list.add("QPay");
					communityList.add(suppItem);
				}
			}
			setCommunityData(communityList);
		}
	}

	private void processLeaveCommunityPayload(String result) {
		// Uses contains, so any reply that includes either marker counts as a failure.
		if (result.contains("NOK") || result.contains("NO_DATA_FOUND")) {
			AppUtils.showAlertDialog(mActivity, "Couldn't proecess your request.Please try after some time.");
		} else {
			if(HomeScreen.sHomeScreen != null) {
				HomeScreen.sHomeScreen.sendAnalytics("Leave Community");
			}
			// The position is the second caret-separated field; for example, a reply x^3 removes
			// item 3. A reply with no caret, or with a non-number in that field, throws.
			int pos = Integer.parseInt(result.split("\\^")[1]);

			LeaveData(pos);
		}
	}

	/**
	 * Builds a track-routes URL from the adapter's current comItem and the service at sPos, keeps
	 * it in recentTitle and recentUrl, and opens it in the default fragment. For example, commid
	 * C1, supplier S and service 7 give baseUrl +
	 * mCommunityFeatures.html?type=trackroutes&commid=C1&supplier=S&service=7.
	 */
	public void navigateToCommunityFetures(int pos, int sPos) {
		recentTitle = mAdapter.comItem.getName();

		ArrayList<CommunityService> csArray = mAdapter.comItem.getCommunityServiceArrayList();
		String supplier = csArray.get(sPos).getSupplierName();
		String serviceID = csArray.get(sPos).getId();
		recentUrl=ServerUrl.baseUrl+"mCommunityFeatures.html?type=trackroutes&commid="+ mAdapter.comItem.getId() + "&supplier=" + supplier + "&service=" + serviceID;
		if(HomeScreen.sHomeScreen != null)
		{
			HomeScreen.tempWebPageTitle = recentTitle;
		}
		Bundle bundle = new Bundle();
		bundle.putString("title", recentTitle);
		bundle.putString("url", recentUrl);
		((BaseActivity)mActivity).loadFragment(bundle,"default");
	}

	@Override
	public void setPageFavorite() {
		// Records this page through insertRecentItem, using the community icon and name.
		RecentItem eItem = new RecentItem("Community", R.drawable.acommunity_icon, "", "community", null);
		mDataSource.insertRecentItem(eItem);
	}

	private void processPayload_11PL(String str) {
		if (str != null) {
			// Failure replies are matched against the nok and no_data_found string resources; for
			// GuCo they are dropped without an alert.
			if (str.equalsIgnoreCase(getString(R.string.nok)) || str.equalsIgnoreCase(getString(R.string.no_data_found))) {
				if(mAdapter.comItem.getId().equalsIgnoreCase("GuCo")) {
					return;
				}

				AppUtils.showAlertDialog(mActivity, "No services available for this community");
			} else {
				ArrayList<CommunityService> csArray = new ArrayList<>();
				String[] strArray = str.split(AppUtils.char15);
				for (String s : strArray) {
					// Service rows use fields 0 id, 1 name, 2 location and 5 supplier name; the
					// community id comes from the adapter's current item.
					String[] strArray1 = s.split(AppUtils.char14);
					CommunityService cService = new CommunityService();
					cService.setId(strArray1[0]);
					cService.setName(strArray1[1]);
					cService.setLocation(strArray1[2]);
					cService.setCommunityId(mAdapter.comItem.getId());
					cService.setSupplierName(strArray1[5]);

					csArray.add(cService);
				}

				if(csArray.size() > 0) {
					communityServices = new ArrayList<>();
					communityServices = mDataSource.getCommunityServices(mAdapter.comItem.getId());

					for(CommunityService cs : csArray)
					{
						// add becomes true when a stored service has the same id, ignoring case,
						// and such a service is then not inserted, so only new ids reach the
						// DataSource.
						boolean add = false;
						for(CommunityService temp : communityServices)
						{
							if(cs.getId().equalsIgnoreCase(temp.getId()))
							{
								add = true;
							}
						}

						if(!add)
						{
							mDataSource.addCommunityService(cs);
						}
					}

					if(communityServices != null && communityServices.size() > 0){
						communityServices.clear();
					}
					int temppos = mAdapter.tempIndex;
					// Reloads from the DataSource so the item gets both the previously stored and
					// the newly inserted services.
					communityServices = mDataSource.getCommunityServices(mAdapter.comItem.getId());// get all comunity services
					mAdapter.comItem.setCommunityServiceArrayList(communityServices);
				}

			}
		}
	}

}

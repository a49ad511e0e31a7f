/*
 * Screen for viewing communities, joining or leaving them, and marking at most one joined
 * community as preferred. onCreateView registers the fragment as the shared web API callback and
 * then fills the list. With location enabled it reverse-geocodes the current position and asks the
 * server for that state's communities ("20SC"); otherwise it copies the shared AppUtils community
 * list. Server replies arrive in onRequestSuccessful, are routed by request code to parsers that
 * split records on char15 and fields on char14, and usually replace mCommunityArrayList. The list
 * adapter reads mCommunityArrayList directly, and Save sends the joined entries to the home
 * screen.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.routes.SupplierTrackingObj;
import com.renrelio.hybrid.community.tasks.GetCommunity_20LC;
import com.renrelio.hybrid.community.tasks.GetJoinedCommunities_106MC;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

public class JoinStateCommunities extends BaseFragment implements WebApiCallback {

	@BindView(R.id.bt_Cancel) Button btCancel;
	@BindView(R.id.bt_Save) Button btSave;
	@BindView(R.id.ll_btnCancelPreferred) LinearLayout llBtnCancelPreferred;
	@BindView(R.id.lv_state_community) ListView lvSateCommunity;
	@BindView(R.id.progressBar1) ProgressBar mProgressBar;
	@BindView(R.id.tv_nodata) TextView mNodataTextView;

	private Activity mActivity;
	private PreferencesManager mPreferencesManager;
	private WebApiLookup mWebApiLookup;

	/**
	 * Shared by every instance; requestStateCommunities reads it at mSelectedStatePosition - 1.
	 */
	public static ArrayList<CommunityState> mStateArrayList;
	/**
	 * The list the adapter actually renders and edits; handlers assign it before calling
	 * setCommunityData.
	 */
	public ArrayList<CommunityItem> mCommunityArrayList;
	/**
	 * Snapshot of the joined items taken by saveCommunity; processStateCommunityList_20AC reads
	 * it, so a save must come first.
	 */
	public ArrayList<CommunityItem> mTempCommunityArrayList;
	private DataSource mDataSource;
	private boolean isLocationEnable;
	/**
	 * Values of 0 or less mean no state is chosen; position 1 maps to index 0 of mStateArrayList.
	 */
	private int mSelectedStatePosition = -1;
	public CommunityStatelistAdapter mCommunityStatelistAdapter;
	private String reason;
    private String char14 = AppUtils.char14;
	private int tryCommVerifyCount = 0;


    /**
     * The bundle's "isLocationEnable" flag is read in onCreateView and decides whether the list
     * comes from a location lookup or from the cached communities.
     */
    public static JoinStateCommunities newInstance(Bundle bundle) {
		JoinStateCommunities frag = new JoinStateCommunities();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@OnClick(R.id.bt_Cancel)
	public void onCancelButtonClick() {
		removeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view fields must be bound here, before setDataOnView or setCommunityData touch them.
		View view = inflater.inflate(R.layout.layout_joinstate_community, null);
		ButterKnife.bind(this,view);
		mActivity =  getActivity();
		mWebApiLookup = WebApiLookup.getInstance();
		// The fragment takes over the shared callback so replies reach it; onDestroyView hands it
		// back to the home screen.
		mWebApiLookup.setWebApiCallback(this);
		mDataSource = DataSource.getInstance(mActivity);
		mPreferencesManager = PreferencesManager.getInstance(mActivity);
		if(getArguments() != null){
			// Without arguments the flag stays false, so the cached list is shown.
			isLocationEnable = getArguments().getBoolean("isLocationEnable");
		}
         setDataOnView();
		return view;
	}

	/**
	 * Chooses the data source: an asynchronous address lookup when GPS and location are both on,
	 * else a copy of the shared list.
	 */
	private void setDataOnView(){
		// Use the current location when GPS is available and location is enabled
		if (HomeScreen.sHomeScreen != null
				&& HomeScreen.sHomeScreen.mNewGPS != null && isLocationEnable) {
			// Get coordinates of the current location you are in
			double dbl_cur_latitude = HomeScreen.sHomeScreen.mNewGPS
					.getCurrLat();
			double dbl_cur_longitude = HomeScreen.sHomeScreen.mNewGPS
					.getCurrLng();
			System.out.println("currentlat lng :: "+dbl_cur_latitude+", "+dbl_cur_longitude);
			// Start the AsyncTask to Get Address From latLong
			AppUtils.executeAsyncTask(new GetCurrentAddress(),
                    dbl_cur_latitude,dbl_cur_longitude);

		} else {
			// Builds new items carrying only id, name, selected and joined flags, so edits here
			// leave the shared items untouched until a successful "20AC" result copies them back.
			// A null or empty shared list leaves the screen unfilled.
			if(AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() >= 1) {
				mCommunityArrayList = new ArrayList<>();
				for(int i = 0 ;i < AppUtils.aCommunityItemsArrayList.size(); i++) {
					CommunityItem item = new CommunityItem();
					item.setId(AppUtils.aCommunityItemsArrayList.get(i).getId());
					item.setName(AppUtils.aCommunityItemsArrayList.get(i).getName());
					item.setSelected(AppUtils.aCommunityItemsArrayList.get(i).isSelected());
					item.setJoinedCommunity(AppUtils.aCommunityItemsArrayList.get(i).isJoinedCommunity());
					mCommunityArrayList.add(item);
				}
				// If no item is preferred, the first one becomes preferred; for example, three
				// unselected items end up as [true, false, false].
				boolean isSelected = false;
				for (CommunityItem item : mCommunityArrayList ){
					if (item.isSelected()){
						isSelected = true;
					}
				}

				if (!isSelected){
					mCommunityArrayList.get(0).setSelected(true);
				}
				setCommunityData(mCommunityArrayList);
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Gives the shared callback back so later replies no longer reach this destroyed view.
		mWebApiLookup.setWebApiCallback(HomeScreen.sHomeScreen);
	}

	@Override
	public void onRequestSuccessful(String requestId, String output) {
		// Request codes are compared case-insensitively; codes not listed here are ignored.
		if(requestId.equalsIgnoreCase("12S")){
			processStatePayload(output);
		}else if(requestId.equalsIgnoreCase("20LC"
				)) {
			processStateCommunityListPayload(output);
		}else if(requestId.equalsIgnoreCase("100V")) {
			processVerifyCommunityPayload(output);
		}else if(requestId.equalsIgnoreCase("20AD"
				)) {
			processMemberRequestPayload(output);
		}else if(requestId.equalsIgnoreCase("106MC")) {
			processCommunityPayload(output);
		}else if(requestId.equalsIgnoreCase("20SC"
				)) {
			// A 20SC response carries its payload after the first "~"; a response with no "~"
			// is taken as "NOK".
			String[] parts = output.split("~");
			processStateCommunityList_20SC(parts.length > 1 ? parts[1] : "NOK");
		}else if(requestId.equalsIgnoreCase("20AC"
				)) {
			// no handling for 20AC
		}
	}

	@OnClick(R.id.bt_Save)
	public void onSaveButtonClick() {
		saveCommunity();
	}

	private void saveCommunity() {
		// A single cached community cannot be changed while location is off, so saving is refused.
		if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() == 1 && !isLocationEnable) {
			AppUtils.showAlertDialog(mActivity, "You can't save/edit, because you have only one community.");
			return;
		}
		String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
		// A null or empty list does nothing and shows no message.
		if (mCommunityArrayList != null && mCommunityArrayList.size() > 0) {
			mTempCommunityArrayList = new ArrayList<>();
			StringBuilder sb = new StringBuilder();
			// Only joined items are sent, one record each: userId, char14, id, char14, then Y if
			// preferred or N, then char15. For example, joined A and preferred B give "u char14 A
			// char14 N char15 u char14 B char14 Y"; the final character, the trailing char15, is
			// cut before sending.
			for (CommunityItem item : mCommunityArrayList) {
				if (item.isJoinedCommunity()) {
					sb.append(userId);
					sb.append(char14);
					sb.append(item.getId());
					sb.append(char14);
					sb.append(item.isSelected() ? "Y" : "N");
					sb.append(AppUtils.char15);
					mTempCommunityArrayList.add(item);
				}
			}
			// No joined item means nothing to send, so the user is asked to join one.
			if (sb.length() > 0) {
				// Drop the trailing record separator
				String data = sb.toString().substring(0, sb.length() - 1);
				// Needs HomeScreen.sHomeScreen to be set.
				HomeScreen.sHomeScreen.sendHomeCommunityData(data);
			} else {
				AppUtils.showAlertDialog(mActivity, "Please join at least one community.");
			}
		}
	}

	/**
	 * Handles "12S" state lists. The no-data reply is matched against a string resource; otherwise
	 * each record is read as id in field 0 and name in field 1, so every record needs at least two
	 * fields.
	 */
	public void processStatePayload(String output) {
		if (output.equalsIgnoreCase(mActivity
				.getString(R.string.no_data_found))) {
			ArrayList<CommunityState> stateArrayList = new ArrayList<>();

			setData(stateArrayList,false);
		} else {
			String[] recods = output.split(AppUtils.char15);
			ArrayList<CommunityState> stateArrayList = new ArrayList<>();

			for (int i = 0; i < recods.length; i++) {
				String[] elements = recods[i].split(AppUtils.char14);
				CommunityState state = new CommunityState();
				state.setName(elements[1]);
				state.setId(elements[0]);
				stateArrayList.add(state);
			}
			setData(stateArrayList,false);
		}
	}

	/**
	 * Handles "20LC" community lists. On NOK or NO_DATA_FOUND, the empty list also goes to the
	 * other-state screen if one exists. Otherwise fields are id 0, name 2, address 3, email 4,
	 * phone 5, status 6 and image 7, so each record needs eight fields.
	 */
	public void processStateCommunityListPayload(String output) {
		if (output.equalsIgnoreCase("NOK")
				|| output
						.equalsIgnoreCase("NO_DATA_FOUND")) {
			ArrayList<CommunityItem> communityArrayList = new ArrayList<>();
			RequestOtherStateCommunities fragment = RequestOtherStateCommunities.sRequestOtherStateCommunities;
			if (fragment != null){
				fragment.setCommunityData(communityArrayList);
			}
			mCommunityArrayList = communityArrayList;
			setCommunityData(communityArrayList);
		} else {
			String[] recods = output.split(AppUtils.char15);
			ArrayList<CommunityItem> communityArrayList = new ArrayList<>();

			for (int i = 0; i < recods.length; i++) {
				String[] o = recods[i].split(AppUtils.char14);
				// Records whose status is "CA" are left out of the list.
				if(!o[6].equalsIgnoreCase("CA")){
					CommunityItem item = new CommunityItem();
					item.setId(o[0]);
					item.setName(o[2]);
					item.setAddress(o[3]);
					item.setEmail(o[4]);
					item.setPhoneNumber(o[5]);
					item.setStatus(o[6]);
					item.setImageUrl(o[7]);
					communityArrayList.add(item);
				}
			}
			mCommunityArrayList = communityArrayList;
			setCommunityData(communityArrayList);
		}
	}

	/**
	 * On an OK reply, the last selected item in the save snapshot becomes the preferred community
	 * along with its result combo. If none is selected, both preferences are cleared. The screen
	 * then closes; any other reply changes nothing.
	 */
	public void processStateCommunityList_20AC(String output) {
		if (output.equalsIgnoreCase(getString(R.string.ok))) {

			int index = -1;
			// The loop keeps scanning, so if several items were selected the last one wins.
			for (int i = 0; i < mTempCommunityArrayList.size(); i++) {
				if (mTempCommunityArrayList.get(i).isSelected()) {
					index = i;
				}
			}
			if (index >= 0) {
				mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY,
						mTempCommunityArrayList.get(index).getId());
				mPreferencesManager.setValue(AppUtils.RESULTCOMBO,
						mTempCommunityArrayList.get(index).getResultCombo());
			}else {
				mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY,"");
				mPreferencesManager.setValue(AppUtils.RESULTCOMBO,"");
			}
			// The shared list is only replaced when it already holds items; a null or empty shared
			// list is left as it is.
			if (AppUtils.aCommunityItemsArrayList!= null && AppUtils.aCommunityItemsArrayList.size() > 0){
				AppUtils.aCommunityItemsArrayList.clear();
				AppUtils.aCommunityItemsArrayList.addAll(mTempCommunityArrayList);
			}
			removeFragment();
		}
	}
	/**
	 * Handles "20AD" join requests. NOK is checked first because "NOK" also contains "OK", and
	 * that check ignores case. For a reply such as "OK^2", the text after the first "^" is parsed
	 * as a list position, so item 2 gets status "UR". The list is then redrawn and joined
	 * communities are requested again through "106MC".
	 */
	private void processMemberRequestPayload(String output) {
		String payload = output;
		if (payload.equalsIgnoreCase("NOK")) {
			String message = getString(R.string.verifycommunity_invalidCommunityID);
			AppUtils.showToast(message, mActivity);
		} else if (payload.contains("OK")) {
			if(HomeScreen.sHomeScreen != null){
				HomeScreen.sHomeScreen.sendAnalytics("Joined Community Via JOIN Button");
			}
			AppUtils.showAlertDialog(mActivity, "Request sent Successfully.");
			String[] elements = payload.split("\\^");
			String str_communityID = elements[1];
			int position = Integer.parseInt(str_communityID);
			mCommunityArrayList.get(position).setStatus("UR");
			mCommunityStatelistAdapter.notifyDataSetChanged();
			new GetJoinedCommunities_106MC(mActivity).requestData(
					mPreferencesManager.getStringValue(AppUtils.USERID, ""), false);
		}

	}
	private void processVerifyCommunityPayload(String output) {}
	/**
	 * Handles "106MC". Each record pairs one community with one supplier, so records are grouped
	 * by the id in field 0. The first record for an id builds the item, and later ones only add a
	 * supplier. For example, records C1/S1, C1/S2 and C2/S3 yield two items, with C1 holding two
	 * suppliers. The result replaces the stored community rows; NOK or NO_DATA_FOUND clears them.
	 */
	private void processCommunityPayload(String output) {
		String payload = output;
		if (payload.equalsIgnoreCase("NOK")
				|| payload.equalsIgnoreCase("NO_DATA_FOUND")) {
			ArrayList<CommunityItem> objectCommunity_DBN_ArrayList = new ArrayList<>();
			setCommunityDataItems(objectCommunity_DBN_ArrayList);
		} else {
			String[] recods = output.split(AppUtils.char15);
			ArrayList<CommunityItem> objectCommunity_DBN_ArrayList = new ArrayList<>();

			for (int i = 0; i < recods.length; i++) {
				String[] elements = recods[i].split(AppUtils.char14);
				CommunityItem item = null;
				// A community already in the list only gets the extra supplier
				for (CommunityItem tempCommunity : objectCommunity_DBN_ArrayList){
					// Linear search of the items built so far, so the work grows with records
					// times communities.
					if (tempCommunity.getId().equalsIgnoreCase(elements[0])){
						SupplierTrackingObj obj = new SupplierTrackingObj();
						obj.setSupplierId(elements[2]);
						obj.setSupplierName(elements[3]);
						// The supplier URL drops "getallroutes", but the item's tracking URL below
						// keeps field 4 as received.
						obj.setSupplierTrackingUrl(elements[4].replace("getallroutes", ""));
						tempCommunity.addSupplierToList(obj);
						item = tempCommunity;
						break;
					}
				}
				// New items read fields up to index 11 (index 10 for "GuCo"), and every item built
				// here gets status "JJ".
				if (item == null){
					item = new CommunityItem();
					item.setId(elements[0]);
					item.setCommunityShortId(elements[0]);
					item.setName(elements[1]);
					item.setAddress(elements[6]);
					item.setEmail(elements[7]);
					item.setPhoneNumber(elements[8]);
					item.setStatus("JJ");
					item.setImageUrl(elements[9]);
					SupplierTrackingObj obj = new SupplierTrackingObj();
					obj.setSupplierId(elements[2]);
					obj.setSupplierName(elements[3]);
					obj.setSupplierTrackingUrl(elements[4].replace("getallroutes", ""));
					item.addSupplierToList(obj);
					item.setIsQCards(elements[10] );
					if (elements[0].equalsIgnoreCase("GuCo")){
						item.setIsTracking("Y" );
						item.setTrackingUrl("WillGivenByAjaySingh" );
					}else {
						item.setIsTracking(elements[11] );
						item.setTrackingUrl(elements[4]);
					}
					ArrayList<String> payment = new ArrayList<>();
					payment.add("Bus");
					payment.add("QPay");
					objectCommunity_DBN_ArrayList.add(item);
				}
			}
			setCommunityDataItems(objectCommunity_DBN_ArrayList);
		}
	}

	/**
	 * Handles "20SC" replies, which are already stripped to the text after "~". Each record gives
	 * id 0, name 1 and result combo 2. NOK or NO_DATA_FOUND shows the no-data state.
	 */
	public void processStateCommunityList_20SC(String output) {
		if (output.equalsIgnoreCase("NOK")
				|| output.equalsIgnoreCase("NO_DATA_FOUND")) {
			ArrayList<CommunityItem> objectCommunity_DBN_ArrayList = new ArrayList<>();
			mCommunityArrayList = new ArrayList<>();
			mCommunityArrayList.clear();
			mCommunityArrayList.addAll(objectCommunity_DBN_ArrayList);
			setCommunityData(objectCommunity_DBN_ArrayList);
		} else {
			String[] recods = output.split(AppUtils.char15);
			ArrayList<CommunityItem> objectCommunity_DBN_ArrayList = new ArrayList<>();
			for (int i = 0; i < recods.length; i++) {
				String[] elements = recods[i].split(AppUtils.char14);
				CommunityItem item = new CommunityItem();
				item.setId(elements[0]);
				item.setName(elements[1]);
				item.setResultCombo(elements[2]);
				objectCommunity_DBN_ArrayList.add(item);
			}
			// mCommunityArrayList gets its own list holding the parsed items, since the adapter
			// reads this field rather than its constructor argument.
			mCommunityArrayList = new ArrayList<>();
			mCommunityArrayList.clear();
			mCommunityArrayList.addAll(objectCommunity_DBN_ArrayList);
			setCommunityData(objectCommunity_DBN_ArrayList);
		}
	}


	@Override
	public void requestData(String asynchronousTaskCode, String input) {

		// Without a home screen or network, the request is dropped with no callback and no
		// message.
		if (HomeScreen.sHomeScreen != null
				&& HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
			// Start the AsyncTask to send the request to the server
			AppUtils.WebURI URI = AppUtils.WebURI.wsURI_QTIP;
			// Passes this fragment as the callback for the connection task, with the request code
			// and payload as its parameters.
			AppUtils.executeAsyncTask(new Connection_Universal(mActivity, this, true,URI),
                    asynchronousTaskCode, input);
		}
	}

	public void removeFragment(){
		// Needs HomeScreen.sHomeScreen to be set.
		HomeScreen.sHomeScreen.removeCurrentFragment();
	}

	public void setData(ArrayList<CommunityState> stateArrayList, boolean needToRefresh) {
	}

	/**
	 * An empty or null list hides the list view, shows the no-data text and disables Save.
	 * Otherwise a new adapter is installed each time and shows mCommunityArrayList, so callers
	 * must assign that field first. Exceptions from view updates are swallowed.
	 */
	public void setCommunityData(	ArrayList<CommunityItem> communityArrayList) {
		try {
			if (communityArrayList == null || communityArrayList.size() == 0) {
				lvSateCommunity.setVisibility(View.GONE);
				mNodataTextView.setVisibility(View.VISIBLE);
                btSave.setEnabled(false);
                btCancel.setEnabled(true);
				mNodataTextView.setText(mActivity.getString(R.string.no_communites_available_for_state));
			} else {
				mCommunityStatelistAdapter = new CommunityStatelistAdapter(mActivity, communityArrayList);
				lvSateCommunity.setAdapter(mCommunityStatelistAdapter);
				lvSateCommunity.setVisibility(View.VISIBLE);
                btSave.setEnabled(true);
                btCancel.setEnabled(true);
				mNodataTextView.setVisibility(View.GONE);
				lvSateCommunity
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {

							}
						});
			}
		} catch (Exception e) {
			// ignored
		}


	}

	public void setCommunityDataItems(ArrayList<CommunityItem> communityDataArray) {
		// Stored rows are removed first, so a null or empty list leaves storage empty.
		mDataSource.removeCommunityItem();
		if (communityDataArray != null && communityDataArray.size() > 0) {
			for (CommunityItem item : communityDataArray) {
				mDataSource.addCommunityItem(item);
			}
		}
	}

	/**
	 * Sends userId, char14, the affiliation string, char14 and the chosen state's id as a "20LC"
	 * request; nothing is sent until a state position of 1 or more is set.
	 */
	public void requestStateCommunities( boolean needToRefresh) {
		if (mSelectedStatePosition <= 0){
			return;
		}
		GetCommunity_20LC task = new GetCommunity_20LC(getActivity());
		StringBuilder sb = new StringBuilder();
		sb.append(mPreferencesManager.getStringValue(AppUtils.USERID, ""));
		sb.append(char14).append(mActivity.getString(R.string.affiliation)).append(char14);
		sb.append(mStateArrayList.get(mSelectedStatePosition - 1).getId());
		task.requestData(sb.toString()
				, needToRefresh);
	}

	/**
	 * Turns the coordinates into an address off the UI thread, then asks for that state's
	 * communities.
	 */
	private class GetCurrentAddress extends AsyncTask<Double, Double, PlaceAddress> {
		PlaceAddress result;
		double latitude;
		double longitude;
		@Override
		protected PlaceAddress doInBackground(Double... params) {
			latitude = params[0];
			longitude = params[1];
			result = AppUtils.ReverseGeocodeApi(String.valueOf(latitude), String.valueOf(longitude), null);
			if (result == null  ) {
				// Falls back to AppUtils.ConvertPointToLocation when the reverse-geocode call
				// returns null.
				result = AppUtils.ConvertPointToLocation(mActivity, latitude, longitude);
			}
			return result;
		}

		@Override
		protected void onPostExecute(PlaceAddress placeAddress) {
			super.onPostExecute(placeAddress);
			if (mProgressBar != null){
				mProgressBar.setVisibility(View.GONE);
			}
			// With no address or state it falls back to the location-off path.
			if (placeAddress == null || placeAddress.getState() == null){
				// Turning the flag off before calling setDataOnView again makes it take the
				// cached-list branch instead of starting another lookup.
				isLocationEnable = false;
				setDataOnView();

				return;
			}
				StringBuilder sb = new StringBuilder();
				// The "20SC" payload is the state name, char14 and AppUtils.rc_null.
				sb.append(placeAddress.getState()).append(char14).append(AppUtils.rc_null);
				requestData("20SC",sb.toString());

		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work, so the bar is visible during the
			// lookup.
			if (mProgressBar.getVisibility() != View.VISIBLE) {
				mProgressBar.setVisibility(View.VISIBLE);
				}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}


	}

	/**
	 * Ignores its list argument and always reads the fragment's current mCommunityArrayList; every
	 * row id is 0.
	 */
	public class CommunityStatelistAdapter extends BaseAdapter {
		private Activity mActivity;
		private LayoutInflater mInflater;
		private PreferencesManager mPreferencesManager;

		public CommunityStatelistAdapter(Activity activity,
                                         ArrayList<CommunityItem> object_ArrayList) {
			this.mActivity = activity;
			this.mInflater = activity.getLayoutInflater();
			this.mPreferencesManager = PreferencesManager.getInstance(activity);
		}

		@Override
		public int getCount() {
			return mCommunityArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommunityArrayList.get(position);

		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// New rows keep their holder in the view tag so recycled rows skip the lookups.
				convertView = mInflater.inflate(R.layout.layout_communityitem, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final CommunityItem item = mCommunityArrayList.get(position);
			if (item != null) {
				viewHolder.mCommunityNameTextView.setText(item.getName());
				// Join or Leave on the button follows the item's joined flag; the click handler
				// later decides what to do from this text.
				if (item.isJoinedCommunity()) {
					viewHolder.mSelectButton.setText(mActivity.getString(R
							.string.leave));
				}else {
					viewHolder.mSelectButton.setText(mActivity.getString(R
							.string.join));
				}

				viewHolder.mSelectButton.setEnabled(true);
				// The box is checked only for an item that is both preferred and joined; the label
				// text is the same either way and only its colour changes.
				if (item.isSelected() && item.isJoinedCommunity()) {
					viewHolder.cbSelected.setChecked(true);
					viewHolder.mCommunityLocationTextView.setText("This will be your preferred community.");
					viewHolder.mCommunityLocationTextView.setTextColor(getResources().getColor(R.color.dark_grey));
                }else {
					viewHolder.cbSelected.setChecked(false);
					viewHolder.mCommunityLocationTextView.setText("This will be your preferred community.");
					viewHolder.mCommunityLocationTextView.setTextColor(getResources().getColor(R.color.dark_grey_text));
				}
				final ViewHolder finalHolder = viewHolder;
				// Listeners are set again on every bind so a recycled row acts on its current
				// position, not on a stale one.
				viewHolder.mSelectButton.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
						String text = finalHolder.mSelectButton.getText().toString();
						if (text.equalsIgnoreCase(mActivity.getString(R.string.join))){
							mCommunityArrayList.get(position).setJoinedCommunity(true);
							finalHolder.mSelectButton.setText(mActivity.getString(R.string.leave));

						}else if (text.equalsIgnoreCase(mActivity.getString(R.string.leave))){

							// Leaving is refused while only one cached community exists and
							// location is off, matching the save rule.
							if (AppUtils.aCommunityItemsArrayList!= null && AppUtils.aCommunityItemsArrayList.size() == 1 && !isLocationEnable){
								AppUtils.showAlertDialog(mActivity,"You can't leave because you are the member of only one community" );
								return;
							}
							mCommunityArrayList.get(position).setJoinedCommunity(false);
							finalHolder.mSelectButton.setText((mActivity.getString(R.string.join)));
							// Leaving also drops preferred status, so a preferred item is always a
							// joined one.
							mCommunityArrayList.get(position).setSelected(false);
							finalHolder.cbSelected.setChecked(false);
						}else{
							return;
						}
						notifyDataSetChanged();

					}
				});

				viewHolder.cbSelected.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
						if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() == 1 && !isLocationEnable){
							AppUtils.showAlertDialog(mActivity, "This options is disable because you are the member of only one community.");
							// Re-checks the box so the single community stays shown as preferred.
							finalHolder.cbSelected.setChecked(true);
							return;
						}

						// Only joined communities can become preferred; the click is undone
						// otherwise.
						if (!mCommunityArrayList.get(position).isJoinedCommunity()){
							AppUtils.showAlertDialog(mActivity, "Please join this community first before seleting for preferred community.");
							finalHolder.cbSelected.setChecked(false);
							return;
						}
	                    // Checking gives single selection: with three items, checking position 2
	                    // gives [false, false, true]; unchecking clears every item.
	                    if ( finalHolder.cbSelected.isChecked()){
	                        System.out.println("CB CHECKED");
							for (int i = 0; i < mCommunityArrayList.size(); i ++){
								if (i == position){
									mCommunityArrayList.get(i).setSelected(true);
								}else{
									mCommunityArrayList.get(i).setSelected(false);
								}
							}
	                    }else{
							System.out.println("CB UN-CHECKED");
							for (int i = 0; i < mCommunityArrayList.size(); i ++){
									mCommunityArrayList.get(i).setSelected(false);
							}
						}
						notifyDataSetChanged();
					}
				});
			}

			viewHolder.mParentRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mCommunityArrayList.get(position).getSupplierTrackingObjArrayList()!= null && mCommunityArrayList.get(position).getSupplier_listSize() != 0){
					}
				}
			});

			return convertView;
		}

		/**
		 * ButterKnife.bind fills these fields through the generated _ViewBinding class.
		 */
		class ViewHolder {
			@BindView(R.id.tv_commname) TextView mCommunityNameTextView;
			@BindView(R.id.tv_location) TextView mCommunityLocationTextView;
			@BindView(R.id.cb_comm) Button mSelectButton;
			@BindView(R.id.ll_parent) RelativeLayout mParentRelativeLayout;
			@BindView(R.id.click_indicator) ImageView mClickIndicatorImageView;
			@BindView(R.id.cb_selected) CheckBox cbSelected;


			public ViewHolder(View view){
				ButterKnife.bind(this,view);
			}
		}
	}
}

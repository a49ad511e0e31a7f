/*
 * Lets the user pick a state from a spinner, see that state's communities, and join a community by
 * typing its code. Every server reply comes back through onRequestSuccessful, which routes each
 * response type code to its own parser; the fragment registers itself as the WebApiLookup callback
 * in onCreateView and hands the callback back to the home screen in onDestroyView. The state list
 * is kept in a static field, so a later instance reuses it instead of fetching it again. Payloads
 * are split into records by AppUtils.char15 and into fields by char14, and request bodies are
 * built with the same separators.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.RecentItem;
import com.renrelio.hybrid.community.routes.SupplierTrackingObj;
import com.renrelio.hybrid.community.tasks.GetCommunity_20LC;
import com.renrelio.hybrid.community.tasks.GetJoinedCommunities_106MC;
import com.renrelio.hybrid.community.tasks.GetStatelist_12S;
import com.renrelio.hybrid.community.tasks.VerifyCommunityID;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestOtherStateCommunities_New extends BaseFragment implements WebApiCallback {
	private Activity mActivity;
	@BindView(R.id.lv_state)
	ListView mStateListView;
	@BindView(R.id.spinner1)
	Spinner mStateSpinner;
	/**
	 * Communities shown for the selected state; the position in an "OK^position" join reply is an
	 * index into this list.
	 */
	public ArrayList<CommunityItem> mCommunityArrayList;
	public CommunitylistAdapter mAdapter;
	/**
	 * Static, so it outlives this fragment; it holds states without the spinner placeholder, so
	 * spinner position p maps to index p - 1.
	 */
	public static ArrayList<CommunityState> mStateArrayList;
	private PreferencesManager mPreferencesManager;
	private WebApiLookup mWebApiLookup;
	@BindView(R.id.tv_nodata)
	TextView mNodataTextView;
	/**
	 * Spinner position of the chosen state: -1 before any choice, 0 for the "select state"
	 * placeholder. It is kept across setData calls so the choice can be restored.
	 */
	private int mSelectedStatePosition = -1;
	@BindView(R.id.progressBar1)
	ProgressBar mProgressBar;

	@BindView(R.id.et_commId)
	EditText et_CommId;
	@BindView(R.id.bt_verify)
	Button bt_Verify;
	@BindView(R.id.tv_comcode)
	TextView tv_comcode;

	private DataSource mDataSource;

	private String char14 = AppUtils.char14;

	public static RequestOtherStateCommunities_New newInstance(Bundle extras) {
		RequestOtherStateCommunities_New fragment = new RequestOtherStateCommunities_New();
		fragment.setArguments(extras);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_requestjoined_new, null);
		ButterKnife.bind(this, view);

		mActivity = getActivity();
		mWebApiLookup = WebApiLookup.getInstance();
		// Replies reach onRequestSuccessful only while this fragment is the registered callback.
		mWebApiLookup.setWebApiCallback(this);
		mDataSource = DataSource.getInstance(mActivity);

		// Must run after ButterKnife.bind, because it uses the bound spinner and text views.
		setDataOnView();

		setRequireActionBar(true);


		et_CommId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// The keyboard's search action runs the same check as the verify button; returning
				// true consumes the action.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					verifyCommunity();
					return true;
				}
				return false;
			}
		});

		et_CommId.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Only text that is exactly one space is cleared, so a code cannot begin with a
				// lone space.
				if(charSequence.toString().equalsIgnoreCase(" ")){
					et_CommId.setText("");
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		((BaseActivity)mActivity).showFavoriteIcon(true);
		((BaseActivity)mActivity).setPageTitle("Community");
		((BaseActivity)mActivity).setFavoritePageName("Join Community");
		return view;
	}


	/**
	 * Shows a spinner holding only the placeholder until states are known, then reuses the cached
	 * states or requests them with the user's ISO code; the "12S" reply is handled by
	 * processStatePayload.
	 */
	private void setDataOnView() {
		mStateSpinner.setPrompt(mActivity.getString(R.string.find_your_community));
		List<String> stateslist = new ArrayList<String>();

		stateslist.add(mActivity.getString(R.string.selectstate));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, stateslist);
		mNodataTextView.setVisibility(View.GONE);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mPreferencesManager = PreferencesManager.getInstance(getActivity());
		mStateSpinner.setAdapter(adapter);
		if (mStateArrayList != null && mStateArrayList.size() > 0) {
			setData(mStateArrayList, true);
		} else {
			new GetStatelist_12S(getActivity()).GetStatelist_12S(getActivity(), mPreferencesManager.getStringValue(AppUtils.USERISOCODE, ""));
		}
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onRequestSuccessful(final String responseType, final String mResponse) {
		// Response types are matched without regard to case; any type not listed here is ignored.
		if (responseType.equalsIgnoreCase("12S")) {
			processStatePayload(mResponse);
		} else if (responseType.equalsIgnoreCase("20LC")) {
			processStateCommunityListPayload(mResponse);
		} else if (responseType.equalsIgnoreCase("100V")) {
			processVerifyCommunityPayload(mResponse);
		} else if (responseType.equalsIgnoreCase("20AD")) {
			processMemberRequestPayload(mResponse);
		} else if (responseType.equalsIgnoreCase("106MC")) {
			processCommunityPayload(mResponse);
		}
	}

	/**
	 * "NOK" is tested first because the "OK" test would also match it. On success, a reply such as
	 * "OK^3" marks item 3 as "UR", and the joined list is fetched again; its "106MC" reply goes to
	 * processCommunityPayload.
	 */
	private void processMemberRequestPayload(String payload) {
		if (payload.equalsIgnoreCase("NOK")) {
			AppUtils.showToast(getString(R.string.verifycommunity_invalidCommunityID), mActivity);
		} else if (payload.contains("OK")) {
			if(HomeScreen.sHomeScreen != null) {
				HomeScreen.sHomeScreen.sendAnalytics("Joined Community Via JOIN Button");
			}
			AppUtils.showAlertDialog(mActivity,
					"Request sent Successfully.");
			// Update adapter
			int position = Integer.parseInt(payload.split("\\^")[1]);
			mCommunityArrayList.get(position).setStatus("UR");
			mAdapter.notifyDataSetChanged();
			// Update JoinedCommunitity List
			GetJoinedCommunities_106MC joinedCommunities_106MC = new GetJoinedCommunities_106MC(mActivity);
			joinedCommunities_106MC.requestData(mPreferencesManager.getStringValue(AppUtils.USERID, ""), false);
		}
	}

	public void processStatePayload(String payload) {
		// Matches the localized no-data string; an empty list makes setData hide the spinner and
		// show the no-data text.
		if (payload.equalsIgnoreCase(mActivity.getString(R.string.no_data_found))) {
			setData(new ArrayList<CommunityState>(), false);
		} else {
			String[] arr = payload.split(AppUtils.char15);
			ArrayList<CommunityState> mStateArrayList = new ArrayList<CommunityState>();
			for (int a = 0; a < arr.length; a++) {
				// Each record holds the id in field 0 and the name in field 1.
				String[] item = arr[a].split(AppUtils.char14);
				CommunityState state = new CommunityState();
				state.setName(item[1]);
				state.setId(item[0]);
				mStateArrayList.add(state);
			}
			setData(mStateArrayList, false);
		}
	}

	/**
	 * Builds the spinner from the placeholder followed by the state names. For states [A, B] the
	 * entries are ["select state", A, B], so choosing B gives position 2, which maps to list index
	 * 1.
	 */
	public void setData(ArrayList<CommunityState> mStateArrayList, final boolean showProgress) {
		mProgressBar.setVisibility(View.GONE);
		try {
			this.mStateArrayList = mStateArrayList;
			if (this.mStateArrayList != null && this.mStateArrayList.size() > 0) {
				List<String> mStateArrayList1 = new ArrayList<>();
				mStateArrayList1.add(mActivity.getString(R.string.selectstate));
				for (int i = 0; i < this.mStateArrayList.size(); i++) {
					mStateArrayList1.add(this.mStateArrayList.get(i).getName());
				}
				ArrayAdapter<String> adapter = null;

				adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mStateArrayList1) {
					@Override
					public View getDropDownView(int position, View convertView, ViewGroup parent) {
						View v = null;
						// If this is the initial dummy entry, make it hidden
						if (position == 0) {
							TextView tv = new TextView(getContext());
							tv.setHeight(0);
							tv.setVisibility(View.GONE);
							v = tv;
						} else {
							// Pass convertView as null to prevent reuse of special case views
							v = super.getDropDownView(position, null, parent);
						}
						parent.setVerticalScrollBarEnabled(false);
						return v;
					}
				};

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mStateSpinner.setAdapter(adapter);

				AdapterView.OnItemSelectedListener spinnerItemListener = new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						mSelectedStatePosition = i;
						// Every selection goes here, including the placeholder;
						// requestStateCommunities ignores positions at or below 0.
						requestStateCommunities(showProgress);
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				};
				// Restores the previously chosen state when the spinner is rebuilt.
				if (mSelectedStatePosition != -1) {
					mStateSpinner.setSelection(mSelectedStatePosition);
				}
				mStateSpinner.setOnItemSelectedListener(spinnerItemListener);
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

	/**
	 * Sends "userId<sep>affiliation<sep>stateId" as a "20LC" request; the reply is handled by
	 * processStateCommunityListPayload.
	 */
	public void requestStateCommunities(boolean showProgress) {
		if (mSelectedStatePosition <= 0) {
			return;
		}
		GetCommunity_20LC communityTask = new GetCommunity_20LC(getActivity());
		String str = mPreferencesManager.getStringValue(AppUtils.USERID, "") + char14 +
				mActivity.getString(R.string.affiliation) + char14 +
				mStateArrayList.get(mSelectedStatePosition - 1).getId();
		communityTask.requestData(str, showProgress);
	}

	public void processStateCommunityListPayload(String payload) {
		// An empty result is pushed both to the other screen's static instance, if one exists, and
		// to this screen, which then shows the no-communities message.
		if (payload.equalsIgnoreCase("NOK") || payload.equalsIgnoreCase("NO_DATA_FOUND")) {
			ArrayList<CommunityItem> mCommunityArrayList = new ArrayList<CommunityItem>();
			if (RequestOtherStateCommunities.sRequestOtherStateCommunities != null) {
				RequestOtherStateCommunities.sRequestOtherStateCommunities.setCommunityData(mCommunityArrayList);
			}
			setCommunityData(mCommunityArrayList);
		} else {
			String[] arr = payload.split(AppUtils.char15);
			ArrayList<CommunityItem> mCommunityArrayList = new ArrayList<CommunityItem>();
			for (int a = 0; a < arr.length; a++) {
				// Field layout: 0 id, 2 name, 3 address, 4 email, 5 phone, 6 status, 7 image;
				// field 1 is not read.
				String[] item = arr[a].split(AppUtils.char14);

				// Rows with status "CA" are left out of the list.
				if (item[6].equalsIgnoreCase("CA")) {
					continue;
				}
				CommunityItem community = new CommunityItem();
				community.setId(item[0]);
				community.setName(item[2]);
				community.setAddress(item[3]);
				community.setEmail(item[4]);
				community.setPhoneNumber(item[5]);
				community.setStatus(item[6]);
				community.setImageUrl(item[7]);
				mCommunityArrayList.add(community);
			}
			setCommunityData(mCommunityArrayList);
		}

	}

	/**
	 * Replaces the stored community rows: all are removed first, so a null or empty list leaves
	 * the store empty.
	 */
	public void setCommunityDataItems(final ArrayList<CommunityItem> mCommunityArrayList) {
		mDataSource.removeCommunityItem();
		if (mCommunityArrayList != null && mCommunityArrayList.size() > 0) {
			for (CommunityItem comItem : mCommunityArrayList) {
				mDataSource.addCommunityItem(comItem);
			}
		}
	}

	/**
	 * An empty list only switches to the message and keeps the previous adapter; a non-empty list
	 * gets a fresh adapter bound to it.
	 */
	public void setCommunityData(final ArrayList<CommunityItem> mCommunityArrayList) {
		try {
			if (mCommunityArrayList == null || mCommunityArrayList.size() == 0) {
				mStateListView.setVisibility(View.GONE);
				mNodataTextView.setVisibility(View.VISIBLE);
				mNodataTextView.setText(mActivity.getString(R.string.no_communites_available_for_state));
				return;
			}
			if (this.mCommunityArrayList != null && this.mCommunityArrayList.size() > 0) {
				this.mCommunityArrayList.clear();
			}
			this.mCommunityArrayList = mCommunityArrayList;
			mAdapter = new CommunitylistAdapter(getActivity(), this.mCommunityArrayList);
			mStateListView.setAdapter(mAdapter);
			mStateListView.setVisibility(View.VISIBLE);
			mNodataTextView.setVisibility(View.GONE);
			mStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				}
			});
		} catch (Exception e) {

		}
	}

	@OnClick(R.id.bt_verify)
	public void onVerifyButtonClick() {
		verifyCommunity();
	}

	/**
	 * Checks run in order: the code is non-blank, holds only letters, digits and spaces, and the
	 * device is online. Only then is "code<sep>userId" sent; the "100V" reply goes to
	 * processVerifyCommunityPayload.
	 */
	private void verifyCommunity() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_CommId.getWindowToken(), 0);

		if (et_CommId.getText() == null || et_CommId.getText().toString().trim().length() <= 0) {
			AppUtils.showAlertDialog(mActivity,
					getString(R.string.enter_communityid_first));
			return;
		}

		String commid = et_CommId.getText().toString().trim();
		// Any character outside a-z, 0-9 and space fails the check; "AB-12" is rejected because of
		// the '-'.
		Pattern pattern = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(commid);
		boolean symbols = matcher.find();
		if (symbols) {
			AppUtils.showAlertDialog(mActivity,
					getString(R.string.invalid_promo_code));
			return;
		}

		if (!AppUtils.isConnectedToInternet(mActivity)) {
			AppUtils.showInternetFailureDialog(mActivity);
			return;
		}

		String str = commid + AppUtils.char14 + mPreferencesManager.getStringValue(AppUtils.USERID, "");
		VerifyCommunityID verifyCommunityID = new VerifyCommunityID(mActivity);
		verifyCommunityID.requestVerify(str);
	}

	/**
	 * Parses the joined-communities reply into the local store without showing it. Rows that share
	 * an id in field 0 are merged: the first row creates the item, and each later row only adds
	 * its supplier. For example, rows "X…S1" and "X…S2" give one item with suppliers S1 and S2.
	 */
	private void processCommunityPayload(String response) {
		ArrayList<CommunityItem> communityList = null;
		if (response.equalsIgnoreCase("NOK") || response.equalsIgnoreCase("NO_DATA_FOUND")) {
			communityList = new ArrayList<CommunityItem>();
			setCommunityDataItems(communityList);
			return;
		}
		String[] arr = response.split(AppUtils.char15);
		communityList = new ArrayList<CommunityItem>();
		for (int a = 0; a < arr.length; a++) {
			// Field layout: 0 id, 1 name, 2 supplier id, 3 supplier name, 4 tracking URL, 6
			// address, 7 email, 8 phone, 9 image, 10 QCards flag, 11 tracking flag.
			String[] item = arr[a].split(AppUtils.char14);

			boolean found = false;
			// The duplicate lookup is a linear scan over the items built so far.
			for (CommunityItem itemx : communityList) {
				if (itemx.getId().equalsIgnoreCase(item[0])) {
					SupplierTrackingObj obj = new SupplierTrackingObj();
					obj.setSupplierId(item[2]);
					obj.setSupplierName(item[3]);
					obj.setSupplierTrackingUrl(item[4].replace("getallroutes", ""));
					itemx.addSupplierToList(obj);
					found = true;
					break;
				}
			}
			if (found) {
				continue;
			}
			CommunityItem community = new CommunityItem();
			community.setId(item[0]);
			community.setCommunityShortId(item[0]);
			community.setName(item[1]);
			community.setAddress(item[6]);
			community.setEmail(item[7]);
			community.setPhoneNumber(item[8]);
			community.setStatus("JJ");
			community.setImageUrl(item[9]);
			SupplierTrackingObj obj = new SupplierTrackingObj();
			obj.setSupplierId(item[2]);
			obj.setSupplierName(item[3]);
			obj.setSupplierTrackingUrl(item[4].replace("getallroutes", ""));
			community.addSupplierToList(obj);
			community.setIsQCards(item[10]);
			// For this one id, tracking is forced on and a fixed URL is used instead of fields 11
			// and 4.
			if (item[0].equalsIgnoreCase("GuCo")) {
				community.setIsTracking("Y");
				community.setTrackingUrl("WillGivenByJaneDoe");
			} else {
				community.setIsTracking(item[11]);
				community.setTrackingUrl(item[4]);
			}
			ArrayList<String> productList = new ArrayList<String>();
			productList.add("Bus");
			productList.add("QPay");
			communityList.add(community);
		}

		setCommunityDataItems(communityList);

	}

	/**
	 * A null payload, or one that contains neither "NOK" nor "OK", falls through to the retry in
	 * VerifyCommId. "NOK" is tested first because the "OK" test would also match it. A success
	 * reply must carry the community name in "^" field 2.
	 */
	private void processVerifyCommunityPayload(final String payload) {
		if (payload != null) {
			if (payload.contains("NOK")) {
				et_CommId.setText("");
				reason = mActivity.getString(R.string.invalid_promo_code);
				try {
					// Uses the server's reason from "^" field 1 when present; otherwise the
					// default message set above stays.
					String[] payloadArr = payload.split("\\^");
					reason = payloadArr[1];
				} catch (Exception e) {
					// Do nothing. Just going to use the default message set above
				}
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						AppUtils.showAlertDialog(mActivity, reason);
					}
				});
				return;
			} else if (payload.contains("OK")) {
				if(HomeScreen.sHomeScreen != null) {
					HomeScreen.sHomeScreen.sendAnalytics("Joined Community Via Promo Code");
				}
				// The code must be read from the field before it is cleared a few lines below.
				mPreferencesManager.setValue(AppUtils.CommId, et_CommId.getText().toString().trim());
				mPreferencesManager
						.setValue(AppUtils.CommName, payload.split("\\^")[2]);
				// Reset community code edittext
				et_CommId.setText("");
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						builder.setTitle(R.string.app_name)
								.setMessage("You are now a member of the \""
										+ payload.split("\\^")[2] + "\" community.")
								.setCancelable(false)
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												// Empties the shared joined list so it is rebuilt
												// from the "106MC" reply requested next.
												if (JoinedCommunitiesScreen_New.mCommunityArrayList != null && JoinedCommunitiesScreen_New.mCommunityArrayList.size() > 0)
													JoinedCommunitiesScreen_New.mCommunityArrayList.clear();
												GetJoinedCommunities_106MC joinedCommunities_106MC = new GetJoinedCommunities_106MC(mActivity);
												joinedCommunities_106MC.requestData(mPreferencesManager.getStringValue(AppUtils.USERID, ""), true);
												// The state's community list is reloaded only when a
												// real state is selected, so its join statuses
												// update.
												if (mSelectedStatePosition <= 0) {
													return;
												}
												GetCommunity_20LC communityTask = new GetCommunity_20LC(mActivity);
												String str = mPreferencesManager.getStringValue(AppUtils.USERID, "") + char14 +
														mActivity.getString(R.string.affiliation) + char14 +
														mStateArrayList.get(mSelectedStatePosition - 1).getId();
												communityTask.requestData(str, true);
											}
										});
						builder.show();
					}
				});
				return;
			}
		}

		VerifyCommId();
	}

	/**
	 * Resends the verification with the user's phone number instead of the user id, at most five
	 * times. After that an error is shown and the counter is reset, so the user can try again
	 * later.
	 */
	public void VerifyCommId() {
		if (tryCommVerifyCount < 5) {
			tryCommVerifyCount++;
			String wsURI = mPreferencesManager.getStringValue(
					AppUtils.wsuri_QTAP, "");
			String CommId = et_CommId.getText().toString().trim();
			String msg = CommId + AppUtils.char14 + mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
			VerifyCommunityID verifyCommunityID = new VerifyCommunityID(mActivity);
			verifyCommunityID.requestVerify(msg);
		} else {

			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					tryCommVerifyCount = 0;
					AppUtils.showAlertDialog(mActivity,
							getString(R.string.oops_not_able_to_connect));

				}
			});
		}
	}

	@Override
	public void setPageFavorite() {
		// Records this screen as a recent item under the key "requestjoincomm".
		RecentItem item = new RecentItem("Join Community", R.drawable.acommunity_icon, "", "requestjoincomm", null);
		mDataSource.insertRecentItem(item);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hands the callback back to the home screen so later replies do not reach this destroyed
		// view.
		mWebApiLookup.setWebApiCallback(HomeScreen.sHomeScreen);
	}

	/**
	 * Kept as a field because the anonymous Runnable reads it after it is reassigned, and a
	 * reassigned local variable could not be used there.
	 */
	private String reason;
	private int tryCommVerifyCount = 0;
}

/*
 * Shows the communities the user has joined, lets the user choose one as home, and lets the user
 * leave one. onCreateView registers the fragment as the web API callback and starts
 * GetJoinedCommunityTask. That task posts the user id to the 20AUC endpoint and hands the part of
 * the reply after '~' to processLoginPayload20AUC. processCommunityData parses the JSON into the
 * shared AppUtils.aCommunityItemsArrayList, and setDataOnView copies it into mCommunityArrayList,
 * making sure at least one row is selected. setCommunityData then attaches
 * YourCommunityListAdapter, and the chosen community's id, result combo, image and name are
 * written both to AppUtils statics and to preferences. Leaving a community posts to 20DM through
 * LeaveCommunityTask and reloads the list once the farewell dialog is closed.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class shows the communities the user has joined.
 */
public class YourCommunitiesFragment extends BaseFragment implements WebApiCallback {
    /**
     * Set to the latest instance in onActivityCreated and not cleared anywhere in this class.
     */
    public static YourCommunitiesFragment sYourCommunitiesFragment;
    /**
     * Displays mCommunityArrayList through YourCommunityListAdapter; setCommunityData hides it and
     * shows mNodataTextView when there is nothing to list.
     */
    @BindView(R.id.lv_your_community)
    ListView lvYourCommunity;
    /**
     * UI
     */
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    /**
     * Shown with the not-a-member text in place of the list when setCommunityData gets an empty
     * list.
     */
    @BindView(R.id.tv_nodata)
    TextView mNodataTextView;

    /**
     * Variables Declaration
     */
    public ArrayList<CommunityItem> mCommunityArrayList;
    /**
     * Recreated and reattached by setCommunityData each time it receives a non-empty list.
     */
    public YourCommunityListAdapter mYourCommunityListAdapter;
    public LogHelper mLogHelper;
    private Activity mActivity;
    /**
     * Shared by both tasks: each onPreExecute shows a new dialog and stores it here, and each
     * onPostExecute dismisses whatever dialog is stored at that moment.
     */
    private ProgressDialog progressd;
    /**
     * Read from the "isLocationEnable" argument. When it is false and the shared list holds a
     * single community, the row's radio button is forced back to checked on a tap.
     */
    private boolean isLocationEnable;
    private WebApiLookup mWebApiLookup;
    private DataSource mDataSource;
    private PreferencesManager mPreferencesManager;
    /**
     * Separator that saveCommunity places between the parts of each record it builds.
     */
    private String char14 = AppUtils.char14;

    /**
     * Compared with fixed community ids in setDataOnView, setDataOnViewForHome and the row click
     * handlers. The match decides which row is selected by default and which flag the detail
     * dialog receives.
     */
    public String aplicationId = "com.RenreLio.Phhealthcare";

    /**
     * Wraps the bundle as the fragment's arguments; onCreateView reads "isLocationEnable" from it.
     */
    public static YourCommunitiesFragment newInstance(Bundle bundle) {
        YourCommunitiesFragment mSgnInFragment = new YourCommunitiesFragment();
        mSgnInFragment.setArguments(bundle);
        return mSgnInFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Publishes this instance through the static field once the host activity exists.
        sYourCommunitiesFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.layout_your_communities, null);
        // Must come before the setText calls below, because the bound fields are null until this
        // runs.
        ButterKnife.bind(this, v);
        mActivity = getActivity();
        mLogHelper = LogHelper.getInstance(mActivity);
        mWebApiLookup = WebApiLookup.getInstance();
        // From here on, web API replies come to this fragment until onDestroyView hands the
        // callback back to the home screen.
        mWebApiLookup.setWebApiCallback(this);
        mDataSource = DataSource.getInstance(mActivity);
        // Must be set before requestJoinedCommunityList, which reads the user id from preferences.
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        // With no arguments, isLocationEnable keeps its default of false.
        if (getArguments() != null) {
            isLocationEnable = getArguments().getBoolean("isLocationEnable");
        }
        tvFragmentTitle.setText(R.string.community_text);
        tvFragmentIndex.setText("1/1");
        setRequireActionBar(true);
        // Starts loading as soon as the view exists; the result arrives later in
        // GetJoinedCommunityTask.onPostExecute.
        requestJoinedCommunityList(true);
        return v;
    }

    @Override
    public void onDestroyView() {
        // The callback is handed back to the home screen only if this fragment is still the
        // registered one, so a newer registration is not overwritten.
        super.onDestroyView();
        //HomeScreen Register as  WebApiCallback
        if (mWebApiLookup.getWebApiCallback() == this) mWebApiLookup.setWebApiCallback(HomeScreen.sHomeScreen);
    }

    /**
     * Routes replies by tag, ignoring case. For 20AUC the payload is split on '~' and the second
     * part goes on with no preselected community; for example "OK~{...}" yields "{...}", and a
     * payload with no '~' yields null. 20DM goes to processLeaveCommunity20DM, and 20AC is
     * accepted without any action.
     */
    @Override
    public void onRequestSuccessful(String tag, String payload) {
        if (tag.equalsIgnoreCase("20AC")) {
        } else if (tag.equalsIgnoreCase("20AUC")) {
            // Its is response if UserAccessCommunity API is called internally
            String[] parts = payload.split("~");
            String data = parts.length > 1 ? parts[1] : null;
            processLoginPayload20AUC(data, "");
        } else if (tag.equalsIgnoreCase("20DM")) {
            processLeaveCommunity20DM(payload);
        }
    }


    /**
     * Reques For Api call
     *
     * @param webApiCall
     * @param data
     */
    @Override
    public void requestData(String webApiCall, String data) {
        // Nothing is sent when the home screen instance is gone or reports no network, and no
        // callback follows in that case.
        if (HomeScreen.sHomeScreen != null) {
            if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                // The task gets this fragment, the wsURI_QTIP address, the call name and its data.
                AppUtils.executeAsyncTask(new Connection_Universal(mActivity, this, true, AppUtils.WebURI.wsURI_QTIP),
                        new String[]{webApiCall, data});
            }
        }
    }


    /**
     * Process the 20AUC payload with the joined communities.
     */
    public void processLoginPayload20AUC(String payload, String selectedComunity) {
        // Null, empty, or the text "null" in any case count as no data, as do "NOK" and
        // "NO_DATA_FOUND". Each of these leads to an empty list, so the no-data message is shown.
        if (payload != null && payload.length() > 0 && !payload.equalsIgnoreCase("null")) {
            if (!payload.equalsIgnoreCase("NOK") && !payload.equalsIgnoreCase("NO_DATA_FOUND")) {
                processCommunityData(payload, selectedComunity);
            } else {
                //payload is null so update ui with same
                setCommunityData(new ArrayList<CommunityItem>(), selectedComunity);
            }
        } else {
            //payload is null so update ui with same
            setCommunityData(new ArrayList<CommunityItem>(), selectedComunity);
        }
    }


    /**
     * Process Community Data
     * <p/>
     */
    private void processCommunityData(String payload, String selectedLocality) {
        // The AppUtils.rc_null check repeats the caller's test. Reaching the else branch still
        // empties the shared list before the view is refreshed.
        if (payload != null && payload.length() > 0 && !payload.equalsIgnoreCase(AppUtils.rc_null)) {
            // The shared list is replaced before parsing starts, so a JSON error leaves it holding
            // only the items read before the error.
            AppUtils.aCommunityItemsArrayList = new ArrayList<>();
            try {
                JSONObject mJsonObject = new JSONObject(payload);
                // Every key below is required: a missing one throws JSONException, ends the loop
                // and keeps only the earlier items.
                JSONArray mJsonArray = mJsonObject.getJSONArray("CommunityInfo");
                for (int i = 0; i < mJsonArray.length(); i++) {
                    CommunityItem communityItem = new CommunityItem();

                    JSONObject object = mJsonArray.getJSONObject(i);
                    String communityid = object.getString("CommunityId");
                    String communityName = object.getString("CommunityName");
                    String preferedComm = object.getString("pref_comm");
                    String resultCombo = object.getString("result_combo");
                    String address = object.getString("address");
                    String wrburl = object.getString("homeurl");
                    String commaccess = object.getString("comm_access");
                    String status = object.getString("request_type");
                    String phonenumber = object.getString("Phone");
                    String email = object.getString("email");
                    String imageUrl = object.getString("logo");
                    String descriptiom = object.getString("description");

                    communityItem.setId(communityid);
                    communityItem.setName(communityName);
                    // When a community id was passed in, only the item with that id is selected.
                    // Otherwise, items whose pref_comm is "Y" in any case are selected. Each
                    // selected item overwrites the preferred id, result combo, image and name in
                    // preferences and AppUtils, so if several match, the last one wins.
                    if (selectedLocality.length() > 0 && selectedLocality.equalsIgnoreCase(communityid)) {
                        communityItem.setSelected(true);
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, communityid);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, resultCombo);
                        AppUtils.COMMUNITYIMAGE = imageUrl;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                        AppUtils.COMMUNITYNAME = communityName;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                    } else if (selectedLocality.length() <= 0 && preferedComm.equalsIgnoreCase("Y")) {
                        communityItem.setSelected(true);
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, communityid);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, resultCombo);
                        AppUtils.COMMUNITYIMAGE = imageUrl;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                        AppUtils.COMMUNITYNAME = communityName;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                    } else {
                        communityItem.setSelected(false);
                    }
                    // Every item from this reply is marked as joined. The adapter hides the radio
                    // button only for rows that are not joined.
                    communityItem.setJoinedCommunity(true);
                    communityItem.setResultCombo(resultCombo);
                    communityItem.setAddress(address);
                    communityItem.setWeburl(wrburl);
                    communityItem.setCommAccess(commaccess);
                    communityItem.setStatus(status);

                    communityItem.setPhoneNumber(phonenumber);
                    communityItem.setEmail(email);
                    communityItem.setImageUrl(imageUrl);
                    communityItem.setDescriptions(descriptiom);
                    AppUtils.aCommunityItemsArrayList.add(communityItem);


                }
                if (AppUtils.aCommunityItemsArrayList != null) {
                    // A lone community always becomes the home one. It is selected and stored even
                    // if its pref_comm was not "Y" and another id was passed in.
                    if (AppUtils.aCommunityItemsArrayList.size() == 1) {
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, AppUtils.aCommunityItemsArrayList.get(0).getId());
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, AppUtils.aCommunityItemsArrayList.get(0).getResultCombo());
                        AppUtils.aCommunityItemsArrayList.get(0).setSelected(true);
                        AppUtils.COMMUNITYIMAGE = AppUtils.aCommunityItemsArrayList.get(0).getImageUrl();
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                        AppUtils.COMMUNITYNAME = AppUtils.aCommunityItemsArrayList.get(0).getName();
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                    }
                }
                System.out.println("communityItems :: " + AppUtils.aCommunityItemsArrayList.toString());
            } catch (JSONException jex) {
                // After a parse error, the method still goes on to setDataOnView with whatever
                // items were read.
                jex.printStackTrace();
            }
        } else {
            AppUtils.aCommunityItemsArrayList = new ArrayList<>();
        }
        // selectedLocality is passed along, so a non-empty id eventually saves the selection and
        // closes the fragment.
        setDataOnView(selectedLocality);
    }

    /**
     * Set Community Data on view
     */
    private void setDataOnView(String selectedLocality) {
        //First check whether items are removed from table or not
        if (mCommunityArrayList != null) {
            mCommunityArrayList.clear();
        }
        mCommunityArrayList = new ArrayList<>();
        // If the shared list is empty, mCommunityArrayList stays empty and setCommunityData shows
        // the no-data text.
        if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() >= 1) {
            if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() >= 1) {
                mCommunityArrayList = new ArrayList<>();
                boolean isCommunitySelected = false;
                boolean isFirstItemSelected = false;
                int firstItemIndex = -1;
                for (int i = 0; i < AppUtils.aCommunityItemsArrayList.size(); i++) {
                    // Each row is a new CommunityItem built from copied fields, so selection
                    // changes made in the adapter do not touch AppUtils.aCommunityItemsArrayList.
                    CommunityItem communityItem = new CommunityItem();
                    communityItem.setId(AppUtils.aCommunityItemsArrayList.get(i).getId());
                    communityItem.setName(AppUtils.aCommunityItemsArrayList.get(i).getName());
                    communityItem.setSelected(AppUtils.aCommunityItemsArrayList.get(i).isSelected());
                    communityItem.setJoinedCommunity(AppUtils.aCommunityItemsArrayList.get(i).isJoinedCommunity());
                    communityItem.setResultCombo(AppUtils.aCommunityItemsArrayList.get(i).getResultCombo());
                    communityItem.setAddress(AppUtils.aCommunityItemsArrayList.get(i).getAddress());
                    communityItem.setWeburl(AppUtils.aCommunityItemsArrayList.get(i).getWeburl());
                    communityItem.setCommAccess(AppUtils.aCommunityItemsArrayList.get(i).getCommAccess());
                    communityItem.setStatus(AppUtils.aCommunityItemsArrayList.get(i).getStatus());

                    communityItem.setPhoneNumber(AppUtils.aCommunityItemsArrayList.get(i).getPhoneNumber());
                    communityItem.setEmail(AppUtils.aCommunityItemsArrayList.get(i).getEmail());

                    communityItem.setImageUrl(AppUtils.aCommunityItemsArrayList.get(i).getImageUrl());
                    communityItem.setDescriptions(AppUtils.aCommunityItemsArrayList.get(i).getDescriptions());
                    // Records the index of the built-in community that matches aplicationId. If
                    // more than one item matched, the last index would win.
                    if ((aplicationId.equalsIgnoreCase("com.RenreLio.FeonixRide") && communityItem.getId().equalsIgnoreCase("feonixride"))
                            || (aplicationId.equalsIgnoreCase("com.RenreLio.Phhealthcare") && communityItem.getId().equalsIgnoreCase("Phhealthcare"))
                            || (aplicationId.equalsIgnoreCase("com.RenreLio.Marketplace") && communityItem.getId().equalsIgnoreCase("renrelio"))) {
                        isFirstItemSelected = true;
                        firstItemIndex = i;
                    }

                    if (communityItem.isSelected()) {
                        //Selected is found
                        isCommunitySelected = true;
                    }
                    mCommunityArrayList.add(communityItem);
                }
                // Fallback when no row arrived selected: the built-in community if one was found,
                // otherwise the first row. For example, with three rows, none selected and the
                // built-in one at index 2, row 2 is selected; with no built-in row, row 0 is
                // selected.
                if (!isCommunitySelected) {
                    if (isFirstItemSelected && mCommunityArrayList.size() > 0) {
                        mCommunityArrayList.get(firstItemIndex).setSelected(true);
                    } else {
                        //Nth community is selected so first element will be selecetd
                        mCommunityArrayList.get(0).setSelected(true);

                    }
                }
            }
        }
        setCommunityData(mCommunityArrayList, selectedLocality);
    }

    /**
     * Set Home Community
     *
     * @param communityItem
     */
    public void setHomeCommunity(CommunityItem communityItem) {
        // With a connection, a null or empty id shows the could-not-process alert and a non-empty
        // id does nothing further. Without a connection, the internet failure dialog is shown. Any
        // exception is printed.
        try {
            if (AppUtils.isConnectedToInternet(mActivity)) {
                String communityID = "";
                if (communityItem.getId() != null) {
                    communityID = communityItem.getId();
                }
                if (communityID.length() <= 0) {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_process_request));
                }
            } else {
                AppUtils.showInternetFailureDialog(mActivity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Leave Community
     *
     * @param communityItem
     */
    public void leaveCommunity(CommunityItem communityItem) {
        try {
            String seperator = AppUtils.char14;
            if (AppUtils.isConnectedToInternet(mActivity)) {
                //leave community
                String communityID = "";
                String userID = "";
                if (communityItem.getId() != null) {
                    communityID = communityItem.getId();
                }
                // A null or empty id shows the could-not-process alert and sends no request.
                if (communityID.length() > 0) {
                    //prepare data protocol and call api async task
                    userID = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                    // Request data is the user id, separator, user id again, separator, then the
                    // community id. For example, user u1 and community c9 give u1, sep, u1, sep,
                    // c9.
                    communityID = userID + seperator + userID + seperator + communityID;
                    // Runs on a background task; the reply reaches processLeaveCommunity20DM
                    // through its onPostExecute.
                    AppUtils.executeAsyncTask(new LeaveCommunityTask(), new String[]{communityID});
                } else {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_process_request));
                }
            } else {
                AppUtils.showInternetFailureDialog(mActivity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void processLeaveCommunity20DM(String payload) {
        // The failure markers are tested first because contains matches substrings: "NOK" also
        // contains "OK", so reversing the tests would treat a failure as a success. A payload with
        // neither marker shows nothing.
        if (payload.contains("NOK") || payload.contains("NO_DATA_FOUND")) {
            AppUtils.showAlertDialog(mActivity, "Couldn't proecess your request.Please try after some time.");
        } else if (payload.contains("OK")) {
            //Analytics Screen
            HomeScreen tempObj=HomeScreen.sHomeScreen;
            if (tempObj != null) {
                // The analytics event is sent only while the home screen instance exists.
                tempObj.sendAnalytics("Leave Community");
            }
            // The dialog cannot be cancelled, so the user must press the button, which reloads the
            // joined list with no community preselected.
            new AlertDialog.Builder(mActivity).
                    setTitle(R.string.app_name).setMessage("We are sorry to see you go.").setCancelable(false).
                    setPositiveButton(R.string.bye, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Send an request for get joined community list.
                            requestJoinedCommunityList(true);
                        }
                    }).show();
        }
    }


    /**
     * Set Community Data on the view
     */
    public void setCommunityData(ArrayList<CommunityItem> communityArrayList, String selectedLocality) {
        try {
            // The argument only decides which branch runs; the adapter always displays the field
            // mCommunityArrayList.
            if (communityArrayList != null && communityArrayList.size() != 0) {
                //Remove duplicate and set data on view
                mCommunityArrayList = removeDuplicates(mCommunityArrayList);
                // A new adapter is attached each time, so the list is redrawn from the current
                // mCommunityArrayList.
                mYourCommunityListAdapter = new YourCommunityListAdapter(mActivity);
                lvYourCommunity.setAdapter(mYourCommunityListAdapter);
                lvYourCommunity.setVisibility(View.VISIBLE);
                mNodataTextView.setVisibility(View.GONE);
                // A non-empty selectedLocality means a home community was chosen: the selection is
                // sent through saveCommunity and the fragment is then closed through the home
                // screen.
                if (selectedLocality.length() > 0) {
                    //Home community is changed and internally call the save method
                    saveCommunity();
                    //remove this current fragment
                    HomeScreen.sHomeScreen.removeCurrentFragment();
                }
            } else {
                lvYourCommunity.setVisibility(View.GONE);
                mNodataTextView.setVisibility(View.VISIBLE);
                mNodataTextView.setText(mActivity.getString(R.string.not_member_of_community));
            }
        } catch (Exception ex) {
            // Any exception here, including one from the home screen calls, is printed and leaves
            // the view as far as it got.
            ex.printStackTrace();
        }
    }

    /**
     * Set Community Data from home screeen
     *
     * @param selectedLocality
     */
    public void setDataOnViewForHome(String selectedLocality) {
        //First check whether items are removed from table or not
        if (mCommunityArrayList != null) {
            mCommunityArrayList.clear();
        }

        // Rebuilds the rows from the shared list. Unlike setDataOnView, it uses each item's
        // existing isSelected flag instead of pref_comm when no id is given.
        mCommunityArrayList = new ArrayList<>();
        if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() >= 1) {
            if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() >= 1) {
                mCommunityArrayList = new ArrayList<>();
                boolean isCommunitySelected = false;
                boolean isFirstItemSelected = false;
                int selectedCommunityItemsIndex = -1;
                for (int i = 0; i < AppUtils.aCommunityItemsArrayList.size(); i++) {
                    CommunityItem communityItem = new CommunityItem();
                    communityItem.setId(AppUtils.aCommunityItemsArrayList.get(i).getId());

                    // Copied out because the preference writes below use them.
                    String communityId = AppUtils.aCommunityItemsArrayList.get(i).getId();
                    // Holds the item's result combo, which is written under RESULTCOMBO.
                    String preferedCommunity = AppUtils.aCommunityItemsArrayList.get(i).getResultCombo();
                    String imageUrl = AppUtils.aCommunityItemsArrayList.get(i).getImageUrl();
                    String name = AppUtils.aCommunityItemsArrayList.get(i).getName();
                    communityItem.setName(AppUtils.aCommunityItemsArrayList.get(i).getName());
                    communityItem.setSelected(AppUtils.aCommunityItemsArrayList.get(i).isSelected());
                    communityItem.setJoinedCommunity(AppUtils.aCommunityItemsArrayList.get(i).isJoinedCommunity());
                    communityItem.setResultCombo(AppUtils.aCommunityItemsArrayList.get(i).getResultCombo());
                    communityItem.setAddress(AppUtils.aCommunityItemsArrayList.get(i).getAddress());
                    communityItem.setWeburl(AppUtils.aCommunityItemsArrayList.get(i).getWeburl());
                    communityItem.setCommAccess(AppUtils.aCommunityItemsArrayList.get(i).getCommAccess());
                    communityItem.setStatus(AppUtils.aCommunityItemsArrayList.get(i).getStatus());

                    communityItem.setPhoneNumber(AppUtils.aCommunityItemsArrayList.get(i).getPhoneNumber());
                    communityItem.setEmail(AppUtils.aCommunityItemsArrayList.get(i).getEmail());

                    communityItem.setImageUrl(AppUtils.aCommunityItemsArrayList.get(i).getImageUrl());
                    communityItem.setDescriptions(AppUtils.aCommunityItemsArrayList.get(i).getDescriptions());

                    // Only two application ids are checked here, unlike the three in
                    // setDataOnView.
                    if ((aplicationId.equalsIgnoreCase("com.RenreLio.FeonixRide") && communityItem.getId().equalsIgnoreCase("feonixride"))
                            || (aplicationId.equalsIgnoreCase("com.RenreLio.Marketplace") && communityItem.getId().equalsIgnoreCase("renrelio"))) {
                        isFirstItemSelected = true;
                        selectedCommunityItemsIndex = i;
                    }

                    // isCommunitySelected is set only on an id match. With an empty
                    // selectedLocality, the fallback below therefore always runs, adding the
                    // built-in row or the first row to any row already selected.
                    if (selectedLocality.length() > 0 && selectedLocality.equalsIgnoreCase(communityId)) {
                        communityItem.setSelected(true);
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, communityId);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, preferedCommunity);
                        AppUtils.COMMUNITYIMAGE = imageUrl;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                        AppUtils.COMMUNITYNAME = name;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);
                        isCommunitySelected = true;
                    } else if (selectedLocality.length() <= 0 && communityItem.isSelected()) {
                        communityItem.setSelected(true);
                        mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, communityId);
                        mPreferencesManager.setValue(AppUtils.RESULTCOMBO, preferedCommunity);
                        AppUtils.COMMUNITYIMAGE = imageUrl;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                        AppUtils.COMMUNITYNAME = name;
                        mPreferencesManager.setValue(AppUtils.COMMUNITYNAMEKEY, AppUtils.COMMUNITYNAME);

                    } else {
                        communityItem.setSelected(false);
                    }
                    mCommunityArrayList.add(communityItem);
                }
                if (!isCommunitySelected) {
                    if (isFirstItemSelected && mCommunityArrayList.size() > 0) {
                        mCommunityArrayList.get(selectedCommunityItemsIndex).setSelected(true);
                    } else {
                        //Nth community is selected so first element will be selecetd
                        mCommunityArrayList.get(0).setSelected(true);

                    }
                }
            }
        }

        // Passes an empty id, so setCommunityData neither saves nor closes the fragment from here.
        setCommunityData(mCommunityArrayList, "");
    }

    /**
     * Request For data Passenger has joined for community
     *
     * @param isHit
     */
    public void requestJoinedCommunityList(boolean isHit) {
        // Sends the stored user id with no preselected community; nothing happens when the home
        // screen instance is gone or offline.
        String userID = mPreferencesManager.getStringValue(AppUtils.USERID, "");

        if (HomeScreen.sHomeScreen != null) {
            if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                AppUtils.executeAsyncTask(new GetJoinedCommunityTask(), new String[]{userID, ""});
            }
        }
    }

    /**
     * Request For data Passenger has joined for community
     *
     * @param isHit
     */
    public void requestJoinedCommunityList(boolean isHit, String selectedComunity) {
        // Works like the one-argument form but passes selectedComunity on. The reply then selects
        // that id and, if the list is not empty, saves it and closes the fragment.
        String userID = mPreferencesManager.getStringValue(AppUtils.USERID, "");

        if (HomeScreen.sHomeScreen != null) {
            if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                AppUtils.executeAsyncTask(new GetJoinedCommunityTask(), new String[]{userID, selectedComunity});
            }
        }
    }


    /**
     * Posts the user id to the 20AUC endpoint off the main thread and hands the reply to
     * processLoginPayload20AUC on the main thread. params[0] is the user id and params[1] is the
     * community to preselect, which may be empty.
     */
    private class GetJoinedCommunityTask extends AsyncTask<String, String, String> {
        String selecteCommunityId = "";

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String loginId = params[0];
            // Kept in a field because onPostExecute receives only the result.
            selecteCommunityId = params[1];
            try {
                // The endpoint is the stored REST base address followed by the call name.
                String uri = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "20AUC";
                FormBody postdata = new FormBody.Builder()
                        .add("data", loginId)
                        .build();
                mLogHelper.Msg("rest request ", uri + " :: " + loginId);
                RenreLioLogger.log(mActivity, "rest request ", uri + " :: " + loginId);
                Response response = AppUtils.post(uri, postdata);
                if (response != null) {
                    // Any network error or a null response leaves result as the empty string.
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response", result);
                RenreLioLogger.log(mActivity, "rest request ", result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progressd.dismiss();
                // The reply is expected as text~payload. With no '~', reading response[1] throws,
                // and the catch reports the no-data string under tag 20AUC through mWebApiLookup.
                String[] response = result.split("~");
                processLoginPayload20AUC(response[1], selecteCommunityId);
            } catch (Exception ex) {
                ex.printStackTrace();
                //process payload
                mWebApiLookup.sendResponsePayload("20AUC", mActivity.getString(R.string.no_data_found));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog before the request starts; onPostExecute dismisses it.
            progressd = ProgressDialog.show(mActivity, "", "");
        }
    }

    /**
     * Leave Community
     */
    private class LeaveCommunityTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // params[0] is the record built in leaveCommunity.
            String data = params[0];
            try {
                // Same address scheme as the 20AUC task, with 20DM as the call name.
                String uri = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "20DM";
                FormBody postdata = new FormBody.Builder()
                        .add("data", data)
                        .build();
                mLogHelper.Msg("rest request ", uri + " :: " + data);
                RenreLioLogger.log(mActivity, "rest request ", uri + " :: " + data);
                Response response = AppUtils.post(uri, postdata);
                if (response != null) {
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response", result);
                RenreLioLogger.log(mActivity, "rest request ", result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses the shared dialog, then interprets the reply. An empty result from a
            // network error matches neither marker and shows nothing.
            progressd.dismiss();
            processLeaveCommunity20DM(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressd = ProgressDialog.show(mActivity, "", "");
        }
    }


    /**
     * Builds the joined community data and sends it to the home screen
     */
    public void saveCommunity() {
        // Builds one record for each joined row: user id, separator, community id, separator, Y if
        // selected or N otherwise, separator, comm access, then char15. For example, with joined
        // rows a (selected) and b, the records for a and b are joined in list order and the final
        // character is dropped. Joined rows are also collected into
        // AppUtils.aTempCommunityArrayList.
        String userID = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        // With a null or empty list, nothing is sent and no alert is shown.
        if (mCommunityArrayList != null && mCommunityArrayList.size() > 0) {
            AppUtils.aTempCommunityArrayList = new ArrayList<>();
            StringBuilder data = new StringBuilder();
            CommunityItem item = null;
            for (int i = 0; i < mCommunityArrayList.size(); i++) {
                item = mCommunityArrayList.get(i);
                if (item.isJoinedCommunity()) {
                    data.append(userID).append(char14).append(item.getId()).append(char14);
                    if (item.isSelected()) {
                        data.append("Y");
                        AppUtils.COMMUNITYIMAGE = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
                        AppUtils.COMMUNITYIMAGE = item.getImageUrl();
                        // The selected row's image becomes the stored community image.
                        mPreferencesManager.setValue(AppUtils.COMMUNITYIMAGEKEY, AppUtils.COMMUNITYIMAGE);
                    } else {
                        data.append("N");
                    }
                    data.append(char14).append(item.getCommAccess()).append(AppUtils.char15);
                    AppUtils.aTempCommunityArrayList.add(item);
                }
            }

            // Empty only when no row is joined, which shows the join prompt instead of sending.
            if (data.length() > 0) {
                // Drop the trailing separator
                String dataToSend = data.toString().substring(0, data.length() - 1);
                // Needs the home screen instance; it receives the finished string.
                HomeScreen.sHomeScreen.sendHomeCommunityData(dataToSend);
                AppUtils.isOpeNewTabForCommunity = false;
            } else {
                AppUtils.showAlertDialog(mActivity, "Please join at least one community.");
            }
        }
    }

    private void saveCommunityAndExit(String selectedCommunity) {
    }

    /**
     * Remove duplicate elements from list
     *
     * @param mCommunityArrayList
     */
    private ArrayList<CommunityItem> removeDuplicates(ArrayList<CommunityItem> mCommunityArrayList) {
        // Each item is compared with every item kept so far, by id or by equals, so the first
        // occurrence of each id survives in its original order.
        ArrayList<CommunityItem> uniqueArrayList = new ArrayList<>();
        boolean isAdded;
        for (CommunityItem obj1 : mCommunityArrayList) {
            isAdded = false;
            for (CommunityItem obj2 : uniqueArrayList) {
                if (obj2.getId().equals(obj1.getId()) || obj2.equals(obj1)) {
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                uniqueArrayList.add(obj1);
            }
        }
        return uniqueArrayList;
    }

    /**
     * Remove current fragment
     */
    private void removeFragment() {
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }

    /**
     * Renders the rows of the outer mCommunityArrayList and changes their selection flags in place
     * when a radio button is tapped. It reads the outer field on every call, so a reassigned list
     * is picked up.
     */
    public class YourCommunityListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Activity mActivity;
        private PreferencesManager mPreferencesManager;

        public YourCommunityListAdapter(Activity mActivity) {
            this.mActivity = mActivity;
            mInflater = mActivity.getLayoutInflater();
            mPreferencesManager = PreferencesManager.getInstance(mActivity);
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
            // Rows have no stable ids; every position returns 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row brings its holder in its tag, so inflating and view binding happen
            // once for each new row view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_state_communityitem, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CommunityItem communityItem = mCommunityArrayList.get(position);
            if (communityItem != null) {
                holder.tvCommunityName.setText(communityItem.getName());

                // Null, empty or AppUtils.rc_null descriptions show blank text. The explicit reset
                // is needed because recycled rows keep their old text.
                if (communityItem.getDescriptions() != null && communityItem.getDescriptions().length() > 0
                        && !communityItem.getDescriptions().equalsIgnoreCase(AppUtils.rc_null)) {
                    holder.tvCommunityDescription.setText(communityItem.getDescriptions());
                } else {
                    holder.tvCommunityDescription.setText("");
                }

                String phoneNumber = mCommunityArrayList.get(position).getPhoneNumber();
                // A null or empty phone number is shown as "N/A".
                if (phoneNumber == null || phoneNumber.length() <= 0) {
                    phoneNumber = "N/A";
                }
                holder.tvCommunityPhone.setText(phoneNumber);

                // Selected and joined rows show a checked button; rows that are not joined hide
                // it; joined rows that are not selected show it unchecked. The hidden branch
                // leaves the checked state as it was.
                if (communityItem.isSelected() && communityItem.isJoinedCommunity()) {
                    holder.rbJoinLeave.setVisibility(View.VISIBLE);
                    holder.rbJoinLeave.setChecked(true);
                } else if (!communityItem.isJoinedCommunity()) {
                    holder.rbJoinLeave.setVisibility(View.INVISIBLE);
                } else {
                    holder.rbJoinLeave.setVisibility(View.VISIBLE);
                    holder.rbJoinLeave.setChecked(false);
                }

                // A new listener replaces the previous one on every bind. The isPressed check
                // ignores setChecked calls made by code, including those just above, so only user
                // taps act.
                holder.rbJoinLeave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isPressed()) {
                            if (AppUtils.aCommunityItemsArrayList != null) {
                                // With a single community and isLocationEnable false, the tap is
                                // undone by checking the button again, and an alert is shown.
                                if (AppUtils.aCommunityItemsArrayList.size() == 1) {
                                    if (!isLocationEnable) {
                                        AppUtils.showAlertDialog(mActivity, "Please join this community first for making home community.");
                                        holder.rbJoinLeave.setChecked(true);
                                        return;
                                    }
                                }
                            }
                            // A row that is not joined cannot become the home community; its
                            // button is reset to unchecked.
                            if (!mCommunityArrayList.get(position).isJoinedCommunity()) {
                                AppUtils.showAlertDialog(mActivity, "Please join this community first for making home community.");
                                holder.rbJoinLeave.setChecked(false);
                                return;
                            }
                            if (buttonView.isPressed()) {
                                // Checking makes this row the only selected one; unchecking clears
                                // every row. notifyDataSetChanged then redraws all the buttons
                                // from these flags.
                                if (isChecked) {
                                    for (int i = 0; i < mCommunityArrayList.size(); i++) {
                                        if (i == position) {
                                            mCommunityArrayList.get(i).setSelected(true);
                                        } else {
                                            mCommunityArrayList.get(i).setSelected(false);
                                        }
                                    }
                                } else {
                                    System.out.println("CB UN-CHECKED");
                                    for (int i = 0; i < mCommunityArrayList.size(); i++) {
                                        mCommunityArrayList.get(i).setSelected(false);
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
                String communityImage = communityItem.getImageUrl();
                // The image field holds base64 data that is decoded to a bitmap. Null, empty,
                // rc_null or undecodable data fall back to the default logo.
                if (communityImage != null && communityImage.compareTo("") != 0 && !communityImage.equalsIgnoreCase(AppUtils.rc_null)) {
                    final Bitmap bitmap = AppUtils.decodeBase64(communityImage);
                    if (bitmap != null) {
                        holder.ivJoinedCommunity.setImageBitmap(bitmap);
                    } else {
                        holder.ivJoinedCommunity.setImageResource(R.drawable.img_community_default_logo);
                    }
                } else {
                    holder.ivJoinedCommunity.setImageResource(R.drawable.img_community_default_logo);
                }

                // Tapping the logo opens CommunityDetail_dialog. The third argument is false for
                // the built-in community or the single-community case and true otherwise; the
                // fourth is always true.
                holder.ivJoinedCommunity.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Dialog dialog = null;

                        if (aplicationId.equalsIgnoreCase("com.RenreLio.FeonixRide") && mCommunityArrayList.get(position).getId().equalsIgnoreCase("feonixride")) {
                            dialog = new CommunityDetail_dialog(getActivity(), communityItem, false, true);
                        } else if (aplicationId.equalsIgnoreCase("com.RenreLio.Marketplace") && mCommunityArrayList.get(position).getId().equalsIgnoreCase("renrelio")) {
                            dialog = new CommunityDetail_dialog(getActivity(), communityItem, false, true);
                        } else {
                            // This test looks for "RenreLioConsumer" while the row click below looks
                            // for "RenrelioConsumer"; the two are case sensitive and can disagree.
                            if (aplicationId.contains("RenreLioConsumer") && AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() == 1) {
                                dialog = new CommunityDetail_dialog(getActivity(), communityItem, false, true);
                            } else {
                                dialog = new CommunityDetail_dialog(getActivity(), communityItem, true, true);
                            }
                        }
                        dialog.show();
                    }
                });
            }


            // Tapping the whole row opens the same dialog with the same choice of flags as the
            // logo click.
            holder.mParentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog dialog = null;
                    if (aplicationId.equalsIgnoreCase("com.RenreLio.FeonixRide") && mCommunityArrayList.get(position).getId().equalsIgnoreCase("feonixride")) {
                        dialog = new CommunityDetail_dialog(getActivity(), communityItem, false, true);
                    } else if (aplicationId.equalsIgnoreCase("com.RenreLio.Marketplace") && mCommunityArrayList.get(position).getId().equalsIgnoreCase("renrelio")) {
                        dialog = new CommunityDetail_dialog(getActivity(), communityItem, false, true);
                    } else {
                        if (aplicationId.contains("RenrelioConsumer") && AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() == 1) {
                            dialog = new CommunityDetail_dialog(getActivity(), communityItem, false, true);
                        } else {
                            dialog = new CommunityDetail_dialog(getActivity(), communityItem, true, true);
                        }
                    }
                    dialog.show();
                }
            });
            return convertView;
        }

        /**
         * Holds one row's views; ButterKnife.bind in the constructor fills the annotated fields
         * from the row view.
         */
        class ViewHolder {
            @BindView(R.id.iv_joined_community)
            ImageView ivJoinedCommunity;
            @BindView(R.id.tv_community_name)
            TextView tvCommunityName;
            @BindView(R.id.tv_community_phone)
            TextView tvCommunityPhone;
            @BindView(R.id.tv_community_description)
            TextView tvCommunityDescription;

            @BindView(R.id.rl_parent)
            RelativeLayout mParentRelativeLayout;
            @BindView(R.id.rbJoinLeave)
            RadioButton rbJoinLeave;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }

}

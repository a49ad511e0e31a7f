/*
 * Lets the user browse communities by country and state, and send join or leave requests. When the
 * fragment becomes visible, onCountryChange resolves the country from a bundled asset and may
 * reverse-geocode the GPS position into a state id. It then fetches the state list with the 12S
 * service into a spinner, and a chosen state fetches its communities with 20SC into
 * CommunitylistAdapter rows. A row's Request button posts 20AD and its Leave button runs
 * LeaveCommunity_20DM. Results arrive through AsyncTask.onPostExecute or through
 * onRequestSuccessful, which dispatches by service code. The steps share the static
 * mStateArrayList, theCommunityArrayList and the spinner positions, and they need onCreateView to
 * have run first.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.tasks.LeaveCommunity_20DM;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.registration.Country;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Response;

public class JoinCommunitiesFragment extends BaseFragment implements WebApiCallback {
    /**
     * Assigned in onActivityCreated so other classes can reach the live fragment; it holds
     * whichever instance passed that point last.
     */
    public static JoinCommunitiesFragment sJoinCommunitiesFragment;

    @BindView(R.id.lv_request_join_community)
    ListView lvRequestJoinCommunity;
    @BindView(R.id.sp_select_state)
    Spinner spSelectStateSpinner;
    /**
     * The country picker is a Button bound to the sp_select_country id; a tap goes to
     * onCountryButtonClick instead of opening a dropdown.
     */
    @BindView(R.id.sp_select_country)
    Button btSelectCountry;

    @BindView(R.id.tv_nodata)
    TextView mNodataTextView;
    /**
     * Static, so the last loaded state list is shared by every instance. setStateListData stores
     * the list object it receives, and setDataOnViewByLocation clears it to force a reload.
     */
    public static ArrayList<CommunityState> mStateArrayList;
    public CommunitylistAdapter mAdapter;
    public RequestJoinCommunityListAdapter mRequestJoinCommunityListAdapter;
    /**
     * Backing list of the current CommunitylistAdapter, which RequestJoinCommunityListAdapter also
     * reads directly; setCommunityData swaps in each new response list.
     */
    public ArrayList<CommunityItem> theCommunityArrayList;
    public ArrayList<CommunityItem> mTempCommunityArrayList;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    /**
     * Spinner position of the chosen state: -1 when none is chosen, 0 for the placeholder, and n
     * for the state at mStateArrayList index n - 1.
     */
    private int mSelectedStatePosition = -1;
    /**
     * Spinner position of the state whose id equals stateId, found by setStateListData;
     * onCountryChange resets it to -1.
     */
    private int mSelectedStatePositionInitial = -1;
    private String char14 = AppUtils.char14;
    private Activity mActivity;
    public LogHelper mLogHelper;
    private WebApiLookup mWebApiLookup;
    private DataSource mDataSource;
    private PreferencesManager mPreferencesManager;
    /**
     * Compared in RequestJoinCommunityListAdapter.getView against two app ids to decide whether
     * the joined icon stays tappable.
     */
    public String aplicationId = "com.RenreLio.Phhealthcare";
    /**
     * State id taken from reverse geocoding; "" means no state is preselected.
     */
    private String stateId = "";
    private String isocode;
    /**
     * Read from the isLocationEnable argument. It decides whether the GPS position is used to
     * preselect a state, and it is checked by the single-community guards in
     * RequestJoinCommunityListAdapter.
     */
    private boolean isLocationEnable;
    /**
     * Null until the first onCountryChange creates it; later calls reuse the existing object.
     */
    public Country country = null;

    // set after an initial state selection so the spinner callback does not request again
    boolean skipStateSelection = false;

    //
    // new instance to create and return
    //
    public static JoinCommunitiesFragment newInstance(Bundle args) {
        // The args bundle may carry the boolean isLocationEnable, which onCreateView reads.
        JoinCommunitiesFragment mFragment = new JoinCommunitiesFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    public JoinCommunitiesFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sJoinCommunitiesFragment = this;
    }

    /*
     * the fragment is now become visible
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // With a null root the view is not attached here; returning it lets the fragment framework
        // add it to the container.
        View view = inflater.inflate(R.layout.layout_join_communities, null);
        // Must run before any view access, because the @BindView fields stay null until this call.
        ButterKnife.bind(this, view);
        mActivity = getActivity();
        mLogHelper = LogHelper.getInstance(mActivity);
        mWebApiLookup = WebApiLookup.getInstance();
        // Claims the single WebApiLookup callback slot; onDestroyView hands it back and
        // setUserVisibleHint claims it again.
        mWebApiLookup.setWebApiCallback(this);
        mDataSource = DataSource.getInstance(mActivity);
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        if (getArguments() != null) {
            // Without arguments isLocationEnable stays false, so states load with no geocoded
            // preselection.
            isLocationEnable = getArguments().getBoolean("isLocationEnable");
        }

        // A new view starts with no preselected state until GetCurrentAddress supplies one.
        stateId = "";
        tvFragmentTitle.setText(R.string.community_text);
        tvFragmentIndex.setText("1/1");
        setRequireActionBar(true);
        return view;
    }

    /**
     * Opens the country chooser through the host; the host activity must be a BaseActivity or the
     * cast throws ClassCastException.
     */
    @OnClick(R.id.sp_select_country)
    public void onCountryButtonClick() {
        ((BaseActivity) mActivity).loadFragment(null, "selectcountry");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // HomeScreen gets the callback back only if this fragment still holds the slot, so a
        // fragment that registered later keeps its registration.
        if (mWebApiLookup.getWebApiCallback() == this) mWebApiLookup.setWebApiCallback(HomeScreen.sHomeScreen);
    }

    public void onCountryChange() {
        // The stored user ISO code is read again on every call, even though only the first call
        // applies it to country.
        isocode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // First call: country is built from the ISO code, and its name and ISD code come from the
        // asset on a background thread. GetCountryData.onPostExecute then continues to the state
        // list.
        if (country == null) {
            country = new Country();
            country.setIsoCode(isocode);

            GetCountryData getCountryData = new GetCountryData(isocode);
            getCountryData.execute();

        } else {
            if (country.getName() != null)
                btSelectCountry.setText(country.getName());

            // Both positions are reset so setStateListData neither restores nor auto-requests a
            // state from the previous load.
            mSelectedStatePosition = -1;
            mSelectedStatePositionInitial = -1;
            setDataOnViewByLocation();
        }
    }

    /**
     * Fills the shared country with the name and ISD code found for isoCode in the countries.dat
     * asset. Each line is split on commas into name, ISO code and ISD code. For example, the line
     * "Kenya,KE,254" matches isoCode "ke" and sets name Kenya and ISD code 254. Every matching
     * line is applied, so the last match wins. An IOException ends the read, and country keeps
     * only what was set so far.
     */
    public class GetCountryData extends AsyncTask<String, String, String> {
        String isoCode = "";

        public GetCountryData(String isoCode) {
            this.isoCode = isoCode;
        }

        private ProgressDialog getCCountryPD = null;

        @Override
        protected String doInBackground(String... urls) {

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(mActivity.getAssets().open("countries.dat"), "UTF-8"));
                String mLine;
                while ((mLine = reader.readLine()) != null) {
                    String[] datas = mLine.split(",");
                    if (isoCode.equalsIgnoreCase(datas[1])) {
                        country.setIsdCode(datas[2]);
                        country.setName(datas[0]);
                    }
                }
            } catch (IOException e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            // The return value is not used; onPostExecute reads the shared country object instead.
            return null;

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed first; the catch dismisses it again when updating the
                // button or loading states throws.
                getCCountryPD.dismiss();
                if (country != null) {
                    btSelectCountry.setText(country.getName());
                    // State loading waits for the country, because setDataOnView sends its ISO
                    // code.
                    setDataOnViewByLocation();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                getCCountryPD.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the asset read starts; the dialog has an empty title
            // and message.
            getCCountryPD = ProgressDialog.show(mActivity, "", "");

        }

    }

    /**
     * Clearing the static list makes setDataOnView's size check fail, so the state list is fetched
     * again for the current country. Reverse geocoding runs only when HomeScreen, its GPS object
     * and isLocationEnable are all present; otherwise states load straight away with no
     * preselection.
     */
    private void setDataOnViewByLocation() {
        if (mStateArrayList != null)
            mStateArrayList.clear();

        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            if (isLocationEnable) {
                double currLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
                double currLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
                GetCurrentAddress getCurrentAddress = new GetCurrentAddress();
                // GetCurrentAddress sets stateId from the place it finds and then calls
                // setDataOnView itself.
                AppUtils.executeAsyncTask(getCurrentAddress, currLat, currLng);
            } else {
                setDataOnView();
            }
        } else {
            setDataOnView();
        }
    }

    /**
     * A placeholder-only adapter replaces the previous country's states while the 12S request is
     * running.
     */
    private void setDataOnView() {
        spSelectStateSpinner.setPrompt(mActivity.getString(R.string.find_your_community));
        List<String> states = new ArrayList<String>();
        states.add(mActivity.getString(R.string.selectstate));
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout
                .simple_spinner_item, states);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSelectStateSpinner.setAdapter(mAdapter);

        // A non-empty cached list is reused without a network request.
        if (mStateArrayList != null && mStateArrayList.size() > 0) {
            setStateListData(mStateArrayList, true);

        } else {
            GetStateListTask mTask = new GetStateListTask();
            // The 12S request sends only the country's ISO code as its data field.
            String formData = country.getIsoCode();
            AppUtils.executeAsyncTask(mTask, formData);
        }
        // new array list
        if (theCommunityArrayList != null) {
            // Clearing also empties the list object the current CommunitylistAdapter holds,
            // because setCommunityData hands that same object to it. A new empty list then
            // replaces the field.
            theCommunityArrayList.clear();
        }
        theCommunityArrayList = new ArrayList<>();
    }

    @Override
    public void requestData(String mUrl, String mFormData) {
        // Does nothing when HomeScreen is absent or no network is available. Otherwise the call
        // runs through Connection_Universal with this fragment as callback and the QTIP
        // web-service URI.
        if (HomeScreen.sHomeScreen != null) {
            if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
                Connection_Universal mConnection = new Connection_Universal(mActivity, this, true,
                        AppUtils.WebURI.wsURI_QTIP);
                AppUtils.executeAsyncTask(mConnection, mUrl, mFormData);
            }
        }
    }

    /**
     * RESPONSE DATA SECTION ----->
     */
    @Override
    public void onRequestSuccessful(String mWhat, String result) {
        // Service codes are matched case-insensitively. For 20SC the payload is the text between
        // the first and second "~": for "A~B~C" that is "B". A result with no "~" is treated as
        // empty.
        if (mWhat.equalsIgnoreCase("20SC")) {
            String[] responseArray = result.split("~");
            if (responseArray.length > 1) {
                processStateCommunityList_20SC(responseArray[1]);
            } else {
                processStateCommunityList_20SC("");
            }
        } else if (mWhat.equalsIgnoreCase("20AC")) {
            result.split("~");
        } else if (mWhat.equalsIgnoreCase("12S")) {
            // The whole 12S result is passed here, whereas GetStateListTask strips everything
            // through the first "~" before parsing.
            processStatePayload12S(result);
        } else if (mWhat.equalsIgnoreCase("20LC")) {
            processStateCommunityList20LC(result);
        } else if (mWhat.equalsIgnoreCase("20AD")) {
            processMemberRequest20AD(result);
        } else if (mWhat.equalsIgnoreCase("20DM")) {
            processLeaveCommunity20DM(result);
        } else if (mWhat.equalsIgnoreCase("20AUC")) {
            // Delegated to YourCommunitiesFragment's static instance, which must already exist
            // when 20AUC arrives.
            YourCommunitiesFragment.sYourCommunitiesFragment.processLoginPayload20AUC(result, "");
        }
    }

    /**
     *
     * <<State List WS Response Process>>
     *
     */
    // ---
    // Task for getting State List
    // ---
    private class GetStateListTask extends AsyncTask<String, String, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        private ProgressDialog stateListPD = null;

        @Override
        protected String doInBackground(String... urls) {
            // Starts empty, so a null response or a thrown exception returns "".
            String mResponseString = "";
            String mFormData = urls[0];
            try {
                // The URL is the stored REST base followed by 12S; the ISO code goes in the form
                // field data.
                String serviceUrl = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "12S";
                FormBody formBody = new FormBody.Builder()
                        .add("data", mFormData)
                        .build();
                mLogHelper.Msg("rest request ", serviceUrl + " :: " + mFormData);
                RenreLioLogger.log(mActivity, "rest request ", serviceUrl + " :: " + mFormData);
                Response mResponse = AppUtils.post(serviceUrl, formBody);
                if (mResponse != null)
                    mResponseString = mResponse.body().string();


                mLogHelper.Msg("rest response", mResponseString);
                RenreLioLogger.log(mActivity, "rest request ", mResponseString);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return mResponseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                stateListPD.dismiss();
                // Everything through the first "~" is dropped: "OK~payload" becomes "payload".
                // With no "~", indexOf returns -1 and the whole string is kept.
                processStatePayload12S(result.substring(result.indexOf("~") + 1));
            } catch (Exception ex) {
                ex.printStackTrace();
                // On a parse or view failure, the no-data string is handed to sendResponsePayload
                // under code 12S.
                mWebApiLookup.sendResponsePayload("12S", getString(R.string.no_data_found));
                stateListPD.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stateListPD = ProgressDialog.show(mActivity, "", "");
        }

    }

    /**
     * Records are split by char15 and fields by char14, with field 0 the id and field 1 the name.
     * Because split drops trailing empty fields, a record without a name field throws
     * ArrayIndexOutOfBoundsException. A no-data payload yields an empty list, which
     * setStateListData shows as the no-data state.
     */
    private void processStatePayload12S(String result) {
        if (result.equalsIgnoreCase(mActivity.getString(R.string.no_data_found))) {
            setStateListData(new ArrayList<CommunityState>(), false);

        } else {
            String[] mCommunityArray = result.split(AppUtils.char15);
            ArrayList<CommunityState> mTempArrayList = new ArrayList<>();
            for (String mCommunity : mCommunityArray) {
                String[] mCommunityData = mCommunity.split(AppUtils.char14);
                CommunityState aCommunityState = new CommunityState();
                aCommunityState.setName(mCommunityData[1]);
                aCommunityState.setId(mCommunityData[0]);
                mTempArrayList.add(aCommunityState);
            }
            setStateListData(mTempArrayList, false);
        }
    }

    /**
     * Spinner entries are the placeholder followed by the state names, so the state at list index
     * i sits at position i + 1. For example, if stateId equals the id at index 1, the initial
     * position becomes 2. The method then installs the selection listener, restores any earlier
     * position and auto-requests the initial state.
     */
    public void setStateListData(ArrayList<CommunityState> mStateArrayList, boolean isOneItem) {
        try {
            // The caller's list object itself becomes the shared static list, so a later clear in
            // setDataOnViewByLocation empties this same object.
            JoinCommunitiesFragment.mStateArrayList = mStateArrayList;
            if (mStateArrayList != null && mStateArrayList.size() > 0) {
                List<String> states = new ArrayList<String>();
                states.add(mActivity.getString(R.string.selectstate));
                for (int i = 0; i < JoinCommunitiesFragment.mStateArrayList.size(); i++) {
                    states.add(JoinCommunitiesFragment.mStateArrayList.get(i).getName());
                    // stateId is compared case-insensitively with each state id; when several
                    // match, the last one wins.
                    if (stateId.length() > 0 && stateId.equalsIgnoreCase(JoinCommunitiesFragment.mStateArrayList.get(i).getId())) {
                        mSelectedStatePositionInitial = i + 1;
                    }
                }

                ArrayAdapter<String> stateAdp = new ArrayAdapter<String>(mActivity, android.R.layout
                        .simple_spinner_item, states) {

                    @Override
                    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
                        View mView = null;
                        // Position 0 gets a zero-height, GONE view, so the placeholder shows in
                        // the closed spinner but cannot be picked from the dropdown. Other
                        // positions pass null as convertView, so ArrayAdapter builds a fresh row
                        // and never reuses that hidden TextView.
                        if (position == 0) { // Hide the first item
                            final TextView mTextView = new TextView(getContext());

                            mTextView.setHeight(0); // Set height of the TextView

                            mTextView.setVisibility(View.GONE); // Hide the TextView
                            mView = mTextView;
                        } else {
                            // Make the other items in the spinner normal
                            mView = super.getDropDownView(position, null, parent);
                        }
                        // Turns off the dropdown's vertical scrollbar on every row request.
                        parent.setVerticalScrollBarEnabled(false);
                        return mView;
                    }

                };

                stateAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spSelectStateSpinner.setAdapter(stateAdp);

                AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int pos, long id) {
                        // A user choice stores the position and requests that state's communities.
                        // A callback that arrives while skipStateSelection is set sends nothing.
                        // The flag is cleared on every callback, so only one callback is skipped.
                        if (!skipStateSelection) {
                            mSelectedStatePosition = pos;
                            requestStateCommunities(true);
                        }
                        skipStateSelection = false;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                };

                // Restores a position kept from an earlier rebuild before the listener is
                // attached; onCountryChange sets it to -1.
                if (mSelectedStatePosition != -1) {
                    spSelectStateSpinner.setSelection(mSelectedStatePosition);
                }
                spSelectStateSpinner.setOnItemSelectedListener(listener);
                spSelectStateSpinner.setVisibility(View.VISIBLE);
                lvRequestJoinCommunity.setVisibility(View.VISIBLE);

                mNodataTextView.setVisibility(View.GONE);
                // The initial state is requested at once, not through the listener.
                if (mSelectedStatePositionInitial >= 0) {
                    spSelectStateSpinner.setSelection(mSelectedStatePositionInitial);
                    mSelectedStatePosition = mSelectedStatePositionInitial;
                    requestStateCommunities(false);
                    skipStateSelection = true;
                }
            } else {
                // With no states, the spinner shows only the placeholder, the list is hidden, and
                // the no-data text appears with whatever text it last held.
                List<String> states = new ArrayList<>();
                states.add(mActivity.getString(R.string.selectstate));
                ArrayAdapter<String> mAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, states);
                mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSelectStateSpinner.setAdapter(mAdapter);
                spSelectStateSpinner.setVisibility(View.VISIBLE);
                lvRequestJoinCommunity.setVisibility(View.GONE);
                mNodataTextView.setVisibility(View.VISIBLE);
            }


        } catch (Exception ex) {
        }
    }

    /**
     *
     * <<State Community List WS Response Process>>
     *
     */
    private class GetStateCommunityListTask extends AsyncTask<String, String, String> {
        /**
         * Covers the 20SC request from onPreExecute to onPostExecute.
         */
        private ProgressDialog getStateCommunityListPD = null;

        @Override
        protected String doInBackground(String... urls) {
            String mResponseString = "";
            String mFormData = urls[0];


            try {
                // The form data from requestStateCommunities is the state id, char14, and the user
                // id.
                String serviceUrl = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "20SC";
                FormBody formBody = new FormBody.Builder()
                        .add("data", mFormData)
                        .build();
                mLogHelper.Msg("rest request ", serviceUrl + " :: " + mFormData);
                RenreLioLogger.log(mActivity, "rest request ", serviceUrl + " :: " + mFormData);
                Response mResponse = AppUtils.post(serviceUrl, formBody);
                if (mResponse != null)
                    mResponseString = mResponse.body().string();


                mLogHelper.Msg("rest response", mResponseString);
                RenreLioLogger.log(mActivity, "rest request ", mResponseString);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return mResponseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                getStateCommunityListPD.dismiss();
                // Same split as the 20SC branch of onRequestSuccessful: the payload is the text
                // between the first and second "~".
                String[] responseArray = result.split("~");
                if (responseArray.length > 1) {
                    processStateCommunityList_20SC(responseArray[1]);
                } else {
                    processStateCommunityList_20SC("");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                getStateCommunityListPD.dismiss();
                // On failure, code 20SC is passed to sendResponsePayload with an empty payload.
                mWebApiLookup.sendResponsePayload("20SC", "");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getStateCommunityListPD = ProgressDialog.show(mActivity, "", "");
        }

    }


    /**
     *
     * <<Request For Join Member WS Response Process>>
     *
     */
    private class SendMemberToJoinCommunity extends AsyncTask<String, String, String> {
        private ProgressDialog senMemberJoinPD = null;
        String communityId = "";
        String communityAccess = "";
        String communityName = "";

        @Override
        protected String doInBackground(String... urls) {
            String mResponseString = "";
            // Kept in fields because onPostExecute, on the UI thread, passes them to the
            // four-argument processMemberRequest20AD.
            communityId = urls[0];
            communityAccess = urls[1];
            communityName = urls[2];
            String mFormData = mPreferencesManager.getStringValue(AppUtils.USERID, "");
            // Request fields joined by char14: user id, "renrelio", community id, "CA", the rc_null
            // marker and "Y".
            mFormData = mFormData + char14 + "renrelio" + char14 + communityId + char14 + "CA" + char14 + AppUtils.rc_null + AppUtils.char14 + "Y";

            try {
                String serviceUrl = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "20AD";
                FormBody formBody = new FormBody.Builder()
                        .add("data", mFormData)
                        .build();
                mLogHelper.Msg("rest request ", serviceUrl + " :: " + mFormData);
                RenreLioLogger.log(mActivity, "rest request ", serviceUrl + " :: " + mFormData);
                Response mResponse = AppUtils.post(serviceUrl, formBody);
                if (mResponse != null)
                    mResponseString = mResponse.body().string();


                mLogHelper.Msg("rest response", mResponseString);
                RenreLioLogger.log(mActivity, "rest request ", mResponseString);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return mResponseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed before parsing; the catch dismisses it again after
                // reporting 20AD with an empty payload.
                senMemberJoinPD.dismiss();
                processMemberRequest20AD(result, communityAccess, communityName, communityId);
            } catch (Exception ex) {
                ex.printStackTrace();
                mWebApiLookup.sendResponsePayload("20AD", "");
                senMemberJoinPD.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            senMemberJoinPD = ProgressDialog.show(mActivity, "", "");
        }

    }

    /**
     * Record fields in order are id, name, result combo, address, web url, access, status, image,
     * phone, then optional email and description. The -1 limit keeps trailing empty fields, so a
     * record ending in blanks still has index 8. A record with 10 fields sets email but no
     * description, and fewer than 9 fields throws.
     */
    private void processStateCommunityList_20SC(String result) {
        if (result != null && result.length() > 0) {
            // NOK, NO_DATA_FOUND, null and empty payloads all produce an empty list, which
            // setCommunityData shows as the no-communities message.
            if (result.equalsIgnoreCase("NOK") || result.equalsIgnoreCase("NO_DATA_FOUND")) {
                ArrayList<CommunityItem> mArrayList = new ArrayList<>();
                setCommunityData(mArrayList);
            } else {
                String[] mCommunityArray = result.split(AppUtils.char15);
                ArrayList<CommunityItem> mTempArrayList = new ArrayList<>();
                for (String mCommunity : mCommunityArray) {
                    String[] mCommunityData = mCommunity.split(AppUtils.char14, -1);
                    CommunityItem aCommunityItem = new CommunityItem();
                    aCommunityItem.setId(mCommunityData[0]);
                    aCommunityItem.setName(mCommunityData[1]);
                    aCommunityItem.setResultCombo(mCommunityData[2]);
                    aCommunityItem.setAddress(mCommunityData[3]);
                    aCommunityItem.setWeburl(mCommunityData[4]);
                    aCommunityItem.setCommAccess(mCommunityData[5]);
                    aCommunityItem.setStatus(mCommunityData[6]);
                    aCommunityItem.setImageUrl(mCommunityData[7]);
                    aCommunityItem.setPhoneNumber(mCommunityData[8]);
                    if (mCommunityData.length > 9)
                        aCommunityItem.setEmail(mCommunityData[9]);
                    if (mCommunityData.length > 10)
                        aCommunityItem.setDescriptions(mCommunityData[10]);
                    mTempArrayList.add(aCommunityItem);
                }
                setCommunityData(mTempArrayList);
            }
        } else {
            ArrayList<CommunityItem> mArrayList = new ArrayList<>();
            setCommunityData(mArrayList);
        }
    }

    /**
     * A non-empty list gets a new CommunitylistAdapter and becomes visible; a null or empty list
     * hides the ListView and shows the no-communities text. Clearing the old list before the swap
     * also empties the list the previous adapter held.
     */
    public void setCommunityData(ArrayList<CommunityItem> mArrayList) {
        try {
            if (mArrayList != null && mArrayList.size() != 0) {
                if (theCommunityArrayList != null && theCommunityArrayList.size() > 0) {
                    theCommunityArrayList.clear();
                }
                this.theCommunityArrayList = mArrayList;
                mAdapter = new CommunitylistAdapter(mActivity, theCommunityArrayList);
                lvRequestJoinCommunity.setAdapter(mAdapter);
                lvRequestJoinCommunity.setVisibility(View.VISIBLE);
                mNodataTextView.setVisibility(View.GONE);
            } else {
                lvRequestJoinCommunity.setVisibility(View.GONE);
                mNodataTextView.setVisibility(View.VISIBLE);
                mNodataTextView.setText(mActivity.getString(R.string.no_communites_available_for_state));
            }
        } catch (Exception ex) {
        }
    }


    /**
     * NOK is tested first because "NOK" also contains "OK"; otherwise a failed leave would read as
     * success. A result containing neither shows nothing.
     */
    private void processLeaveCommunity20DM(String result) {
        if (result.contains("NOK") || result.contains("NO_DATA_FOUND")) {
            AppUtils.showAlertDialog(mActivity, "Couldn't proecess your request.Please try after some time.");
        } else if (result.contains("OK")) {
            if (HomeScreen.sHomeScreen != null) {
                HomeScreen.sHomeScreen.sendAnalytics("Leave Community");
            }
            new AlertDialog.Builder(mActivity).setTitle(R.string.app_name).setMessage("Community leave Successfully.").setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both the state's community list and the joined list in
                    // YourCommunitiesFragment are reloaded after the user confirms.
                    requestStateCommunities(true);
                    YourCommunitiesFragment.sYourCommunitiesFragment.requestJoinedCommunityList(false);
                }
            }).show();
        }
    }


    /**
     * Acts only when the page is both visible and resumed, so a hint delivered before resume
     * triggers no reload. It reclaims the callback slot and then restarts the load through
     * onCountryChange.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            mWebApiLookup.setWebApiCallback(this);
            onCountryChange();
        }

    }

    private void requestStateCommunities(boolean isFreshRequest) {


        // Positions 0 and -1 mean the placeholder or no choice, so only the message is shown.
        if (mSelectedStatePosition <= 0) {
            lvRequestJoinCommunity.setVisibility(View.GONE);
            mNodataTextView.setVisibility(View.VISIBLE);
            mNodataTextView.setText(mActivity.getString(R.string.no_communites_available_for_state));
        } else {
            // For example, position 2 maps to mStateArrayList index 1. Its id, char14 and the user
            // id become the 20SC data.
            CommunityState selectedState = mStateArrayList.get(mSelectedStatePosition - 1);
            String mFormData = selectedState.getId() + AppUtils.char14 + mPreferencesManager.getStringValue(AppUtils.USERID, "");
            GetStateCommunityListTask mTask = new GetStateCommunityListTask();
            AppUtils.executeAsyncTask(mTask, mFormData);
        }
    }

    /**
     * Reverse-geocodes the coordinates with AppUtils.ReverseGeocodeApi, and falls back to
     * AppUtils.ConvertPointToLocation when that returns null. onPostExecute continues to
     * setDataOnView whether or not a state was found.
     */
    private class GetCurrentAddress extends AsyncTask<Double, Double, PlaceAddress> {
        PlaceAddress placeAddress;
        double latitude, longitude;
        private ProgressDialog getCurrentAddressPD = null;

        @Override
        protected PlaceAddress doInBackground(Double... urls) {
            latitude = urls[0];
            longitude = urls[1];
            placeAddress = AppUtils.ReverseGeocodeApi(String.valueOf(latitude), String.valueOf(longitude), null);
            if (placeAddress == null) {
                placeAddress = AppUtils.ConvertPointToLocation(mActivity, latitude, longitude);
            }
            return placeAddress;
        }

        @Override
        protected void onPostExecute(PlaceAddress placeAddress) {
            super.onPostExecute(placeAddress);
            try {
                getCurrentAddressPD.dismiss();
                if (placeAddress != null && placeAddress.getState() != null) {
                    // A place without a state leaves the previous stateId in place.
                    stateId = placeAddress.getState();
                }
                setDataOnView();
            } catch (Exception ex) {
                ex.printStackTrace();
                getCurrentAddressPD.dismiss();
            }
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            getCurrentAddressPD = ProgressDialog.show(mActivity, "", "");
        }
    }

    /**
     * Reads the outer theCommunityArrayList directly, not a list of its own, so setCommunityData's
     * replacement changes what it shows. Its handlers only change CommunityItem flags in place,
     * show alerts and redraw.
     */
    public class RequestJoinCommunityListAdapter extends BaseAdapter {

        private Activity mActivity;
        private PreferencesManager mPreferencesManager;
        private LayoutInflater mInflater;

        public RequestJoinCommunityListAdapter(Activity activity) {
            super();
            this.mActivity = activity;
            this.mInflater = activity.getLayoutInflater();
            mPreferencesManager = PreferencesManager.getInstance(activity);
        }

        @Override
        public int getCount() {
            return theCommunityArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return theCommunityArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View combineCell, ViewGroup viewGroup) {

            final ViewHolder holder;
            // A new row is inflated only when no recycled one is offered; the holder travels with
            // the view as its tag.
            if (combineCell == null) {
                combineCell = mInflater.inflate(R.layout.layout_state_communityitem, null);
                holder = new ViewHolder(combineCell);
                combineCell.setTag(holder);
            } else {
                holder = (ViewHolder) combineCell.getTag();
            }

            final CommunityItem item = theCommunityArrayList.get(position);
            if (item != null) {
                holder.tvCommunityName.setText(item.getName());
                holder.tvCommunityDescription.setText(item.getAddress());

                // Joined and selected rows show a checked radio, and joined rows show an unchecked
                // one. Rows not joined hide it as INVISIBLE, which keeps its space.
                if (item.isSelected() && item.isJoinedCommunity()) {
                    holder.rbJoinLeave.setVisibility(View.VISIBLE);
                    holder.rbJoinLeave.setChecked(true);
                } else if (item.isJoinedCommunity()) {
                    holder.rbJoinLeave.setVisibility(View.VISIBLE);
                    holder.rbJoinLeave.setChecked(false);
                } else {
                    holder.rbJoinLeave.setVisibility(View.INVISIBLE);
                }
                // Each bind replaces the listener, so it always refers to this position and
                // holder.
                holder.rbJoinLeave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // setChecked in getView runs while the previous bind's listener is still
                        // attached; the isPressed check lets only a user press through.
                        if (buttonView.isPressed()) {
                            // When the shared joined list holds one community and location is off,
                            // the radio is forced back to checked, so that community stays home.
                            if (AppUtils.aCommunityItemsArrayList != null && AppUtils.aCommunityItemsArrayList.size() == 1 && !isLocationEnable) {
                                AppUtils.showAlertDialog(mActivity, "Please join this community first for making home community.");
                                holder.rbJoinLeave.setChecked(true);
                            } else if (!theCommunityArrayList.get(position).isJoinedCommunity()) {
                                AppUtils.showAlertDialog(mActivity, "Please join this community first for making home community.");
                                holder.rbJoinLeave.setChecked(false);
                            } else {
                                if (buttonView.isPressed()) {
                                    // Selection is single: checking position 1 of three rows
                                    // leaves the flags false, true, false. Unchecking clears all
                                    // of them.
                                    if (isChecked) {
                                        for (int j = 0; j < theCommunityArrayList.size(); j++) {

                                            if (j == position) {
                                                theCommunityArrayList.get(j).setSelected(true);
                                            } else
                                                theCommunityArrayList.get(j).setSelected(false);

                                        }

                                    } else {
                                        System.out.println("CB UN-CHECKED");

                                        for (int j = 0; j < theCommunityArrayList.size(); j++) {
                                            theCommunityArrayList.get(j).setSelected(false);
                                        }
                                    }
                                    notifyDataSetChanged();
                                }

                            }
                        }
                    }
                });
                // The compound test is true exactly when the item is not joined; only then is the
                // white background set.
                if ((!item.isJoinedCommunity() || !item.getStatus().equalsIgnoreCase("CA")) && !(item.isJoinedCommunity() && item.getStatus().equalsIgnoreCase("UR")) && !item.isJoinedCommunity())
                    holder.ivJoinedCommunity.setBackgroundResource(R.drawable.round_white_button);
                // For the two listed app id and community id pairs, a joined community's icon is
                // disabled, so it cannot be tapped to leave.
                if ((aplicationId.equalsIgnoreCase("com.RenreLio.FeonixRide") && item.getId().equalsIgnoreCase("feonixride") && item.isJoinedCommunity()) || (aplicationId.equalsIgnoreCase("com.RenreLio.Marketplace") && item.getId().equalsIgnoreCase("renrelio") && item.isJoinedCommunity())) {
                    holder.ivJoinedCommunity.setClickable(false);
                    holder.ivJoinedCommunity.setEnabled(false);
                } else {
                    holder.ivJoinedCommunity.setClickable(true);
                    holder.ivJoinedCommunity.setEnabled(true);
                }
                holder.ivJoinedCommunity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isJoinedCommunity()) {
                            // Leaving is refused when the outer list holds a single community and
                            // location is off.
                            if (theCommunityArrayList != null && theCommunityArrayList.size() == 1 && !isLocationEnable) {
                                AppUtils.showAlertDialog(mActivity, "You can't leave because you are the member of only one community");
                            } else {
                                // If the leaving item was home, the first item becomes home. When
                                // the leaving item is itself the first, the setSelected(false)
                                // that follows leaves no home selected.
                                if (item.isSelected()) {
                                    theCommunityArrayList.get(0).setSelected(true);
                                }
                                item.setJoinedCommunity(false);
                                item.setSelected(false);
                                holder.ivJoinedCommunity.setBackgroundResource(R.drawable.round_white_button);
                                holder.rbJoinLeave.setChecked(false);
                            }
                        } else {
                            // Joining only sets the local flag; private communities also show an
                            // alert that membership is pending.
                            item.setJoinedCommunity(true);
                            if (item.getCommAccess().equalsIgnoreCase("private")) {
                                AppUtils.showAlertDialog(mActivity, "Your membership to " + item.getName() + " has been request. You will be notified once the community has accepts your membership.");
                            }
                        }
                        notifyDataSetChanged();


                    }
                });

            }
            // An empty listener still makes the row clickable, so a tap on it is consumed and does
            // nothing.
            holder.mParentRelativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }

            });
            return combineCell;
        }

        /**
         * Filled by ButterKnife through the generated binding class; layout_state_communityitem
         * must contain each id with the declared view type.
         */
        class ViewHolder {
            @BindView(R.id.tv_community_name)
            TextView tvCommunityName;
            @BindView(R.id.tv_community_description)
            TextView tvCommunityDescription;

            @BindView(R.id.rbJoinLeave)
            RadioButton rbJoinLeave;

            @BindView(R.id.rl_parent)
            RelativeLayout mParentRelativeLayout;

            @BindView(R.id.iv_joined_community)
            ImageView ivJoinedCommunity;

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }

    }

    /**
     * Shows the list it was built with, which setCommunityData supplies. Each row's button sends a
     * join request or asks to confirm a leave, and the logo and the row itself open a detail
     * dialog.
     */
    public class CommunitylistAdapter extends BaseAdapter {

        private Activity mActivity;
        private PreferencesManager mPreferencesManager;
        private LayoutInflater mInflater;
        private ArrayList<CommunityItem> mCommunityArrayList;

        /**
         * Private, so only the enclosing fragment creates instances.
         */
        private CommunitylistAdapter(Activity activity, ArrayList<CommunityItem> arrayList) {
            super();
            this.mActivity = activity;
            this.mCommunityArrayList = arrayList;
            this.mInflater = activity.getLayoutInflater();
            mPreferencesManager = PreferencesManager.getInstance(activity);
        }

        @Override
        public int getCount() {
            return mCommunityArrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCommunityArrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View combineCell, ViewGroup viewGroup) {

            final ViewHolder holder;
            if (combineCell == null) {
                combineCell = mInflater.inflate(R.layout.layout_join_communities_item, null);
                holder = new ViewHolder(combineCell);
                combineCell.setTag(holder);
            } else {
                holder = (ViewHolder) combineCell.getTag();
            }

            // Guards the get below; getCount already returns 0 for an empty list.
            if (mCommunityArrayList.size() > 0) {
                final CommunityItem b = mCommunityArrayList.get(position);
                if (b != null) {
                    holder.tvCommunityName.setText(b.getName());
                    String logo = b.getImageUrl();
                    // The logo is a Base64 image. An empty value, the rc_null marker, or data that
                    // does not decode falls back to the default logo.
                    if (logo != null && logo.compareTo("") != 0 && !logo.equalsIgnoreCase(AppUtils.rc_null)) {
                        Bitmap image = AppUtils.decodeBase64(logo);
                        if (image != null) {
                            holder.ivJoinedCommunity.setImageBitmap(image);
                        } else {
                            holder.ivJoinedCommunity.setImageResource(R.drawable.img_community_default_logo);

                        }
                    } else {
                        holder.ivJoinedCommunity.setImageResource(R.drawable.img_community_default_logo);

                    }

                    // Status "..." or cr shows Request, ur shows a disabled Pending, ca shows
                    // Leave, and any other status shows Request. All except Pending leave the
                    // button enabled.
                    if (b.getStatus().equals("...") || b.getStatus().equals(mActivity.getString(R.string.cr))) {

                        holder.btJoin.setText(mActivity.getString(R.string.request));
                        holder.btJoin.setEnabled(true);
                    } else if (b.getStatus().equals(mActivity.getString(R.string.ur))) {
                        holder.btJoin.setText(mActivity.getString(R.string.pending));
                        holder.btJoin.setEnabled(false);
                    } else {

                        if (b.getStatus().equals(mActivity.getString(R.string.ca))) {
                            holder.btJoin.setText(mActivity.getString(R.string.leave));
                        } else {
                            holder.btJoin.setText(mActivity.getString(R.string.request));
                        }

                        holder.btJoin.setEnabled(true);
                    }
                    String phoneNumber = b.getPhoneNumber();
                    // A null or empty phone number is shown as N/A.
                    if (phoneNumber == null || phoneNumber.length() <= 0) {
                        phoneNumber = "N/A";
                    }
                    holder.tvCommunityPhone.setText(phoneNumber);
                    // Empty descriptions and the rc_null marker both show as blank text.
                    if (b.getDescriptions() != null && b.getDescriptions().length() > 0 && !b.getDescriptions().equalsIgnoreCase(AppUtils.rc_null))
                        holder.tvCommunityDescription.setText(b.getDescriptions());
                    else
                        holder.tvCommunityDescription.setText("");

                    holder.btJoin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The action is chosen from the button's displayed label, so the label
                            // set above decides what a click does. Pending is disabled and never
                            // reaches here.
                            String mStatus = holder.btJoin.getText().toString();
                            if (mStatus.equalsIgnoreCase(mActivity.getString(R.string.request))) {

                                // The order id, access, name matches how SendMemberToJoinCommunity
                                // reads its arguments.
                                String[] formData = new String[]{b.getId(), b.getCommAccess(), b.getName()};
                                AppUtils.executeAsyncTask(new SendMemberToJoinCommunity(), formData);

                            } else if (mStatus.equalsIgnoreCase(mActivity.getString(R.string.leave))) {
                                String mMessage = mActivity.getString(R.string.doyoureallywanttoleave) + " " + b.getName() + " " + mActivity.getString(R.string.community);
                                new AlertDialog.Builder(mActivity).setTitle(R.string.app_name).setMessage(mMessage).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        String char14 = AppUtils.char14;
                                        // Without a connection no request is built, and the
                                        // failure dialog is shown instead.
                                        if (AppUtils.isConnectedToInternet(mActivity)) {
                                            // LeaveCommunity_20DM is given the row position along
                                            // with the form data.
                                            LeaveCommunity_20DM leaveCommunity_20DM = new LeaveCommunity_20DM(mActivity, position);
                                            String commId = b.getId();
                                            String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                                            // The leave form data is the user id twice followed by
                                            // the community id, joined by char14.
                                            String mFormdata = userId + char14 + userId + char14 + commId;

                                            leaveCommunity_20DM.requestData(mFormdata);
                                        } else {
                                            AppUtils.showInternetFailureDialog(mActivity);
                                        }

                                    }
                                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();


                            }
                        }
                    });


                    holder.ivJoinedCommunity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The logo and the whole row both open the same detail dialog for this
                            // item.
                            new CommunityDetail_dialog(getActivity(), b, false,false).show();
                        }
                    });
                    holder.mParentRelativeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new CommunityDetail_dialog(getActivity(), b, false,false).show();
                        }

                    });
                }

            }
            return combineCell;
        }

        /**
         * Filled by ButterKnife through the generated binding class; layout_join_communities_item
         * must contain each id with the declared view type.
         */
        class ViewHolder {
            @BindView(R.id.tv_community_name)
            TextView tvCommunityName;
            @BindView(R.id.tv_community_phone)
            TextView tvCommunityPhone;
            @BindView(R.id.tv_community_description)
            TextView tvCommunityDescription;

            @BindView(R.id.btJoin)
            Button btJoin;

            @BindView(R.id.ll_parent)
            RelativeLayout mParentRelativeLayout;

            @BindView(R.id.iv_joined_community)
            ImageView ivJoinedCommunity;

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }

    }

    /**
     * Handles a 20AD result that came through onRequestSuccessful. It reads the text between the
     * first and second "~", then checks its first char14 field against the nok and fail strings,
     * and then the whole text against NOK and OK. For example, "X~OK" shows the success dialog. An
     * empty result, or one without "~", ends in the could-not-process toast.
     */
    private void processMemberRequest20AD(String result) {
        try {
            String mMessage = "";
            Activity mToastActivity = null;
            if (result.length() > 0) {
                String[] mTempArray = result.split("~");
                if (mTempArray.length > 1) {
                    String[] mCommunityRequestArray = mTempArray[1].split(char14);
                    // This branch toasts and returns at once, so the shared toast at the end is
                    // not shown a second time.
                    if (mCommunityRequestArray[0].equalsIgnoreCase(getString(R.string.nok)) || mCommunityRequestArray[0].equalsIgnoreCase(getString(R.string.fail))) {
                        mMessage = getString(R.string.could_not_process_request);
                        mToastActivity = mActivity;
                        AppUtils.showToast(mMessage, mToastActivity);
                        return;
                    } else if (mTempArray[1].equalsIgnoreCase("NOK")) {
                        mMessage = getString(R.string.verifycommunity_invalidCommunityID);
                        mToastActivity = mActivity;
                    } else if (mTempArray[1].equalsIgnoreCase("OK")) {
                        if (HomeScreen.sHomeScreen != null) {
                            HomeScreen.sHomeScreen.sendAnalytics("Joined Community Via List JOIN Button");
                        }
                        // On success the dialog replaces the toast; confirming reloads the state's
                        // communities and the joined list.
                        new AlertDialog.Builder(mActivity).setTitle(R.string.app_name).setMessage("Request sent Successfully.").setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestStateCommunities(true);
                                YourCommunitiesFragment.sYourCommunitiesFragment.requestJoinedCommunityList(false);
                            }
                        }).show();
                        return;
                    } else {
                        mMessage = getString(R.string.could_not_process_request);
                        mToastActivity = mActivity;
                    }


                } else {
                    mMessage = getString(R.string.could_not_process_request);
                    mToastActivity = mActivity;
                }
            } else {
                mMessage = getString(R.string.could_not_process_request);
                mToastActivity = mActivity;
            }
            // One toast covers every case that did not return earlier.
            AppUtils.showToast(mMessage, mToastActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same checks as the single-argument version, but the success message names the community.
     * Both dialog buttons reload the joined list in YourCommunitiesFragment. Select as home also
     * reloads the state list and passes communityId, while Close moves the parent pager to its
     * first page.
     */
    private void processMemberRequest20AD(String result, final String communityAccess, final String communityName, final String communityId) {
        try {
            String mMessage = "";
            Activity mToastActivity = null;
            if (result.length() > 0) {
                String[] mTempArray = result.split("~");
                if (mTempArray.length > 1) {
                    String[] mCommunityRequestArray = mTempArray[1].split(char14);
                    if (mCommunityRequestArray[0].equalsIgnoreCase(getString(R.string.nok)) || mCommunityRequestArray[0].equalsIgnoreCase(getString(R.string.fail))) {
                        mMessage = getString(R.string.could_not_process_request);
                        mToastActivity = mActivity;
                        AppUtils.showToast(mMessage, mToastActivity);
                        return;
                    } else if (mTempArray[1].equalsIgnoreCase("NOK")) {
                        mMessage = getString(R.string.verifycommunity_invalidCommunityID);
                        mToastActivity = mActivity;
                    } else if (mTempArray[1].equalsIgnoreCase("OK")) {
                        if (HomeScreen.sHomeScreen != null) {
                            HomeScreen.sHomeScreen.sendAnalytics("Joined Community Via List JOIN Button");
                        }
                        String messgage = "Congrats ! You are now a member of " + communityName + ".";
                        // Private communities get a request-sent message in place of the
                        // membership message.
                        if (communityAccess != null && communityAccess.length() > 0 && communityAccess.equalsIgnoreCase("private")) {
                            messgage = "Your membership request has been sent to " + communityName + ". You will be notified once your membership is accepted";
                        }
                        AlertDialog.Builder mBuilder;
                        // Both values of isOpeNewTabForCommunity build a dialog with the same
                        // message and the same buttons.
                        if (AppUtils.isOpeNewTabForCommunity) {
                            mBuilder = new AlertDialog.Builder(mActivity).setTitle(R.string.app_name).setMessage(messgage).setCancelable(false).setPositiveButton(R.string.select_as_home_community, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestStateCommunities(true);
                                    YourCommunitiesFragment.sYourCommunitiesFragment.requestJoinedCommunityList(false, communityId);
                                }
                            }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    YourCommunitiesFragment.sYourCommunitiesFragment.requestJoinedCommunityList(false);
                                    // Relies on CommunityParentFragment's static instance and its
                                    // pager both existing.
                                    CommunityParentFragment.sCommunityParentFragment.mPager.setCurrentItem(0);
                                }
                            });
                        } else {
                            mBuilder = new AlertDialog.Builder(mActivity).setTitle(R.string.app_name).setMessage(messgage).setCancelable(false).setPositiveButton(R.string.select_as_home_community, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestStateCommunities(true);
                                    YourCommunitiesFragment.sYourCommunitiesFragment.requestJoinedCommunityList(false, communityId);
                                }
                            }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    YourCommunitiesFragment.sYourCommunitiesFragment.requestJoinedCommunityList(false);
                                    CommunityParentFragment.sCommunityParentFragment.mPager.setCurrentItem(0);
                                }
                            });
                        }
                        mBuilder.show();
                        return;
                    } else {
                        mMessage = getString(R.string.could_not_process_request);
                        mToastActivity = mActivity;
                    }


                } else {
                    mMessage = getString(R.string.could_not_process_request);
                    mToastActivity = mActivity;
                }
            } else {
                mMessage = getString(R.string.could_not_process_request);
                mToastActivity = mActivity;
            }
            AppUtils.showToast(mMessage, mToastActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Record fields here are id, an unread field, name, address, email, phone, status and image.
     * split drops trailing empty fields, so a record must reach index 7 or it throws.
     */
    private void processStateCommunityList20LC(String result) {
        if (result.equalsIgnoreCase("NOK") || result.equalsIgnoreCase("NO_DATA_FOUND")) {
            ArrayList<CommunityItem> mArrayList = new ArrayList<>();
            setCommunityData(mArrayList);
        } else {
            String[] mCommunityArray = result.split(AppUtils.char15);
            ArrayList<CommunityItem> mTempArrayList = new ArrayList<>();
            for (String mCommunity : mCommunityArray) {
                String[] mCommunityData = mCommunity.split(AppUtils.char14);
                CommunityItem aCommunityItem = new CommunityItem();
                aCommunityItem.setId(mCommunityData[0]);
                aCommunityItem.setName(mCommunityData[2]);
                aCommunityItem.setAddress(mCommunityData[3]);
                aCommunityItem.setEmail(mCommunityData[4]);
                aCommunityItem.setPhoneNumber(mCommunityData[5]);
                aCommunityItem.setStatus(mCommunityData[6]);
                aCommunityItem.setImageUrl(mCommunityData[7]);
                mTempArrayList.add(aCommunityItem);
            }
            setCommunityData(mTempArrayList);
        }
    }

    private void processStateCommunityList_20AC(String result) {
        if (mTempCommunityArrayList != null) {
            mTempCommunityArrayList.clear();
        } else {
            mTempCommunityArrayList = new ArrayList<>();
        }
        mTempCommunityArrayList.addAll(AppUtils.aTempCommunityArrayList);

        if (result.equalsIgnoreCase(getString(R.string.ok))) {
            int homeCommunityPositon = -1;
            for (int i = 0; i < mTempCommunityArrayList.size(); i++) {
                if (mTempCommunityArrayList.get(i).isSelected()) {
                    homeCommunityPositon = i;
                }
            }
            if (homeCommunityPositon >= 0) {
                mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, mTempCommunityArrayList.get(homeCommunityPositon).getId());
                mPreferencesManager.setValue(AppUtils.RESULTCOMBO, mTempCommunityArrayList.get(homeCommunityPositon).getResultCombo());
            } else {
                mPreferencesManager.setValue(AppUtils.PREFERREDCOMMUNITY, "");
                mPreferencesManager.setValue(AppUtils.RESULTCOMBO, "");
            }
            if (AppUtils.aCommunityItemsArrayList != null) {
                AppUtils.aCommunityItemsArrayList.clear();
            } else {
                AppUtils.aCommunityItemsArrayList = new ArrayList<>();
            }
            AppUtils.aCommunityItemsArrayList.addAll(mTempCommunityArrayList);
        }
        removeFragment();
    }

    // keeps the first item for each id (or equal item)
    private ArrayList<CommunityItem> removeDuplicates(ArrayList<CommunityItem> mArrayList) {
        ArrayList<CommunityItem> mUniqueArrayList = new ArrayList<>();
        for (CommunityItem aCommunityItem : mArrayList) {
            boolean isDuplicate = false;
            for (CommunityItem aUniqueItem : mUniqueArrayList) {
                if (aUniqueItem.getId().equals(aCommunityItem.getId()) || aUniqueItem.equals(aCommunityItem)) {
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate) {
                mUniqueArrayList.add(aCommunityItem);
            }
        }
        return mUniqueArrayList;
    }

    private void removeFragment() {
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }
}

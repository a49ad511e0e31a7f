/*
 * Community screen with a promo-code box and a two-tab pager: joined communities, and requests to
 * join communities in other states. It asks the server for the user's joined communities, and
 * onRequestSuccessful routes each reply by command id to one of three parsers: 106MC, 12S and
 * 20LC. Each parser splits records on AppUtils.char15 and fields on AppUtils.char14, builds
 * CommunityItem or CommunityState lists, and hands them to the tab fragments. It reaches those
 * fragments through their static instance fields, which are skipped when null. Parsing the joined
 * list either starts a state-list fetch or refreshes the second tab, and onDestroyView clears the
 * shared statics.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.RenreLio;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.routes.SupplierTrackingObj;
import com.renrelio.hybrid.community.tasks.GetJoinedCommunities_106MC;
import com.renrelio.hybrid.community.tasks.GetStatelist_12S;
import com.renrelio.hybrid.community.tasks.VerifyCommunityID;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunityStateFragment extends BaseFragment implements WebApiCallback {
    /**
     * The number of tab pages.
     */
    private static final int NUM_PAGES = 2;
    /**
     * Set to the latest instance in onCreateView; onDestroyView does not reset it.
     */
    public static CommunityStateFragment comstateScreen = null;
    /**
     * Last joined-community list, replaced by setCommunityData; loadData checks its size before
     * deciding whether a connection is needed.
     */
    public ArrayList<CommunityItem> comlist;
    @BindView(R.id.et_commId)
    public EditText et_CommId;
    @BindView(R.id.bt_verify)
    Button bt_Verify;
    @BindView(R.id.tv_comcode)
    TextView tv_comcode;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.pager_tab_strip)
    SlidingTabLayout tabstrip;
    /**
     * Counts VerifyCommId sends; it resets only on the call that finds it already at 5.
     */
    private int tryCommVerifyCount = 0;
    private WebApiLookup mWebApiLookup;
    private PagerAdapter mPagerAdapter;
    private ArrayList<Fragment> fraglist;
    private Activity mActivity;
    private Tracker mTracker;
    private PreferencesManager mPreferencesManager;
    /**
     * Index of the selected tab, updated in onPageSelected; processPayload refreshes the second
     * tab only while this is 1.
     */
    private int currentPageIndex = 0;

    /**
     * Requests the state list for the ISO code stored in preferences; onRequestSuccessful routes
     * 12S replies to processStatePayload.
     */
    private void fetchStateList() {
        new GetStatelist_12S(mActivity).GetStatelist_12S(mActivity,
                mPreferencesManager.getStringValue(AppUtils.USERISOCODE, ""));
    }

    private void loadData() {
        // The request goes out if items are already held or the device is online. With one cached
        // item and no network it is still sent; with an empty list offline the failure dialog
        // shows instead.
        if ((comlist != null && comlist.size() > 0) || AppUtils.isConnectedToInternet(mActivity)) {

            new GetJoinedCommunities_106MC(mActivity).requestData(mPreferencesManager.getStringValue(AppUtils.USERID, ""), true);
        } else {
            AppUtils.showInternetFailureDialog(mActivity);
        }
    }

    public static CommunityStateFragment newInstance(Bundle bundle) {
        CommunityStateFragment communityStateFragment = new CommunityStateFragment();
        communityStateFragment.setArguments(bundle);
        return communityStateFragment;
    }

    /**
     * Records are fields 0 id, 1 name, 2 supplier id, 3 supplier name, 4 tracking URL, 6 address,
     * 7 email, 8 phone, 9 image, 10 QCards flag and 11 tracking flag. Field 5 is not read, and
     * each record needs at least 12 fields or indexing throws. Records whose ids match ignoring
     * case merge: records "A…S1" then "a…S2" give one item with suppliers S1 and S2.
     */
    private void processPayload(String Payload) {
        // Either marker yields an empty joined list, but the state-list step below still runs.
        if (Payload.equalsIgnoreCase("NOK") || Payload.equalsIgnoreCase("NO_DATA_FOUND")) {
            setCommunityData(new ArrayList<CommunityItem>());
        } else {
            String[] itemarray = Payload.split(AppUtils.char15);
            ArrayList<CommunityItem> comlist = new ArrayList<>();
            for (int i = 0; i < itemarray.length; i++) {
                String datastr = itemarray[i];
                CommunityItem mCommunityItem = null;
                String[] vartiables = datastr.split(AppUtils.char14);
                // A linear scan of the items built so far finds a repeat id; on a match only a
                // supplier is appended and the record's other fields are ignored.
                for (CommunityItem mItem : comlist) {
                    if (mItem.getId().equalsIgnoreCase(vartiables[0])) {
                        mCommunityItem = mItem;
                        SupplierTrackingObj supplier = new SupplierTrackingObj();
                        supplier.setSupplierId(vartiables[2]);
                        supplier.setSupplierName(vartiables[3]);
                        // The supplier URL drops every "getallroutes" substring, while the
                        // item-level tracking URL set below keeps field 4 unchanged.
                        supplier.setSupplierTrackingUrl(vartiables[4].replace("getallroutes", ""));
                        mCommunityItem.addSupplierToList(supplier);
                        break;
                    }
                }
                if (mCommunityItem == null) {
                    mCommunityItem = new CommunityItem();
                    mCommunityItem.setId(vartiables[0]);
                    mCommunityItem.setCommunityShortId(vartiables[0]);
                    mCommunityItem.setName(vartiables[1]);
                    mCommunityItem.setAddress(vartiables[6]);
                    mCommunityItem.setEmail(vartiables[7]);
                    mCommunityItem.setPhoneNumber(vartiables[8]);
                    // Every item built from this reply gets status "JJ".
                    mCommunityItem.setStatus("JJ");
                    mCommunityItem.setImageUrl(vartiables[9]);
                    SupplierTrackingObj supplier = new SupplierTrackingObj();
                    supplier.setSupplierId(vartiables[2]);
                    supplier.setSupplierName(vartiables[3]);
                    supplier.setSupplierTrackingUrl(vartiables[4].replace("getallroutes", ""));
                    mCommunityItem.addSupplierToList(supplier);
                    mCommunityItem.setIsQCards(vartiables[10]);
                    mCommunityItem.setIsTracking(vartiables[11]);
                    ArrayList<String> services = new ArrayList<>();
                    services.add("Bus");
                    services.add("QPay");
                    mCommunityItem.setTrackingUrl(vartiables[4]);
                    comlist.add(mCommunityItem);
                }
            }
            setCommunityData(comlist);
        }
        // The state list is fetched once until onDestroyView nulls it. If it is already cached and
        // the second tab is showing, that tab is asked to reload its communities instead.
        if (RequestOtherStateCommunities.mStateArrayList == null || RequestOtherStateCommunities.mStateArrayList.size() <= 0) {
            fetchStateList();
        } else {
            if (currentPageIndex == 1) {
                if (RequestOtherStateCommunities.sRequestOtherStateCommunities != null) {
                    RequestOtherStateCommunities.sRequestOtherStateCommunities.requestStateCommunities(false);
                }
            }
        }

    }

    /**
     * Hides the keyboard and checks the code. Empty or blank input shows the enter-first alert.
     * The case-insensitive class matches any character other than a letter, digit or space, so
     * "AB-12" fails on '-'. Only then, and only if online, is code + char14 + user id sent.
     */
    private void verifyCommunity() {
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow((null == et_CommId.getWindowToken()) ? null
                : et_CommId.getWindowToken(), 0);
        if (et_CommId.getText() != null && et_CommId.getText().toString().trim().length() > 0) {
            String promocode_str = et_CommId.getText().toString().trim();
            Pattern pattern = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(promocode_str);
            if (matcher.find()) {
                AppUtils.showAlertDialog(mActivity, getString(R.string.invalid_promo_code));
                return;
            }
        } else {
            AppUtils.showAlertDialog(mActivity, getString(R.string.enter_communityid_first));
            return;
        }
        if (AppUtils.isConnectedToInternet(mActivity)) {
            String msgdata = et_CommId.getText().toString().trim()
                    + AppUtils.char14
                    + mPreferencesManager.getStringValue(AppUtils.USERID, "");
            new VerifyCommunityID(mActivity).requestVerify(msgdata);
        } else {
            AppUtils.showInternetFailureDialog(mActivity);
        }
    }

    /**
     * Sends the code again with the stored phone number in place of the user id. Calls one to five
     * send; the sixth shows an alert on the UI thread and resets the counter, so the seventh sends
     * again.
     */
    public void VerifyCommId() {
        if (tryCommVerifyCount < 5) {
            tryCommVerifyCount++;
            String msgdata = et_CommId.getText().toString().trim()
                    + AppUtils.char14
                    + mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
            new VerifyCommunityID(mActivity).requestVerify(msgdata);
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tryCommVerifyCount = 0;
                    AppUtils.showAlertDialog(mActivity, getString(R.string.oops_not_able_to_connect));
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are ignored until the view
        // is attached.
        View view = inflater.inflate(R.layout.layout_commstatelist, null);
        ButterKnife.bind(this, view);
        mActivity = getActivity();
        comstateScreen = this;
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        // Uses the child fragment manager so the tab fragments belong to this fragment; the pager
        // shows what the adapter's getItem creates.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        comlist = new ArrayList<>();
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers this fragment as the callback on the shared WebApiLookup instance, and replies
        // arrive in onRequestSuccessful.
        mWebApiLookup.setWebApiCallback(this);
        // Fragments for the two tabs
        fraglist = new ArrayList<>();
        JoinedCommunitiesScreen screen = new JoinedCommunitiesScreen();
        fraglist.add(screen);
        RequestOtherStateCommunities othercomscreen = new RequestOtherStateCommunities();
        fraglist.add(othercomscreen);
        tabstrip.setDistributeEvenly(true);
        setRequireActionBar(true);
        tabstrip.setCustomTabView(R.layout.layout_tabtext, R.id.tv_tabtext);
        tabstrip.setViewPager(mPager);
        tabstrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returning to the first tab reloads the joined list; the second tab is refreshed
                // only through processPayload.
                currentPageIndex = position;
                if (position == 0) {
                    loadData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        et_CommId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    verifyCommunity();
                    return true;
                }
                return false;
            }
        });
        et_CommId.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the field when its whole text is a single space, so input cannot begin
                // with a space; spaces later in the text stay.
                if (s.toString().equalsIgnoreCase(" ")) {
                    et_CommId.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Initial load of the joined list.
        loadData();
        // Initialize Analytics tracker.
        mTracker = ((RenreLio) mActivity.getApplication()).getDefaultTracker();
        // The screen-view hit is sent only when the isSendAnalytics resource is true.
        if (getResources().getBoolean(R.bool.isSendAnalytics)) {
            mTracker.setScreenName("CommunityScreen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        ((BaseActivity) mActivity).setPageTitle("Community");
        return view;
    }

    /**
     * Nulling the cached state list makes the next instance's processPayload call fetchStateList
     * again. The tab references are cleared so parsers skip fragments whose views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            JoinedCommunitiesScreen.sJoinedCommunitiesScreen = null;
            RequestOtherStateCommunities.mStateArrayList = null;
            RequestOtherStateCommunities.sRequestOtherStateCommunities = null;
        } catch (Exception e) {
        }

    }

    @Override
    public void requestData(String messageData, String key) {

    }

    /**
     * Command ids are compared ignoring case, and any other id is ignored.
     */
    @Override
    public void onRequestSuccessful(String cmdId, String resultString) {
        if (cmdId.equalsIgnoreCase("106MC")) {
            processPayload(resultString);
        } else if (cmdId.equalsIgnoreCase("12S")) {
            processStatePayload(resultString);
        } else if (cmdId.equalsIgnoreCase("20LC")) {
            processStateCommunityListPayload(resultString);
        }
    }

    @Override
    public void onRequestFailed(String cmdId, String strMessage) {

    }

    @OnClick(R.id.bt_verify)
    public void onVerifyButtonClick() {
        verifyCommunity();
    }

    /**
     * Fields are 0 id, 2 name, 3 address, 4 email, 5 phone, 6 status and 7 image, so each record
     * needs at least 8. Records with status "CA" in any case are dropped, and the result is lost
     * if the second tab is not live.
     */
    public void processStateCommunityListPayload(String data) {
        if (data.equalsIgnoreCase("NOK") || data.equalsIgnoreCase("NO_DATA_FOUND")) {
            ArrayList<CommunityItem> comlist = new ArrayList<>();
            if (RequestOtherStateCommunities.sRequestOtherStateCommunities != null) {
                RequestOtherStateCommunities.sRequestOtherStateCommunities.setCommunityData(comlist);
            }
        } else {
            String[] itemarray = data.split(AppUtils.char15);
            ArrayList<CommunityItem> comlist = new ArrayList<>();
            for (int i = 0; i < itemarray.length; i++) {
                String datastr = itemarray[i];
                String[] readData = datastr.split(AppUtils.char14);
                if (!readData[6].equalsIgnoreCase("CA")) {
                    CommunityItem mCommunityItem = new CommunityItem();
                    mCommunityItem.setId(readData[0]);
                    mCommunityItem.setName(readData[2]);
                    mCommunityItem.setAddress(readData[3]);
                    mCommunityItem.setEmail(readData[4]);
                    mCommunityItem.setPhoneNumber(readData[5]);
                    mCommunityItem.setStatus(readData[6]);
                    mCommunityItem.setImageUrl(readData[7]);
                    comlist.add(mCommunityItem);
                }
            }
            if (RequestOtherStateCommunities.sRequestOtherStateCommunities != null) {
                RequestOtherStateCommunities.sRequestOtherStateCommunities.setCommunityData(comlist);
            }

        }
    }

    public void processStatePayload(String data) {
        // Unlike the other parsers, the empty marker here is the localized no_data_found string,
        // and an exact match yields an empty state list.
        if (data.equalsIgnoreCase(mActivity.getString(R.string.no_data_found))) {
            ArrayList<CommunityState> mStateArrayList = new ArrayList<>();
            if (RequestOtherStateCommunities.sRequestOtherStateCommunities != null) {
                RequestOtherStateCommunities.sRequestOtherStateCommunities.setData(mStateArrayList, false);
            }

        } else {
            String[] itemarray = data.split(AppUtils.char15);
            ArrayList<CommunityState> mStateArrayList = new ArrayList<>();
            for (int i = 0; i < itemarray.length; i++) {
                String datastr = itemarray[i];
                String[] readData = datastr.split(AppUtils.char14);
                // Field 0 is the state id and field 1 its name.
                CommunityState stateitem = new CommunityState();
                stateitem.setName(readData[1]);
                stateitem.setId(readData[0]);
                mStateArrayList.add(stateitem);
            }
            if (RequestOtherStateCommunities.sRequestOtherStateCommunities != null) {
                RequestOtherStateCommunities.sRequestOtherStateCommunities.setData(mStateArrayList, false);
            }
        }
    }

    /**
     * Empties the previously held list before storing the new one, so callers must pass a fresh
     * list. The data is kept here for loadData's check even when the first tab is not live.
     */
    public void setCommunityData(ArrayList<CommunityItem> data) {
        if (comlist != null && comlist.size() > 0) {
            comlist.clear();
        }
        comlist = data;
        if (JoinedCommunitiesScreen.sJoinedCommunitiesScreen != null) {
            JoinedCommunitiesScreen.sJoinedCommunitiesScreen.setCommunityData(data);
        }
    }

    /**
     * Returns the promo entry to its editable state and blanks the stored CommId and CommName
     * preferences.
     */
    public void update_PromoData() {
        et_CommId.setText("");
        et_CommId.setEnabled(true);
        et_CommId.setFocusable(true);
        et_CommId.setFocusableInTouchMode(true);
        bt_Verify.setVisibility(View.VISIBLE);
        tv_comcode.setText("Join Community via Promo Code");
        mPreferencesManager.setValue(AppUtils.CommId, "");
        mPreferencesManager.setValue(AppUtils.CommName, "");
    }

    /**
     * getItem builds a new fragment on each call, and the state adapter may destroy and recreate
     * pages as they scroll out. With getCount fixed at 2, the fallback after each switch is
     * reached only for other positions.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0:
                    return new JoinedCommunitiesScreen();
                case 1:
                    return new RequestOtherStateCommunities();


            }

            return new JoinedCommunitiesScreen();
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {

                case 0:
                    // The embedded newline gives each tab title two lines.
                    return "Joined \n communities";
                case 1:
                    return "Request to join \n communities";


            }

            return "";
        }
    }
}

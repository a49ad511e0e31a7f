/*
 * Lists phone contacts as people to invite, lets the user select some, and sends a group-creation
 * request built from the selected contacts and from trip data held in static AppUtils fields.
 * onCreateView calls findViews, which calls getReadContactPermission. On first load this validates
 * the registered contacts through ValidateContacts, and a pull-to-refresh re-reads the contact
 * book. Either way, the sync callbacks run one of two AsyncTasks. These merge database contacts in
 * the background through updateRecipients and apply the result on the UI thread through
 * applyMergedInvitees. The Done button puts the user first in mSelectedFriendArrayList and calls
 * SendCreateQuOnRequest, which goes out through requestData. The reply reaches
 * onRequestSuccessful, then process26C and showDialog. The static sInviteFriendsScreen and
 * mProgressDialog are shared across instances.
 */
package com.renrelio.hybrid.quon;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import androidx.recyclerview.widget.DividerItemDecoration;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.InviteFriendsDialog2;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.synccontacts.SyncContactsApiLookup;
import com.renrelio.hybrid.synccontacts.SyncContacts_Invitee;
import com.renrelio.hybrid.synccontacts.ValidateContacts;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ClickGuard;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class InviteFriendsScreen extends BaseFragment implements SyncContactsApiCallback, WebApiCallback {

    /**
     * Request code for both READ_CONTACTS and WRITE_CONTACTS, passed to requestPermissions and
     * matched again in onRequestPermissionsResult.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_CONTACT = 34;
    /**
     * Written by both ryde dialogs and read by sendQonInvitation, which maps 0 to "N", 1 to "D"
     * and any other value, including the -1 set on cancel, to "V".
     */
    public int rydeOption = 0; // 0 : ONE OF US WILL DRIVE , 1: EVERYONE IS COMING ON ITS OWN , 2: ALL OF US NEED RYDE
    @BindView(R.id.et_inviteeName)
    EditText mSearchEditText;
    @BindView(R.id.invitees_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.bt_inviteFriends)
    Button mInviteFriendsButton;
    @BindView(R.id.bt_back)
    Button mBackButton;
    @BindView(R.id.bt_done)
    Button mNextButton;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    /**
     * Points to the most recently created instance; findViews sets it, and nothing in this class
     * clears it.
     */
    public static InviteFriendsScreen sInviteFriendsScreen;
    private InputMethodManager imm;
    /**
     * Static, so one dialog reference is shared by all instances. It is dismissed in onDestroy, in
     * the sync callbacks and in both AsyncTasks' onPostExecute.
     */
    public static ProgressDialog mProgressDialog;
    private Activity mActivity;
    private DataSource mDataSource;
    private PreferencesManager mPreferencesManager;
    private SyncContactsApiLookup mSyncContactsApiLookup;
    private WebApiLookup mWebApiLookup;
    private QuonContactsAdapter mContactsAdapter;
    /**
     * userId and userPhone are read in onCreateView, but userIsoCode is only filled in
     * onDoneButtonClick. SendCreateQuOnRequest therefore depends on that click having run first.
     */
    String userId, userIsoCode, userPhone;
    /**
     * contractStrElement is reset and rebuilt on every call to SendRegisterdInviteeList.
     */
    private String char14 = AppUtils.char14, char15 = AppUtils.char15, contractStrElement = "";
    /**
     * The same name is matched in onRequestSuccessful, which routes the reply to process26C.
     */
    private final String createquoncommand = "26C";
    /**
     * SendRegisterdInviteeList sets this to true just before starting validation, so
     * OnContactSyncSuccessfull picks CreateRecipientAsync. CreateRecipientAsync resets it, so
     * later refreshes take the updateRecipientsAsync path.
     */
    private boolean mUpdateRegisterd =false;
    private String rcNull =AppUtils.rc_null;
    /**
     * Factory that attaches the bundle as fragment arguments. Nothing in this class reads the
     * arguments back.
     */
    public static InviteFriendsScreen newInstance(Bundle bundle) {
        InviteFriendsScreen fragment = new InviteFriendsScreen();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * mInviteesList is the list handed to QuonContactsAdapter. applyMergedInvitees edits it in
     * place, so the same object stays the one the adapter was given.
     */
    private ArrayList<ContactBean> mInviteesList, mSelectedFriendArrayList;
    /**
     * Hands the result from updateRecipients on a background thread to applyMergedInvitees on the
     * UI thread. Null means no result is waiting.
     */
    private ArrayList<ContactBean> mMergedInvitees;
    private SyncContacts_Invitee syncContacts_invitee;

    private TextWatcher mSearchTw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A lone space is cleared. setText("") fires this watcher again with empty text, which
            // resets the filter to "".
            if (s.toString().equals(" ")) {
                mSearchEditText.setText("");
                return;
            }
            // The adapter filter receives lowercased text here, while updateRecipientsAsync
            // re-applies the trimmed text without lowercasing.
            if (mContactsAdapter != null)
                mContactsAdapter.getFilter().filter(s.toString().toLowerCase());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refreshing is set before the permission check because getReadContactPermission uses
            // isRefreshing() to choose the contact-book path over the registered-contacts path.
            mSwipeRefreshLayout.setRefreshing(true);
            getReadContactPermission();
        }
    };
    private View.OnTouchListener mListTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops parent views from taking over touch gestures that start on the list. Returning
            // false lets the list still handle the event itself.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_invitefriends, container, false);
        mActivity = getActivity();
        // Binding must come before findViews, which uses the bound views.
        ButterKnife.bind(this, view);
        mDataSource = DataSource.getInstance(mActivity);
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mSyncContactsApiLookup = SyncContactsApiLookup.getInstance();
        // The lookup is a shared instance, so this fragment becomes the receiver of its sync
        // results until another registers.
        mSyncContactsApiLookup.setSyncContactsApiCallback(this);
        userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
        // The default here is "...", while the other reads of USERPHONE in this class default to
        // "".
        userPhone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "...");
        findViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the shared static dialog, even if another instance showed it.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();

        // Stops a running contact-book read so it doesn't outlive the fragment. onDestroyView does
        // the same earlier in teardown.
        if (syncContacts_invitee != null && !syncContacts_invitee.isCancelled())
            syncContacts_invitee.cancel(true);

        if (mInviteesList != null && mInviteesList.size() > 0)
            mInviteesList.clear();
        if (mSelectedFriendArrayList != null && mSelectedFriendArrayList.size() > 0)
            mSelectedFriendArrayList.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (syncContacts_invitee != null && !syncContacts_invitee.isCancelled())
            syncContacts_invitee.cancel(true);
    }

    private void findViews(View view) {
        sInviteFriendsScreen = this;
        // Must exist before getReadContactPermission below, because updateRecipients copies it and
        // applyMergedInvitees skips work when it is null.
        mInviteesList = new ArrayList<>();
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        mSearchEditText.addTextChangedListener(mSearchTw);
        setKeyboardEvent();
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        // Installs the refresh and touch listeners before the first load starts.
        setListView();
        // May start validation, start building the list, or show a permission prompt, depending on
        // the grant state.
        getReadContactPermission();
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        // Wraps the Done button with ClickGuard using a 3000 ms window.
        ClickGuard.guard(3000L, mNextButton);
        imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        ((BaseActivity) mActivity).setPageTitle("Invite Friends");
    }

    @OnClick(R.id.bt_back)
    public void onBackButtonClick() {
        ((BaseActivity) mActivity).removeCurrentFragment();
    }


    @OnClick(R.id.bt_inviteFriends)
    public void onInviteFriendButtonClick() {
        // Invitations outside the app are handled entirely by InviteFriendsDialog2.
        new InviteFriendsDialog2().inviteFriends(mActivity);
    }

    @OnClick(R.id.bt_done)
    public void onDoneButtonClick() {
        // True if at least one invitee is checked. Only then is the create request sent.
        boolean isSelected = false;

        if (mInviteesList != null && mInviteesList.size() > 0) {
            for (int i = 0; i < mInviteesList.size(); i++) {
                if (mInviteesList.get(i).isSelected()) {
                    isSelected = true;
                }
            }
        }

        // The user's own entry is always element 0. SendCreateQuOnRequest relies on that position
        // to fill the user-specific fields.
        mSelectedFriendArrayList = new ArrayList<>();
        ContactBean bean = new ContactBean();
        String uName = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
        userIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // Apostrophes are removed from the stored name. A null or empty name becomes "Unknown
        // Number".
        if (uName != null && uName.length() > 0)
            uName = uName.replaceAll("'", "");
        else
            uName = "Unknown Number";
        bean.setName(uName);
        bean.setPhoneNo(userPhone);
        bean.setIsoPhoneNo(userIsoCode);
        bean.setRegistered(true);
        mSelectedFriendArrayList.add(bean);
        // Selected invitees are appended after the user entry in list order, so the request
        // follows the displayed order.
        if (isSelected) {
            for (int i = 0; i < mInviteesList.size(); i++) {
                if (mInviteesList.get(i).isSelected()) {
                    mSelectedFriendArrayList.add(mInviteesList.get(i));
                }
            }
            if (mSelectedFriendArrayList.size() < 1) {
                AppUtils.showToast(mActivity.getString(R.string.quonmusthaveonemember), mActivity);
                return;
            }
        }
        // With no selection, nothing is sent and a toast asks for a recipient.
        if (isSelected)
            SendCreateQuOnRequest();
        else
            AppUtils.showToast(mActivity.getString(R.string.selectrecipientfirst), mActivity);
    }

    private void setKeyboardEvent() {
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for some IME actions, so it is only read when present.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null && event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    // Hiding the keyboard can throw if the window is gone; the error is ignored.
                    // Returning true consumes the action so the keyboard does not apply its
                    // default handling.
                    try {
                        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void setListView() {
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mRecyclerView.setOnTouchListener(mListTouchListener);
        // Reassigns the same PreferencesManager instance already obtained in onCreateView.
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
    }
    private void fetchContactbook() {
        // A new task is created for each refresh and kept in syncContacts_invitee so onDestroy and
        // onDestroyView can cancel it.
        syncContacts_invitee = new SyncContacts_Invitee(mActivity);
        AppUtils.executeAsyncTask(syncContacts_invitee);
    }
    /**
     * Two paths when permission is granted. A pull-to-refresh re-reads the phone contact book,
     * which needs a connection. The first load checks the registered contacts (103G) and then builds
     * the list from the local database.
     */
    private void getReadContactPermission() {
        int hasReadContactPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        if (hasReadContactPermission == PackageManager.PERMISSION_GRANTED) {
            // A refresh needs a connection. Offline, the failure dialog is shown and the spinner
            // stopped, since nothing else would stop it.
            if (mSwipeRefreshLayout.isRefreshing()) {
                if (AppUtils.isConnectedToInternet(mActivity))
                    fetchContactbook();
                else {
                    AppUtils.showInternetFailureDialog(mActivity);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            } else {
                SendRegisterdInviteeList();
            }
        } else {
            // After an earlier denial, an explanation dialog comes first, and its Ok button makes
            // the same request.
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                provideReadContactExplanation();//permission not granted, but rationally we can show permission dialog here
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACT: {
                // Only the first result, READ_CONTACTS by the order of the request array, is
                // checked. When granted, this goes straight to a contact-book read rather than the
                // registered-contacts path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtils.isConnectedToInternet(mActivity)) {
                        fetchContactbook();
                        return;
                    }
                    AppUtils.showInternetFailureDialog(mActivity);
                }
                // Reached on denial, on an empty result, or when offline after a grant; it stops
                // the refresh spinner.
                mSwipeRefreshLayout.setRefreshing(false);
            }
            break;
        }
    }

    private void provideReadContactExplanation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(R.string.read_contact_permission_explanation));
        // The dialog has only this button, and the request is made from it.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACT);
            }
        });
        builder.show();
    }

    @Override
    public void OnContactSyncFailed() {
        // Failure clears both the progress dialog and the spinner, so the user can pull to retry.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_sync_contacts));
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void OnContactSyncSuccessfull() {
        // True only after SendRegisterdInviteeList started validation. That path builds a fresh
        // adapter, while a refresh keeps the existing one.
        if(mUpdateRegisterd)
            AppUtils.executeAsyncTask(new CreateRecipientAsync());
        else
            AppUtils.executeAsyncTask(new updateRecipientsAsync());
    }

    @Override
    public void requestData(String requestName, String payload) {
        HomeScreen homeScreen = HomeScreen.sHomeScreen;
        // When HomeScreen.sHomeScreen is null or reports no network, the request is dropped
        // without a message.
        if (homeScreen != null && homeScreen.networkChangeReceiver.isNetworkAvailable(mActivity)) {
            // Connection_Universal gets the request name and payload as its two parameters, and
            // its result comes back through onRequestSuccessful or onRequestFailed.
            AppUtils.executeAsyncTask(new Connection_Universal(mActivity, this, true, AppUtils.WebURI.wsURI_QTIP),
                    new String[]{requestName, payload});
        }
    }

    @Override
    public void onRequestSuccessful(String requestName, String response) {
        // Replies for any other request name are ignored.
        switch (requestName) {
            case "100UV":
                processInvitePayload(response);
                break;
            case "26C":
                process26C(response);
                break;
        }
    }

    @Override
    public void onRequestFailed(String requestName, String errorMessage) {
        // Every failure shows the same alert, whatever the request name.
        AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
    }

    private void processInvitePayload(String response) {
        if (response != null) {
            // Only an exact "OK" or "NOK", ignoring case, has an effect. Any other reply is
            // ignored.
            if (response.equalsIgnoreCase("OK")) {
                AppUtils.showToast(getString(R.string.invitation_send_succesfully), mActivity);
                mContactsAdapter.updateContact();
                mContactsAdapter.notifyDataSetChanged();
            } else if (response.equalsIgnoreCase("NOK")) {
                AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
            }
        }
    }

    /**
     * Refresh path: reuses the adapter when there is one and only notifies it, so the list keeps
     * its scroll position and instance.
     */
    private class updateRecipientsAsync extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... strings) {

            updateRecipients();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);

            // Copies the merged result into mInviteesList on the UI thread before the adapter is
            // notified.
            applyMergedInvitees();
            if (mInviteesList != null && mInviteesList.size() > 0) {
                if (mContactsAdapter != null)
                    mContactsAdapter.notifyDataSetChanged();
                else {
                    mContactsAdapter = new QuonContactsAdapter(mActivity, mInviteesList);
                    mRecyclerView.setAdapter(mContactsAdapter);
                }
                // Re-applies the current search text so the refreshed list stays filtered.
                String contactName = mSearchEditText.getText().toString().trim();
                if (contactName != null && contactName.length() > 0)
                    mContactsAdapter.getFilter().filter(contactName);
            }
        }
    }

    /**
     * First-load path: always creates a new adapter, even when one already exists.
     */
    private class CreateRecipientAsync extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... strings) {
            updateRecipients();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            // Reset here so a later refresh success takes updateRecipientsAsync.
            mUpdateRegisterd = false;
            applyMergedInvitees();
            mSwipeRefreshLayout.setRefreshing(false);

            if (mInviteesList != null && mInviteesList.size() > 0) {
                mContactsAdapter = new QuonContactsAdapter(mActivity, mInviteesList);
                mRecyclerView.setAdapter(mContactsAdapter);
                // The list is only made visible when at least one contact exists.
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on a background thread from both AsyncTasks. It merges the database contacts into a
     * copy of mInviteesList, so selections on entries already in the list are kept. The copy is
     * applied to mInviteesList on the UI thread.
     */
    private void updateRecipients() {
        ArrayList<ContactBean> merged = new ArrayList<>();
        // Cleared first so that when merging fails the result stays null and applyMergedInvitees
        // leaves the list untouched.
        mMergedInvitees = null;
        try {
            // merged holds the same ContactBean objects as mInviteesList, so the updates below
            // change them at once, before applyMergedInvitees runs.
            merged.addAll(mInviteesList);
            ArrayList<ContactBean> freshList = new ArrayList<>();
            freshList = mDataSource.getAllContacts();

            String userPhone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
            // Removes the user's own number, compared ignoring case, so the user is never offered
            // as an invitee.
            for (Iterator<ContactBean> iterator = freshList.iterator(); iterator.hasNext(); ) {
                ContactBean value = iterator.next();
                if (value.getPhoneNo().equalsIgnoreCase(userPhone))
                    iterator.remove();
            }

            for (ContactBean freshValue : freshList) {
                boolean contactStatus = false;
                for (ContactBean mUserContact : merged) {
                    // A match needs both phone and name equal, ignoring case. For example, if the
                    // list holds a selected {Ann, 555} and the database has {ann, 555, registered}
                    // and {Bob, 777}, Ann's object is updated and keeps its selection, while Bob
                    // is appended.
                    if (freshValue.getPhoneNo().equalsIgnoreCase(mUserContact.getPhoneNo()) && freshValue.getName().equalsIgnoreCase(mUserContact.getName())) {
                        contactStatus = true;
                        mUserContact.setRegistered(freshValue.isRegistered());
                        mUserContact.setbArray_image(freshValue.getbArray_image());
                        break;
                    }

                }
                if (!contactStatus) {
                    merged.add(freshValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null phone or name, discards the whole merge.
            return;
        }
        try {
            // Sorts by name ignoring case. If sorting throws, for example on a null name, the
            // unsorted list is still published.
            Collections.sort(merged, new Comparator<ContactBean>() {
                @Override
                public int compare(ContactBean o1, ContactBean o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
        } catch (Exception e) {
        }
        mMergedInvitees = merged;
    }

    /**
     * Must run on the UI thread after the background merge. Clear and addAll keep the list object
     * the adapter was given.
     */
    private void applyMergedInvitees() {
        if (mMergedInvitees == null || mInviteesList == null)
            return;
        mInviteesList.clear();
        mInviteesList.addAll(mMergedInvitees);
        // Cleared so a second call cannot apply the same result twice.
        mMergedInvitees = null;
    }

    /**
     * Rebuilds the list straight from the database without merging, so all selections are lost.
     * Errors are swallowed and leave whatever list getAllContacts returned.
     */
    public void CreatePickRecipientsList() {
        if (mInviteesList != null && mInviteesList.size() > 0)
            mInviteesList.clear();
        // The fresh list assigned here is replaced by the database result on the next line unless
        // that call throws.
        mInviteesList = new ArrayList<>();
        try {
            mInviteesList = mDataSource.getAllContacts();
            String userPhone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
            for (Iterator<ContactBean> iterator = mInviteesList.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getPhoneNo().equalsIgnoreCase(userPhone))
                    iterator.remove();
            }
        } catch (Exception e) {
        }
    }

    public void SendRegisterdInviteeList() {
        // Reset so numbers from an earlier call don't carry over.
        contractStrElement = "";
        ArrayList<ContactBean> contacBeansList = new ArrayList<>();
        contacBeansList = mDataSource.getRegisteredContacts();

        if (contacBeansList != null && contacBeansList.size() > 0) {
            for (int i = 0; i < contacBeansList.size(); i++) {
                // Numbers are joined with char14 and no trailing separator. For example, three
                // numbers A, B and C give A char14 B char14 C.
                contractStrElement = contractStrElement + contacBeansList.get(i).getPhoneNo();  //Phone Number

                if (i != (contacBeansList.size() - 1)) {
                    contractStrElement = contractStrElement + char14;
                }
            }
            if (AppUtils.isConnectedToInternet(mActivity)) {
                try {
                    // Set before the request starts, so the success callback sees it and runs
                    // CreateRecipientAsync.
                    mUpdateRegisterd = true;
                    mProgressDialog = ProgressDialog.show(mActivity);
                    ValidateContacts cs = new ValidateContacts(mActivity);
                    cs.requestdata(contractStrElement);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                }
            } else {
                if (mActivity != null)
                    AppUtils.showInternetFailureDialog(mActivity);

                // Offline, the list is still built from the local database after the failure
                // dialog.
                AppUtils.executeAsyncTask(new CreateRecipientAsync());

            }
        } else {
            // With no registered contacts there is nothing to validate, so the list is built
            // directly.
            AppUtils.executeAsyncTask(new CreateRecipientAsync());
        }
    }

    private void process26C(String response) {
        // The group id of the created Quon is the second "~"-separated part of the response
        if (response != null && response.length() > 0) {
            String[] resp = response.split("~");
            // split drops trailing empty parts, so a reply of "x~" gives one part and takes this
            // branch.
            if (resp.length < 2) {
                AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_process_request));
                return;
            } else {
                String idno = resp[1];
                // Compared, ignoring case, with the R.string.nok resource. A matching id means the
                // server refused.
                if (idno.length() > 0 && idno.equalsIgnoreCase(getString(R.string.nok))) {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_process_request));
                    return;
                } else if (idno.length() > 0) {
                    // Example: the reply "x~123" shows a dialog containing Group ID [123].
                    showDialog(mActivity, "Quon has been created successfully. Group ID [" + idno + "]");
                    return;
                }
            }
        }
        AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
    }

    /**
     * Builds the payload: a fixed header, then one element per entry in mSelectedFriendArrayList,
     * each followed by char15. Each element has 25 fields joined by char14. It reads static trip
     * data from AppUtils, so aPickupAddress and aDestinationAddress must already be set.
     */
    public void SendCreateQuOnRequest() {
        StringBuilder mbuilder = new StringBuilder();
        mbuilder.append("com.RenreLio.Phhealthcare");
        mbuilder.append(AppUtils.char15);
        String mStrElement = "", isoP, toISO;
        // Element 0 gets Y, Y, Y in fields 20 to 22. The assignments at the end of the loop switch
        // every later element to N, N, W.
        String mFieldOne = "Y", mFieldTwo = "Y", mFieldThree = "Y";

        // The first element describes the current user, the following ones the selected invitees
        for (int i = 0; i < mSelectedFriendArrayList.size(); i++) {
            mStrElement = "";
            if (i == 0) {
                mStrElement = userPhone;
                mStrElement = mStrElement + AppUtils.char14; //1

                mStrElement = mStrElement + userId;
                mStrElement = mStrElement + AppUtils.char14; //2

                // The user's ISO value is sent whole. For an invitee, only the part before the
                // first "." is sent: "ab.cd" becomes "ab".
                toISO = this.userIsoCode;

            } else {
                mStrElement = mStrElement + mSelectedFriendArrayList.get(i).getPhoneNo();
                mStrElement = mStrElement + AppUtils.char14; //1

                mStrElement = mStrElement + AppUtils.rc_null;
                mStrElement = mStrElement + AppUtils.char14; //2

                isoP = mSelectedFriendArrayList.get(i).getIsoPhoneNo();
                if (isoP != null && isoP.length() > 0 && isoP.contains(".")) {
                    String[] isoF = isoP.split("\\.");
                    toISO = isoF[0];
                } else {
                    // An invitee with no ISO value, or one without ".", sends rcNull.
                    toISO = AppUtils.rc_null;
                }

            }

            mStrElement = mStrElement + toISO;
            mStrElement = mStrElement + AppUtils.char14; //3

            mStrElement = mStrElement + AppUtils.aTripTravelDate;
            mStrElement = mStrElement + AppUtils.char14; //4

            mStrElement = mStrElement + AppUtils.aTripPuTime;
            mStrElement = mStrElement + AppUtils.char14; //5

            // Only the first element carries the pickup address
            if (i == 0) {
                mStrElement = mStrElement + AppUtils.aPickupAddress.getAddressName();
                mStrElement = mStrElement + AppUtils.char14; //6

                mStrElement = mStrElement + AppUtils.aPickupAddress.getCity();
                mStrElement = mStrElement + AppUtils.char14; //7

                mStrElement = mStrElement + AppUtils.aPickupAddress.getZipcode();
                mStrElement = mStrElement + AppUtils.char14; //8

                mStrElement = mStrElement + AppUtils.aPickupAddress.getState();
                mStrElement = mStrElement + AppUtils.char14; //9

                mStrElement = mStrElement + AppUtils.aPickupAddress.getCountryCode();
                mStrElement = mStrElement + AppUtils.char14; //10

                mStrElement = mStrElement + AppUtils.aPickupAddress.getLat();
                mStrElement = mStrElement + AppUtils.char14; //11

                mStrElement = mStrElement + AppUtils.aPickupAddress.getLng();
                mStrElement = mStrElement + AppUtils.char14; //12
            } else {
                // Invitees get rcNull for the address, city, zip and state, the pickup country
                // code, and "0" for both coordinates.
                mStrElement = mStrElement + rcNull;
                mStrElement = mStrElement + AppUtils.char14; //6
                mStrElement = mStrElement + rcNull;
                mStrElement = mStrElement + AppUtils.char14; //7
                mStrElement = mStrElement + rcNull;
                mStrElement = mStrElement + AppUtils.char14; //8
                mStrElement = mStrElement + rcNull;
                mStrElement = mStrElement + AppUtils.char14; //9
                mStrElement = mStrElement + AppUtils.aPickupAddress.getCountryCode();
                mStrElement = mStrElement + AppUtils.char14; //10
                mStrElement = mStrElement + "0";
                mStrElement = mStrElement + AppUtils.char14; //11
                mStrElement = mStrElement + "0";
                mStrElement = mStrElement + AppUtils.char14; //12
            }

            mStrElement = mStrElement + AppUtils.aDestinationAddress.getAddressName();
            mStrElement = mStrElement + AppUtils.char14; //13

            mStrElement = mStrElement + AppUtils.aDestinationAddress.getCity();
            mStrElement = mStrElement + AppUtils.char14; //14

            mStrElement = mStrElement + AppUtils.aDestinationAddress.getZipcode();
            mStrElement = mStrElement + AppUtils.char14; //15

            mStrElement = mStrElement + AppUtils.aDestinationAddress.getState();
            mStrElement = mStrElement + AppUtils.char14; //16

            mStrElement = mStrElement + AppUtils.aDestinationAddress.getCountryCode();
            mStrElement = mStrElement + AppUtils.char14; //17

            mStrElement = mStrElement + AppUtils.aDestinationAddress.getLat();
            mStrElement = mStrElement + AppUtils.char14; //18

            mStrElement = mStrElement + AppUtils.aDestinationAddress.getLng();
            mStrElement = mStrElement + AppUtils.char14; //19

            mStrElement = mStrElement + mFieldOne;
            mStrElement = mStrElement + AppUtils.char14; //20

            mStrElement = mStrElement + mFieldTwo;
            mStrElement = mStrElement + AppUtils.char14; //21

            mStrElement = mStrElement + mFieldThree;
            mStrElement = mStrElement + AppUtils.char14; //22

            mStrElement = mStrElement + rcNull;
            mStrElement = mStrElement + AppUtils.char14; //23

            mStrElement = mStrElement + "N";
            mStrElement = mStrElement + AppUtils.char14; //24

            // The last field has no char14 after it. The separator after the element is char15.
            mStrElement = mStrElement + AppUtils.mQuOnType;

            mbuilder.append(mStrElement);
            mbuilder.append(AppUtils.char15);

            mFieldThree = "W";
            mFieldOne = "N";
            mFieldTwo = "N";
        }

        // Cuts one character, the char15 after the last element. The list always holds at least
        // the user entry, so there is one to cut.
        mbuilder.setLength(mbuilder.length() - 1);
        requestData(createquoncommand, mbuilder.toString());


    }


    /**
     * A custom ryde-choice dialog that cannot be dismissed by back or an outside touch. Only Ok or
     * Cancel closes it, and only Ok sends.
     */
    public class QonRydeOptionsDialog {
        private Context context;
        private Button one_of_us_btn, none_needs_ryde_btn, every_one_drive, cancel_btn, mOkButton;

        public QonRydeOptionsDialog(Context c, String strMessage) {
            this.context = c;

        }

        public void getDialog() {

            final Dialog rydeDialog = new Dialog(context);
            rydeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rydeDialog.setContentView(R.layout.layout_dialog_quon_ryde_option);
            rydeDialog.setCanceledOnTouchOutside(false);
            rydeDialog.setCancelable(false);
            one_of_us_btn = (Button) rydeDialog.findViewById(R.id.one_of_us_btn);
            none_needs_ryde_btn = (Button) rydeDialog.findViewById(R.id.none_needs_ryde_btn);
            every_one_drive = (Button) rydeDialog.findViewById(R.id.all_ofus_need_ryde);
            cancel_btn = (Button) rydeDialog.findViewById(R.id.cancel_btn);
            mOkButton = (Button) rydeDialog.findViewById(R.id.okbtn);
            // The initial highlight matches rydeOption being reset to 0 on the next line.
            one_of_us_btn.setBackgroundResource(R.drawable.rydeoption_buttonselected);
            rydeOption = 0;
            //ONE OF US WILL DRIVE
            one_of_us_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rydeOption = 0;
                    one_of_us_btn.setBackgroundResource(R.drawable.rydeoption_buttonselected);
                    none_needs_ryde_btn.setBackgroundResource(R.drawable.rydeoption_buttonbgc);
                    every_one_drive.setBackgroundResource(R.drawable.rydeoption_buttonbgc);
                }
            });

            none_needs_ryde_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rydeOption = 1;
                    none_needs_ryde_btn.setBackgroundResource(R.drawable.rydeoption_buttonselected);
                    one_of_us_btn.setBackgroundResource(R.drawable.rydeoption_buttonbgc);
                    every_one_drive.setBackgroundResource(R.drawable.rydeoption_buttonbgc);
                }
            });

            every_one_drive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rydeOption = 2;
                    none_needs_ryde_btn.setBackgroundResource(R.drawable.rydeoption_buttonbgc);
                    one_of_us_btn.setBackgroundResource(R.drawable.rydeoption_buttonbgc);
                    every_one_drive.setBackgroundResource(R.drawable.rydeoption_buttonselected);
                }
            });

            mOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rydeDialog.dismiss();
                    // Dismissed before sending because sendQonInvitation shows its own progress
                    // dialog.
                    sendQonInvitation();
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel stores -1 and sends nothing. QuonRydeOptionsDialog later shows -1
                    // with the first item checked.
                    rydeOption = -1;
                    rydeDialog.dismiss();
                }
            });
            // Both closing buttons are wrapped with ClickGuard for 2000 ms.
            ClickGuard.guard(2000L, mOkButton);
            ClickGuard.guard(2000L, cancel_btn);

            rydeDialog.show();
        }

    }


    public void sendQonInvitation() {
        // The progress dialog is shown here but not dismissed anywhere in this method.
        mProgressDialog = ProgressDialog.show(mActivity);

        String mStrElement = "";
        String sentUserID_quonID = "";
        // The user's phone comes first, followed by one entry for every bean in
        // mSelectedFriendArrayList. That list is set by onDoneButtonClick and starts with the
        // user's own entry.
        mStrElement = mStrElement + mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");

        mStrElement = mStrElement + char14;
        // Example: with rydeOption 1 and numbers X and Y, the text grows as X char14 D char15 Y
        // char14 D char15.
        if (rydeOption == 0) {
            mStrElement = mStrElement + "N";
        } else if (rydeOption == 1) {
            mStrElement = mStrElement + "D";
        } else {
            mStrElement = mStrElement + "V";
        }
        mStrElement = mStrElement + char15;
        sentUserID_quonID = sentUserID_quonID + mStrElement;

        for (ContactBean con : mSelectedFriendArrayList) {
            mStrElement = "";
            mStrElement = mStrElement + con.getPhoneNo();
            mStrElement = mStrElement + char14;
            if (rydeOption == 0) {
                mStrElement = mStrElement + "N";
            } else if (rydeOption == 1) {
                mStrElement = mStrElement + "D";
            } else {
                mStrElement = mStrElement + "V";
            }
            mStrElement = mStrElement + char15;
            sentUserID_quonID = sentUserID_quonID + mStrElement;
        }


        if (sentUserID_quonID != null && sentUserID_quonID.length() > 0) {
            // Drops the last character, the char15 after the final entry. The result is trimmed
            // and passed to the activity under the name "quoninviteelist".
            String msgUno = sentUserID_quonID.substring(0, sentUserID_quonID.length() - 1);


            ((BaseActivity) mActivity).sendRequestToWeb("quoninviteelist", msgUno.trim());
        }

    }

    /**
     * Static so it can be called from process26C with only a context. A null context shows
     * nothing. The dialog cannot be cancelled, so Ok, which goes home, is the only way out.
     */
    public static void showDialog(Context aContext, String msgCode) {
        if (aContext == null)
            return;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
            builder.setTitle(R.string.app_name)
                    .setMessage(msgCode)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            redirectToHomeScreen();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            // Dialog failures, for example when the activity is gone, are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Uses the static HomeScreen.sHomeScreen, so it needs a live HomeScreen. It clears the
     * fragment stack through clearFragmentStack(1) and loads about:blank in the web view.
     */
    public static void redirectToHomeScreen() {
        HomeScreen.sHomeScreen.clearFragmentStack(1);
        HomeScreen.sHomeScreen.loadWebViewWithUrl("about:blank");
    }


    /**
     * Built on AlertDialog's single-choice list. The item index goes straight into rydeOption
     * because the three labels follow the order 0, 1, 2.
     */
    public class QuonRydeOptionsDialog {

        Context context;
        InviteFriendsScreen inviteFriendsScreen;

        public void getDialog() {

            String[] riderOptions = {
                    "One of us will drive",
                    "Everyone is coming on their own",
                    "All of us need Ryde"};

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Ryde Options");

            int checkedOption = 0;

            // At -1 the first item is shown checked, but the field stays -1 until an item is
            // tapped. Ok without a tap then sends "V" from sendQonInvitation.
            if (inviteFriendsScreen.rydeOption != -1)
                checkedOption = inviteFriendsScreen.rydeOption;


            builder.setSingleChoiceItems(riderOptions, checkedOption, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    inviteFriendsScreen.rydeOption = i;
                }
            })
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Ok sends with whatever rydeOption holds. Cancel just closes the
                            // dialog.
                            inviteFriendsScreen.sendQonInvitation();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
            // Create the AlertDialog object and show it
            builder.create().show();

        }
    }

}

/*
 * Lets the user pick recipients from contacts for a HeartBeat passed in the arguments, then saves
 * it and moves on to the beat list. On view creation the views are bound and the permission check
 * runs; once READ_CONTACTS is granted, CreatePick loads stored contacts from DataSource, shows
 * them and starts a device contact sync. A successful sync calls back through
 * SyncContactsApiLookup into updateContactAsync, which merges stored contacts into mContactList,
 * reorders it and refreshes the adapter, while pull-to-refresh runs SyncContacts_Invitee instead.
 * mContactList is the list shared by the adapter, the merge and CreateHeartBeat, which copies out
 * the selected entries before saving.
 */
package com.renrelio.hybrid.heartbeat;

import android.Manifest;
import android.app.Activity;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.RenreLio;
import com.renrelio.hybrid.R;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.synccontacts.SyncContactbook;
import com.renrelio.hybrid.synccontacts.SyncContactsApiCallback;
import com.renrelio.hybrid.synccontacts.SyncContactsApiLookup;
import com.renrelio.hybrid.synccontacts.SyncContacts_Invitee;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fragment to show all contacts and to start the invite process
 */
public class HeartbeatRecipientsScreen extends BaseFragment implements View.OnClickListener, SyncContactsApiCallback {

    @BindView(R.id.recipients_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.bt_done)
    Button mDoneButton;

    @BindView(R.id.bt_back)
    Button mBackButton;

    @BindView(R.id.et_recipientName)
    EditText mSearchEditText;

    @BindView(R.id.bt_inviteFriends)
    Button mInviteFriendsButton;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;

    private Activity mActivity;
    private HeartBeat mHeartBeat;
    /**
     * Request code passed with the contacts permission request; onRequestPermissionsResult matches
     * on this same value (34).
     */
    public final int MY_PERMISSIONS_REQUEST_READ_CONTACT = 34;

    private DataSource mDataSource;
    /**
     * Starts empty; CreatePickRecipientsList replaces it with the stored contacts, while
     * updateContacts refills this same object in place so the adapter built on it keeps seeing its
     * entries.
     */
    private ArrayList<ContactBean> mContactList = new ArrayList<>();

    private InputMethodManager imm;

    /**
     * Most recent merge task, kept so onDestroy can cancel it.
     */
    private updateContactAsync updateContactAsync;
    private SyncContactbook mSyncContactbook;
    private SelectedContactsAdapter mContactsAdapter;
    private SyncContactsApiLookup mSyncContactsApiLookup;
    private SyncContacts_Invitee mSyncContacts_Invitee;
    private Tracker mTracker;

    /**
     * TextWatcher to listen to search text entered for filtering contacts
     */
    private TextWatcher mSearchTw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A lone space is wiped so the search can't start with a blank; setText("") fires this
            // callback again with an empty string, which then clears the filter.
            if (s.toString().equals(" ")) {
                mSearchEditText.setText("");
            } else {
                // filter the contacts list using contacts adapter
                if (mContactsAdapter != null)
                    mContactsAdapter.getFilter().filter(s.toString().toLowerCase());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * OnRefresh Listener of swipe refresh layout
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // refreshing the contact list
            mSwipeRefreshLayout.setRefreshing(true);
            // Because refreshing is now true, the permission check takes the updateContactsList
            // branch rather than rebuilding the pick list.
            getReadContactPermission();
        }
    };
    /**
     * touch listener to stop parent swipe refresh layout from being interrupted
     * when contacts list is scrolled
     */
    private View.OnTouchListener mListTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // disallow parent swipe refresh to be called
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // Returning false leaves the event unconsumed so the RecyclerView still scrolls and
            // handles taps.
            return false;
        }
    };

    private void createPickList() {
        // Runs CreatePick, which shows a progress dialog, reads stored contacts off the UI thread
        // and then sets the adapter.
        AppUtils.executeAsyncTask(new CreatePick());
    }

    private void findViews(View v) {
        mDataSource = DataSource.getInstance(getActivity());
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(AppUtils.getColor(mActivity, R.color.colorPrimary));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        mDoneButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mInviteFriendsButton.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The 1 is DividerItemDecoration's vertical orientation, matching the vertical
        // LinearLayoutManager.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        // The adapter may still be null here; CreatePick or updateContactAsync installs a real one
        // once contacts are loaded.
        mRecyclerView.setAdapter(mContactsAdapter);

        setListView();
        setKeyboardEvent();
        // Starts the load; the text watcher and imm are set up after it, which is fine because the
        // load runs asynchronously and imm is only read when the user acts on the keyboard.
        getReadContactPermission();
        mSearchEditText.addTextChangedListener(mSearchTw);
        // hiding the soft keyboard
        imm = (InputMethodManager) (mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    /**
     * Method which checks the permission requiremnt if permission is
     * there then it will start fetching the contactlist or else it will
     * send request to grant permission
     */
    private void getReadContactPermission() {
        // Three outcomes: granted loads contacts, a needed rationale shows an explanation dialog
        // first, otherwise the system prompt is shown directly.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            // A running refresh means the user pulled to refresh, so only the invitee sync runs;
            // otherwise this is the first load and the pick list is built.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                createPickList();
            } else {
                updateContactsList();
            }
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            provideReadContactExplanation();
        } else {
            // Asks for read and write together; only the first result, READ_CONTACTS, is checked
            // when the answer comes back.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS},
                    MY_PERMISSIONS_REQUEST_READ_CONTACT);
        }
    }

    public static HeartbeatRecipientsScreen newInstance(Bundle params) {
        HeartbeatRecipientsScreen fragment = new HeartbeatRecipientsScreen();
        fragment.setArguments(params);
        return fragment;
    }


    /**
     * Method which explain the need of read contact permission
     */
    private void provideReadContactExplanation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(R.string.read_contact_permission_explanation));
        // The dialog only leads to the same permission request; dismissing it without pressing ok
        // asks nothing.
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACT);
            }
        });
        builder.show();
    }

    /**
     * Method which handles the keyboard search button click event
     */
    private void setKeyboardEvent() {
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this accepts the Search or Done action, or a
                // hardware Enter key-down, and returning true consumes it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    try {
                        //Hide keyboard on search action press
                        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Setting touch listeners for listview and swipe refresh layout
     */
    private void setListView() {
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mRecyclerView.setOnTouchListener(mListTouchListener);
    }

    /**
     * method which creates a pick list the recipients of beats
     */
    public void CreatePickRecipientsList() {
        // Runs on CreatePick's background thread; on any failure mContactList keeps its previous
        // contents.
        try {
            if (mDataSource != null) {
                mContactList = mDataSource.getAllContacts();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Callback defined in SyncContactsApiCallback,
     * it will trigger in case of contact sync failed
     */
    @Override
    public void OnContactSyncFailed() {
        // show a dialog to the user
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_sync_contacts));
                // Stops the pull-to-refresh spinner, which otherwise stays on after a failed sync.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Callback defined in SyncContactsApiCallback,
     * it will trigger in case of contact sync successfull
     */
    @Override
    public void OnContactSyncSuccessfull() {
        // A fresh task each time, since an AsyncTask can run only once; the field keeps the newest
        // for cancellation.
        updateContactAsync = new updateContactAsync();
        AppUtils.executeAsyncTask(updateContactAsync);
    }

    /**
     * Method which fetches contacts from the users device list.
     */
    public void fetchContacts() {
        mSyncContactbook = new SyncContactbook(mActivity);
        AppUtils.executeAsyncTask(mSyncContactbook);
    }

    @Override
    public void onClick(View v) {
        // Done needs at least one selected contact: with three contacts and none selected,
        // recipientsSelected ends false and a toast is shown instead of saving.
        if (v.equals(mDoneButton)) {
            boolean recipientsSelected = true;
            if (mContactList == null || mContactList.size() <= 0) {
                recipientsSelected = false;
            } else {
                recipientsSelected = false;
                ArrayList<ContactBean> mContacts = mContactList;
                for (ContactBean item : mContacts) {
                    if (item.isSelected()) {
                        recipientsSelected = true;
                        break;
                    }
                }
            }
            if (recipientsSelected) {
                // The device contact sync is stopped before saving so it does not keep running
                // while the beat is created.
                if (mSyncContactbook != null && !mSyncContactbook.isCancelled()) {
                    mSyncContactbook.cancel(true);
                }
                new CreateHeartBeat().execute();
            } else {
                AppUtils.showToast(mActivity.getString(R.string.youmustselectatleastonerecipient), mActivity);
            }
        } else if (v.equals(mInviteFriendsButton)) {
            new InviteFriendsDialog2().inviteFriends(mActivity);
        } else if (v.equals(mBackButton)) {
            ((BaseActivity) mActivity).removeCurrentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_heartbeatrecipients, container, false);
        mActivity = getActivity();
        Bundle extras = getArguments();
        if (extras != null) {
            // The HeartBeat from the arguments is the object CreateHeartBeat fills with recipients
            // and stores.
            mHeartBeat = (HeartBeat) extras.getSerializable("beat");
        }
        ButterKnife.bind(this, v);
        findViews(v);
        mSyncContactsApiLookup = SyncContactsApiLookup.getInstance();
        // Registers this fragment so the sync lookup reports success or failure through
        // OnContactSyncSuccessfull and OnContactSyncFailed.
        mSyncContactsApiLookup.setSyncContactsApiCallback(this);
        mTracker = ((RenreLio) getActivity().getApplication()).getDefaultTracker();
        ((BaseActivity) mActivity).setPageTitle(getString(R.string.createaqbeat));
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each background task this screen started and empties the shared list when the
        // fragment is destroyed.
        if (mSyncContactbook != null && !mSyncContactbook.isCancelled()) {
            mSyncContactbook.cancel(true);
        }
        if (updateContactAsync != null && !updateContactAsync.isCancelled()) {
            updateContactAsync.cancel(true);
        }
        if (mContactList != null && mContactList.size() > 0) {
            mContactList.clear();
        }
        if (mSyncContacts_Invitee != null && !mSyncContacts_Invitee.isCancelled()) {
            mSyncContacts_Invitee.cancel(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACT: {
                // Only the first result is checked, which is READ_CONTACTS because it is first in
                // the requested array; a denial does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        createPickList();
                    } else {
                        updateContactsList();
                    }
                }
            }
        }
    }

    /**
     * Merges the stored contacts into the current list and orders it,
     * registered contacts first
     */
    public void updateContacts() {
        try {
            // A shallow copy: beans are shared with mContactList, so updating a matched bean
            // changes the object the adapter already shows and keeps its selection.
            ArrayList<ContactBean> newArrayList = new ArrayList<>(mContactList);
            ArrayList<ContactBean> list = mDataSource.getAllContacts();
            boolean match;
            for (ContactBean bean : list) {
                match = false;
                for (ContactBean existingBean : newArrayList) {
                    // A stored contact matches an existing one only if both phone number and name
                    // are equal ignoring case; a match takes the stored registered flag and image,
                    // and anything else is appended.
                    if ((bean.getPhoneNo().equalsIgnoreCase(existingBean.getPhoneNo())) &&
                            (bean.getName().equalsIgnoreCase(existingBean.getName()))) {
                        match = true;
                        existingBean.setRegistered(bean.isRegistered());
                        existingBean.setbArray_image(bean.getbArray_image());
                        break;
                    }
                }
                if (!match) {
                    newArrayList.add(bean);
                }
            }
            try {
                // Sorts by name ignoring case; a failed sort is ignored and the merged order is
                // kept.
                Collections.sort(newArrayList, new Comparator<ContactBean>() {
                    @Override
                    public int compare(ContactBean s1, ContactBean s2) {
                        return s1.getName().compareToIgnoreCase(s2.getName());
                    }

                });
            } catch (Exception e) {
            }
            final ArrayList<ContactBean> mContacatRegisteredPickList = new ArrayList<>();
            final ArrayList<ContactBean> mContacatNotRegisteredPickList = new ArrayList<>();
            // This split keeps alphabetical order inside each group, so [Ann unregistered, Bob
            // registered, Cy unregistered] becomes Bob, Ann, Cy.
            for (ContactBean item : newArrayList) {
                if (item.isRegistered()) {
                    mContacatRegisteredPickList.add(item);
                } else {
                    mContacatNotRegisteredPickList.add(item);
                }
            }

            // The merged result is applied on the UI thread. The same list object is cleared and
            // refilled rather than replaced, so an adapter already holding mContactList sees the
            // new order after notifyDataSetChanged.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mContactList != null && mContactList.size() > 0) {
                        mContactList.clear();
                    }
                    mContactList.addAll(mContacatRegisteredPickList);
                    mContactList.addAll(mContacatNotRegisteredPickList);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Used on pull-to-refresh; the task is kept in a field so onDestroy can cancel it.
     */
    public void updateContactsList() {
        mSyncContacts_Invitee = new SyncContacts_Invitee(mActivity);
        AppUtils.executeAsyncTask(mSyncContacts_Invitee);
    }

    /**
     * Async task class to fetch the contacts
     */
    private class CreatePick extends AsyncTask<String, String, String> {

        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background read and dismissed in onPostExecute.
            mProgressDialog = ProgressDialog.show(mActivity);
        }

        @Override
        protected String doInBackground(String... params) {
            CreatePickRecipientsList();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            // The adapter wraps mContactList itself, the same object updateContacts later refills.
            mContactsAdapter = new SelectedContactsAdapter(mActivity, mContactList);
            mRecyclerView.setAdapter(mContactsAdapter);
            // The device sync starts only after the stored contacts are on screen; its success
            // leads to the merge in updateContactAsync.
            fetchContacts();
        }
    }

    /**
     * Async class to update the contact list
     */
    private class updateContactAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // updateContacts merges on a background thread and refills mContactList on the UI
            // thread; the adapter is told only in onPostExecute.
            updateContacts();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The refill posted by updateContacts was queued on the UI thread before this
            // callback, so the list is already in its new order here; an empty list leaves the
            // adapter untouched.
            if (mContactList != null && mContactList.size() > 0) {
                if (mContactsAdapter != null) {
                    mContactsAdapter.notifyDataSetChanged();
                } else {
                    mContactsAdapter = new SelectedContactsAdapter(mActivity, mContactList);
                    mRecyclerView.setAdapter(mContactsAdapter);
                }
                // Re-applies the current trimmed search text so the refreshed list stays filtered
                // as the user left it.
                String searchKey = mSearchEditText.getText().toString().trim();
                if (searchKey != null && searchKey.length() > 0) {
                    mContactsAdapter.getFilter().filter(searchKey);
                }

            }
            // Always ends the spinner, whether or not contacts came back.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Class which creates a new Heartbeat
     */
    public class CreateHeartBeat extends AsyncTask<String, String, Long> {

        ProgressDialog progressDialog;
        ArrayList<ContactBean> selectedList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mActivity, "", "");
            // Selected contacts are collected on the UI thread before the background save, so the
            // save works on a snapshot of the current selections.
            for (ContactBean item : mContactList) {
                if (item.isSelected()) {
                    selectedList.add(item);
                }
            }
        }

        @Override
        protected Long doInBackground(String... params) {
            mHeartBeat.setRecipientlist(selectedList);
            // The creation time is stored as the current epoch milliseconds written as a string.
            mHeartBeat.setCreate_dateTime(String.valueOf(System.currentTimeMillis()));
            Long heartBeatID = mDataSource.createqHeartBeat(mHeartBeat);
            // The id returned by DataSource is written back onto mHeartBeat as well as returned to
            // onPostExecute.
            mHeartBeat.setID(heartBeatID);
            return heartBeatID;
        }

        @Override
        protected void onPostExecute(Long beatId) {
            super.onPostExecute(beatId);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A boolean resource decides whether analytics events are sent for both outcomes.
            boolean isFirebaseEnabled = getResources().getBoolean(R.bool.isSendAnalytics);
            // A positive id counts as saved: the fragment stack is cleared with 1, and the beats
            // screen is loaded with QBEAT_INDEX set to 1; any other id shows a failure toast.
            if (beatId > 0) {
                if (isFirebaseEnabled) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("QBeatCreated-SUCCESS")
                            .build());
                }
                ((BaseActivity) mActivity).clearFragmentStack(1);
                Bundle bundle = new Bundle();
                bundle.putInt(AppUtils.QBEAT_INDEX, 1);
                ((BaseActivity) mActivity).loadFragment(bundle, "qbeats");
            } else {
                if (isFirebaseEnabled) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("QBeatCreated-FAIL")
                            .build());
                }
                AppUtils.showToast(mActivity.getString(R.string.qrydenotcreated), mActivity);
            }
        }
    }
}

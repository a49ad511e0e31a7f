/*
 * Lets the user add recipients to an existing quon. It parses the quon id and current recipients
 * from the "message" argument, merges them with contacts stored in the local DataSource, and shows
 * the result in a filterable RecyclerView. After the contacts permission check it either validates
 * locally registered numbers through ValidateContacts or builds the list at once. Later syncs
 * reach OnContactSyncSuccessfull, which rebuilds the list with CreatePickAsync or merges into it
 * with UpdateAsync, both doing the list work off the main thread. The send button posts the
 * selected new contacts as updateQuOnInvitees, and the reply tagged 100UV returns through
 * onRequestSuccessful; mInviteeList, mAlreadyInvitedArrayList and mRydeOption are shared by all
 * these paths.
 */
package com.renrelio.hybrid.quon;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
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

/**
 * Receives three kinds of callback: clicks on the back, send and invite buttons, contact sync
 * results from SyncContactsApiLookup, and web request results from WebApiLookup; both lookups are
 * obtained with getInstance and pointed at this instance when the view is created.
 */
public class UpdateRecipientsQuonWeb extends BaseFragment implements View.OnClickListener, SyncContactsApiCallback,
        WebApiCallback {
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    /**
     * Static handle to the latest instance, assigned in findViews and not cleared anywhere in this
     * class.
     */
    public static UpdateRecipientsQuonWeb sUpdateQuonRecipient;
    private SyncContactsApiLookup mSyncContactsApiLookup;
    private Activity mActivity;
    private DataSource mDataSource;
    @BindView(R.id.invitees_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.bt_inviteFriends)
    Button mInviteFriendsButton;
    @BindView(R.id.bt_done)
    Button mNextButton;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private QuonContactsAdapter mContactsAdapter;
    @BindView(R.id.et_inviteeName)
    EditText mSearchEditText;
    private ArrayList<ContactBean> mInviteeList;
    private InputMethodManager imm;
    /**
     * Static, so a dialog shown on one path (send, validation) is dismissed on another
     * (onPostExecute, sync failure, onDestroy).
     */
    public static ProgressDialog mProgressDialog;
    private SyncContacts_Invitee mSyncContactbook;
    private String message;
    @BindView(R.id.bt_back)
    Button mBackButton;
    private PreferencesManager mPreferencesManager;
    /**
     * Request code passed with the READ and WRITE contacts request and matched again in
     * onRequestPermissionsResult.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_CONTACT = 34;
    /**
     * Recipients already on the quon, built by consumeMessage; they are placed first in the list
     * and are left out when sending.
     */
    private ArrayList<ContactBean> mAlreadyInvitedArrayList;
    private ArrayList<ContactBean> mRegisterdInviteesList;
    private String mQuonId;
    /**
     * char15 separates the quon id from the recipients and the recipients from each other; char14
     * separates the fields of one recipient and the phone numbers sent for validation.
     */
    private String char15 = AppUtils.char15;
    private String char14 = AppUtils.char14;
    /**
     * 0 once a recipient with status E is seen, 1 for D, and -1 when neither appears; onClick
     * turns it into the N, D or V code appended to each new recipient.
     */
    private int mRydeOption = -1;
    private WebApiLookup mWebApiLookup;
    /**
     * True only from the moment SendRegisterdInviteeList starts a validation until the next
     * OnContactSyncSuccessfull, which then rebuilds the list instead of merging into it.
     */
    private boolean mUpdateRegisterd;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them; arguments
     * are passed through newInstance instead.
     */
    public UpdateRecipientsQuonWeb() {
        mUpdateRegisterd = false;
    }

    /**
     * The first split, limited to two parts, takes the quon id before the first char15; the rest
     * is split into recipients, and each recipient into phone, name and status by char14. A
     * message with no char15 throws on split[1]. Example: Q1, char15, 555 char14 Ann char14 E,
     * char15, 777 char14 Bob char14 D gives id Q1 and two recipients; if the user's phone is 555
     * only Bob is kept, and mRydeOption ends at 1.
     */
    private void consumeMessage(String msg) {
        mAlreadyInvitedArrayList = new ArrayList<>();
        ContactBean bean;
        String[] split = msg.split(char15, 2);
        mQuonId = split[0];
        String[] arrayRecipients = split[1].split(char15);

        for (int i = 0; i < arrayRecipients.length; i++) {
            String[] recipient = arrayRecipients[i].split(char14);
            bean = new ContactBean();
            bean.setName(recipient[1]);
            bean.setPhoneNo(recipient[0]);
            // The user's own entry is skipped, so its status field is never read and it needs only
            // phone and name.
            if (!mPreferencesManager.getStringValue(AppUtils.USERPHONE, "").equalsIgnoreCase(recipient[0])) {
                // Status D marks the recipient as accepted; every kept recipient is also flagged
                // registered, disabled, invited and selected.
                bean.setHasAcceptedRequest(recipient[2].equalsIgnoreCase("D"));
                bean.setRegistered(true);
                bean.setDisabled(true);
                bean.setIsInvited(true);
                bean.setSelected(true);
                mAlreadyInvitedArrayList.add(bean);
                // Each E or D overwrites mRydeOption, so the last such recipient in the message
                // decides it; other statuses leave it unchanged.
                if (recipient[2].equalsIgnoreCase("E"))
                    mRydeOption = 0;
                else if (recipient[2].equalsIgnoreCase("D"))
                    mRydeOption = 1;
            }
        }
    }

    /**
     * Rebuilds the whole list on a background task; the adapter is replaced afterwards in
     * CreatePickAsync.onPostExecute.
     */
    private void createAsync() {
        AppUtils.executeAsyncTask(new CreatePickAsync());
    }

    /**
     * Must run after ButterKnife.bind and consumeMessage, because it uses the bound views and may
     * start building the list from mAlreadyInvitedArrayList through getReadContactPermission.
     */
    private void findViews(final View rootView) {
        sUpdateQuonRecipient = this;
        mInviteeList = new ArrayList<ContactBean>();
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(this.getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        mInviteFriendsButton.setOnClickListener(this);
        mSearchEditText.addTextChangedListener(mSearchTw);
        mWebApiLookup = WebApiLookup.getInstance();
        // Points the shared WebApiLookup callback at this fragment so the invite reply reaches
        // onRequestSuccessful.
        mWebApiLookup.setWebApiCallback(this);
        mDataSource = DataSource.getInstance(mActivity);
        mSearchEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain IME actions, so it is only read when present.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)
                        || ((event != null && event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // imm is assigned further down in findViews; this listener fires only on user
                    // input after that, and any failure to hide the keyboard is ignored.
                    try {
                        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                    return true;
                }
                return false;
            }
        });
        final Drawable cursor = this.getResources().getDrawable(R.drawable.find);
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch within the right edge, the find drawable's intrinsic width plus 10 px,
                // hides the keyboard and returns true so the field does not handle it. Example: a
                // 600 px field with a 48 px drawable reacts to x above 542.
                if (event.getX() > (mSearchEditText.getWidth() - cursor.getIntrinsicWidth() - 10)) {
                    try {
                        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                    return true;
                }
                return false;
            }
        });
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager va = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(va);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 1 is the vertical orientation, so a divider is drawn between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh starts a full contact sync; the spinner is stopped by the
                // sync failure callback or by the list tasks.
                mSwipeRefreshLayout.setRefreshing(true);
                if (AppUtils.isConnectedToInternet(mActivity))
                    fetchContacts();
                else {
                    AppUtils.showInternetFailureDialog(mActivity);
                }
            }
        });

        // Runs before the send and back buttons get their listeners; with the permission already
        // granted and no refresh running, it goes straight to SendRegisterdInviteeList.
        getReadContactPermission();
        mNextButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        ClickGuard.guard(3000L, mNextButton);
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

        mNextButton.setText("Send Invitation");

    }

    /**
     * With the permission missing it shows the explanation dialog when a rationale is due, and
     * otherwise requests READ and WRITE contacts directly. With the permission granted it syncs
     * contacts during a refresh, or validates registered contacts otherwise. A request's answer
     * arrives in onRequestPermissionsResult.
     */
    private void getReadContactPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS))
                provideReadContactExplanation();
            else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACT);
            }
        } else {
            if (mSwipeRefreshLayout.isRefreshing()) {
                if (AppUtils.isConnectedToInternet(mActivity))
                    fetchContacts();
                else {
                    AppUtils.showInternetFailureDialog(mActivity);
                    // Offline during a refresh: the spinner is stopped here because no task is
                    // started that would stop it.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            } else {
                SendRegisterdInviteeList();
            }
        }
    }

    /**
     * The bundle should carry the quon payload under "message", which onCreateView passes to
     * consumeMessage.
     */
    public static UpdateRecipientsQuonWeb newInstance(Bundle bundle) {
        UpdateRecipientsQuonWeb updateQuonRecipientsFrag = new UpdateRecipientsQuonWeb();
        updateQuonRecipientsFrag.setArguments(bundle);
        return updateQuonRecipientsFrag;
    }

    /**
     * Handles the reply to updateQuOnInvitees: OK shows a toast and refreshes the adapter, NOK
     * shows a connection error, and null or any other text does nothing.
     */
    private void processInvitePayload(String payload) {
        if (payload != null) {
            if (payload.equalsIgnoreCase("OK")) {
                AppUtils.showToast(getString(R.string.invitation_send_succesfully), mActivity);
                mContactsAdapter.updateContact();
                mContactsAdapter.notifyDataSetChanged();
            } else if (payload.equalsIgnoreCase("NOK"))
                AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
        }
    }

    /**
     * The OK button requests the same two permissions with the same request code as
     * getReadContactPermission, so both routes end in onRequestPermissionsResult.
     */
    private void provideReadContactExplanation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(R.string.read_contact_permission_explanation));
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACT);
            }
        });

        builder.show();
    }

    @Override
    public void OnContactSyncFailed() {
        // The dialog is dismissed on the calling thread, while the alert and the spinner change
        // are posted to the UI thread so they run there whichever thread delivers this callback.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_sync_contacts));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void OnContactSyncSuccessfull() {
        // mUpdateRegisterd is set only by SendRegisterdInviteeList. That path rebuilds the whole
        // list with createAsync. A sync started by refresh or permission merges into the current
        // list with UpdateAsync, unless that list is still empty. The flag is cleared so the next
        // sync takes the merge path.
        if (mUpdateRegisterd || mInviteeList == null || mInviteeList.isEmpty()) {
            createAsync();
            mUpdateRegisterd = false;
        } else
            AppUtils.executeAsyncTask(new UpdateAsync());
    }

    /**
     * Filters the adapter as the user types. A lone space is replaced with empty text, and that
     * setText fires onTextChanged again with an empty string, which clears the filter.
     */
    private TextWatcher mSearchTw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().equals(" ")) {
                mSearchEditText.setText("");
                return;
            }
            // The query is lowercased before filtering; typing has no effect until the first
            // adapter exists.
            if (mContactsAdapter != null)
                mContactsAdapter.getFilter().filter(s.toString().toLowerCase());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Phone numbers of registered contacts joined by char14, rebuilt on every
     * SendRegisterdInviteeList call.
     */
    private String contractStrElement = "";

    /**
     * Sends the numbers of locally registered contacts to ValidateContacts and sets
     * mUpdateRegisterd so the next OnContactSyncSuccessfull rebuilds the list. With no registered
     * contacts, or when offline, it builds the list at once; if the request throws, it dismisses
     * the dialog and returns without building. Example: numbers 111 and 222 give 111, char14, 222,
     * char14, and dropping the last character leaves 111, char14, 222.
     */
    public void SendRegisterdInviteeList() {
        contractStrElement = "";
        mRegisterdInviteesList = mDataSource.getRegisteredContacts();
        if (mRegisterdInviteesList.size() > 0) {
            if (mRegisterdInviteesList != null) {
                for (ContactBean contact : mRegisterdInviteesList) {
                    contractStrElement += contact.getPhoneNo() + char14;
                }
                if (contractStrElement.length() > 0)
                    contractStrElement = contractStrElement.substring(0, contractStrElement.length() - 1).trim(); //removing trailing separator
                if (AppUtils.isConnectedToInternet(mActivity)) {
                    try {
                        mUpdateRegisterd = true;
                        mProgressDialog = ProgressDialog.show(mActivity);
                        new ValidateContacts(mActivity).requestdata(contractStrElement);

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                    }
                    return;
                }
                // Offline: warn, then fall through to build the list from local data only.
                if (mActivity != null)
                    AppUtils.showInternetFailureDialog(mActivity);
            }
        }
        createAsync();
    }

    /**
     * Rebuilds mInviteeList from scratch on a background thread: already-invited recipients first,
     * then each stored contact except the user, skipping one whose phone and name (name ignoring
     * case) already appear. A stored contact whose phone matches an invited recipient is marked
     * disabled and selected, and it is still added if its name differs, so one number can appear
     * twice. When getAllContacts returns null, only the invited recipients remain, unsorted.
     */
    public void createPickRecipientsList() {
        mInviteeList = new ArrayList<ContactBean>();
        String phoneNo = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        if (mAlreadyInvitedArrayList != null && mAlreadyInvitedArrayList.size() > 0)
            mInviteeList.addAll(mAlreadyInvitedArrayList);
        try {
            ArrayList<ContactBean> mSyncedContacts = mDataSource.getAllContacts();
            if (mSyncedContacts == null)
                return;
            // Drops the user's own number, compared ignoring case, so the user is never listed.
            Iterator<ContactBean> iterator = mSyncedContacts.iterator();
            while (iterator.hasNext()) {
                ContactBean c = iterator.next();
                if (c.getPhoneNo().equalsIgnoreCase(phoneNo)) {
                    iterator.remove();
                }
            }
            for (ContactBean contact : mSyncedContacts) {
                boolean exixtsinBlocked = false;
                if (mAlreadyInvitedArrayList != null && mAlreadyInvitedArrayList.size() > 0) {
                    for (ContactBean bo : mAlreadyInvitedArrayList) {
                        if (bo.getPhoneNo().equalsIgnoreCase(contact.getPhoneNo())) {
                            exixtsinBlocked = true;
                            break;
                        }
                    }
                }
                contact.setDisabled(exixtsinBlocked);
                contact.setSelected(exixtsinBlocked);
                boolean exixts = false;
                for (ContactBean bean : mInviteeList) {
                    if (contact.getPhoneNo().equals(bean.getPhoneNo()) && contact.getName().equalsIgnoreCase(bean.getName())) {
                        exixts = true;
                        break;
                    }
                }
                if (!exixts) {
                    // Only newly added entries are marked not invited; entries copied from
                    // mAlreadyInvitedArrayList keep their invited flag.
                    contact.setIsInvited(false);
                    mInviteeList.add(contact);
                }
            }
            try {
                // Sorts by name ignoring case. The partition below walks the list in this order,
                // so each group stays alphabetical. Any exception, such as one from a null name,
                // is swallowed, and the list is partitioned as it stands.
                Collections.sort(mInviteeList, new Comparator<ContactBean>() {
                    @Override
                    public int compare(ContactBean lhs, ContactBean rhs) {
                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                });
            } catch (Exception e) {
            }
            // Example: Zed (registered), Amy and Bob (not registered), sorted as Amy, Bob, Zed,
            // end as Zed, Amy, Bob.
            ArrayList<ContactBean> registeredContacts = new ArrayList<ContactBean>();
            // The contacts that are not registered go after the registered ones.
            ArrayList<ContactBean> unregisteredContacts = new ArrayList<ContactBean>();
            for (ContactBean contact : mInviteeList) {
                if (contact.isRegistered()) {
                    registeredContacts.add(contact);
                } else {
                    unregisteredContacts.add(contact);
                }
            }

            if (mInviteeList != null && mInviteeList.size() > 0)
                mInviteeList.clear();
            mInviteeList.addAll(registeredContacts);
            mInviteeList.addAll(unregisteredContacts);

        } catch (Exception e) {
        }
    }

    /**
     * Runs createPickRecipientsList off the main thread, then on the main thread dismisses the
     * progress dialog, installs a new adapter when the rebuilt list has entries, and stops the
     * refresh spinner.
     */
    private class CreatePickAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            createPickRecipientsList();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            // With an empty result, whatever adapter the RecyclerView already had is left in
            // place.
            if (mInviteeList != null && mInviteeList.size() > 0) {
                mContactsAdapter = new QuonContactsAdapter(mActivity, mInviteeList);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(mContactsAdapter);
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Merges fresh sync results into the existing list without resetting selections; the adapter
     * is only notified, or created if none exists yet.
     */
    private class UpdateAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            updatePickRecipients();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mInviteeList != null && mInviteeList.size() > 0) {
                if (mContactsAdapter != null)
                    mContactsAdapter.notifyDataSetChanged();
                else {
                    mContactsAdapter = new QuonContactsAdapter(mActivity, mInviteeList);
                    mRecyclerView.setAdapter(mContactsAdapter);
                }
                // Reapplies the current search text after the data change so the visible rows stay
                // filtered; this uses the trimmed text as typed, not lowercased as in the
                // TextWatcher.
                String toSearch = mSearchEditText.getText().toString().trim();
                if (toSearch != null && toSearch.length() > 0)
                    mContactsAdapter.getFilter().filter(toSearch);
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The task is kept in a field so onDestroy can cancel it.
     */
    public void fetchContacts() {
        mSyncContactbook = new SyncContacts_Invitee(mActivity);
        AppUtils.executeAsyncTask(mSyncContactbook);
    }

    /**
     * The send branch collects the selected entries, drops those whose phone matches an
     * already-invited recipient, and sends the rest in one updateQuOnInvitees request. Invited
     * recipients start selected, so when nothing new is selected the please-select toast appears.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mNextButton)) {
            boolean isChecked = false;
            if (mInviteeList != null && mInviteeList.size() > 0) {
                for (int i = 0; i < mInviteeList.size(); i++) {
                    if (mInviteeList.get(i).isSelected())
                        isChecked = true;
                }
            }
            ArrayList<ContactBean> detailsList = new ArrayList<ContactBean>();
            if (isChecked) {
                for (int j = 0; j < mInviteeList.size(); j++) {
                    if (mInviteeList.get(j).isSelected())
                        detailsList.add(mInviteeList.get(j));
                }
                if (detailsList.size() < 1) {
                    AppUtils.showToast(mActivity.getString(R.string.qrydemusthaveonemember), mActivity);
                    return;
                }
            }
            // Matching is by phone only, ignoring case. Each new recipient is flagged as waiting
            // and not accepted before the request is sent, so the flags change even if the request
            // later fails.
            ArrayList<ContactBean> filteredList = new ArrayList<ContactBean>();
            for (int i = 0; i < detailsList.size(); i++) {
                boolean matched = false;
                if (mAlreadyInvitedArrayList != null && mAlreadyInvitedArrayList.size() > 0) {
                    for (int j = 0; j < mAlreadyInvitedArrayList.size(); j++) {

                        if (detailsList.get(i).getPhoneNo().equalsIgnoreCase(mAlreadyInvitedArrayList.get(j).getPhoneNo()))
                            matched = true;
                    }
                }

                if (!matched) {
                    detailsList.get(i).setWaitingRequest(true);
                    detailsList.get(i).setHasAcceptedRequest(false);
                    filteredList.add(detailsList.get(i));
                }
            }
            if (filteredList.size() > 0) {
                mProgressDialog = ProgressDialog.show(mActivity);
                // Builds the quon id and char15, then for each recipient its phone, char14 and the
                // option code, with char15 between recipients. Example: id Q1, phones 111 and 222
                // and mRydeOption 1 give Q1, char15, 111, char14, D, char15, 222, char14, D.
                String addReceipientstring = mQuonId + char15;
                for (int i = 0; i < filteredList.size(); i++) {
                    addReceipientstring += (filteredList.get(i).getPhoneNo()) + AppUtils.char14;
                    // A received status E is sent as N, D stays D, and V is sent when no recipient
                    // had E or D.
                    if (mRydeOption == 0)
                        addReceipientstring += "N";
                    else if (mRydeOption == 1)
                        addReceipientstring += "D";
                    else
                        addReceipientstring += "V";
                    if (i != filteredList.size() - 1)
                        addReceipientstring += char15;
                }
                ((BaseActivity) mActivity).sendRequestToWeb("updateQuOnInvitees", addReceipientstring.trim());
            } else {
                AppUtils.showToast(mActivity.getString(R.string.pleaseselectrecipient), mActivity);
            }
        } else if (v.equals(mInviteFriendsButton)) {
            new InviteFriendsDialog2().inviteFriends(mActivity);
        } else if (v.equals(mBackButton)) {
            ((BaseActivity) mActivity).removeCurrentFragment();
        }
    }

    /**
     * Order matters: mActivity and the preferences are set before consumeMessage, which reads the
     * user's phone. consumeMessage runs before findViews, which may start building the list from
     * mAlreadyInvitedArrayList. A missing message argument leaves message null and makes
     * consumeMessage throw.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.layout_invitefriends, container, false);
        if (getArguments() != null)
            message = getArguments().getString("message");
        mActivity = getActivity();
        ButterKnife.bind(this, rootView);
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        consumeMessage(message);
        findViews(rootView);
        mSyncContactsApiLookup = SyncContactsApiLookup.getInstance();
        mSyncContactsApiLookup.setSyncContactsApiCallback(this);

        return rootView;
    }

    /**
     * Dismisses the shared dialog, cancels a running contact sync and allows it to be interrupted,
     * and empties both lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        if (mSyncContactbook != null && !mSyncContactbook.isCancelled())
            mSyncContactbook.cancel(true);
        if (mInviteeList != null && mInviteeList.size() > 0)
            mInviteeList.clear();
        if (mAlreadyInvitedArrayList != null && mAlreadyInvitedArrayList.size() > 0)
            mAlreadyInvitedArrayList.clear();
    }

    /**
     * Every failed web request, whatever its tag, shows the same connection error.
     */
    @Override
    public void onRequestFailed(String connectionTag, String failMessage) {
        AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
    }

    /**
     * Only the first result, READ_CONTACTS, is checked, so a denied WRITE_CONTACTS is ignored.
     * When permission is granted and the device is online, a sync starts and the spinner keeps
     * running for later code to stop; every other outcome stops the spinner here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACT: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtils.isConnectedToInternet(mActivity)) {
                        fetchContacts();
                        return;
                    } else {
                        AppUtils.showInternetFailureDialog(mActivity);
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
        }
    }

    @Override
    public void onRequestSuccessful(String connectionTag, String response) {
        // Only tag 100UV is handled; other tags on the shared callback are ignored.
        switch (connectionTag) {
            case "100UV":
                processInvitePayload(response);
                break;
        }
    }

    @Override
    public void requestData(String connectionTag, String connectionRequest) {

    }


    /**
     * Merges stored contacts into the current list in place. An entry with the same phone and name
     * (name ignoring case) gets its registered flag and image refreshed and keeps its selection.
     * Unseen contacts are appended as stored, and entries no longer stored stay in the list. It
     * then sorts and partitions like createPickRecipientsList. OnContactSyncSuccessfull picks this
     * path only when mInviteeList is non-empty.
     */
    public void updatePickRecipients() {
        String phoneNo = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");

        try {
            ArrayList<ContactBean> mSyncedContacts = mDataSource.getAllContacts();
            if (mSyncedContacts == null)
                return;
            Iterator<ContactBean> iterator = mSyncedContacts.iterator();
            while (iterator.hasNext()) {
                ContactBean c = iterator.next();
                if (c.getPhoneNo().equalsIgnoreCase(phoneNo)) {
                    iterator.remove();
                }
            }
            for (ContactBean contact : mSyncedContacts) {

                boolean exixts = false;
                for (ContactBean bean : mInviteeList) {
                    if (contact.getPhoneNo().equals(bean.getPhoneNo()) && contact.getName().equalsIgnoreCase(bean.getName())) {
                        exixts = true;
                        bean.setRegistered(contact.isRegistered());
                        bean.setbArray_image(contact.getbArray_image());
                        break;
                    }
                }
                if (!exixts) {
                    mInviteeList.add(contact);
                }
            }
            try {
                Collections.sort(mInviteeList, new Comparator<ContactBean>() {
                    @Override
                    public int compare(ContactBean lhs, ContactBean rhs) {
                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                });
            } catch (Exception e) {
            }
            ArrayList<ContactBean> registeredContacts = new ArrayList<ContactBean>();
            ArrayList<ContactBean> unregisteredContacts = new ArrayList<ContactBean>();
            for (ContactBean contact : mInviteeList) {
                if (contact.isRegistered()) {
                    registeredContacts.add(contact);
                } else {
                    unregisteredContacts.add(contact);
                }
            }

            // Cleared and refilled rather than replaced, so the same ArrayList given to the
            // adapter now holds the new order for notifyDataSetChanged in UpdateAsync.
            if (mInviteeList != null && mInviteeList.size() > 0)
                mInviteeList.clear();
            mInviteeList.addAll(registeredContacts);
            mInviteeList.addAll(unregisteredContacts);

        } catch (Exception e) {
        }
    }


}

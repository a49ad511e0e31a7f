/*
 * Lets the user change which contacts receive the HeartBeat passed in the fragment arguments, then
 * saves the new recipient list to the local database. Once the views are bound, the screen
 * registers itself as the contact-sync callback and checks the contacts permission. With
 * permission granted, a pull-to-refresh first runs a contact sync. A plain load goes straight to
 * UpdateContactsAsync, which rebuilds mContactList from the database and keeps the current
 * selection. A successful sync re-enters that same reload path, and a failed sync shows an alert.
 * The Done button collects the selected entries into UpdateHeartBeat, which writes them and closes
 * the screen.
 */
package com.renrelio.hybrid.heartbeat;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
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
import android.widget.ImageButton;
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

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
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
import java.util.List;

public class UpdateRecipientScreen extends BaseFragment implements View.OnClickListener, SyncContactsApiCallback {

    /**
     * Request code that tags the contacts permission request so onRequestPermissionsResult can
     * recognise the answer; READ_CONTACTS and WRITE_CONTACTS are requested together under it.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_CONTACT = 34;
    /**
     * Assigned to this instance in findViews, so it refers to the most recently set-up screen.
     */
    public static UpdateRecipientScreen sUpdateRecipientScreen;
    private Activity mActivity;
    @BindView(R.id.lv_renrelioContact)
    RecyclerView mRecyclerView;
    @BindView(R.id.bt_inviteFriends)
    Button mInviteFriendsButton;
    @BindView(R.id.bt_done)
    Button mDoneButton;
    @BindView(R.id.bt_back)
    Button mBackButton;
    @BindView(R.id.ib_Cancel)
    ImageButton mCloseImageButton;
    @BindView(R.id.et_recipentName)
    EditText mSearchEditText;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    /**
     * Backs the adapter. It starts empty, is seeded from the heartbeat's recipients on the first
     * load, and is then replaced by the full database list with the selection carried over. It is
     * cleared in onDestroy.
     */
    private ArrayList<ContactBean> mContactList = new ArrayList<ContactBean>();
    private SelectedContactsAdapter mAdapter;
    private SyncContacts_Invitee mSyncContacts_Invitee;
    /**
     * Read from the arguments under the key "HeartBeat". Both updateContacts and UpdateHeartBeat
     * dereference it, so the bundle must carry it.
     */
    private HeartBeat mHeartbeat;
    private DataSource mDataSource;
    private InputMethodManager imm;
    private SyncContactbook mSyncContactbook;
    private SyncContactsApiLookup mSyncContactsApiLookup;
    /**
     * Kept so onDestroy can cancel the latest reload.
     */
    private UpdateContactsAsync updateContactsAsync;

    public UpdateRecipientScreen() {

    }

    /**
     * An AsyncTask instance can run only once, so each reload builds a new one. The field is
     * overwritten, so only the newest task is reachable for cancelling.
     */
    private void callUpdateContacts() {
        updateContactsAsync = new UpdateContactsAsync();
        AppUtils.executeAsyncTask(updateContactsAsync);
    }

    /**
     * Used only while the refresh indicator is showing, so a pull-to-refresh syncs the device
     * contacts before the list is reloaded.
     */
    private void fetchContacts() {
        mSyncContacts_Invitee = new SyncContacts_Invitee(mActivity);
        AppUtils.executeAsyncTask(mSyncContacts_Invitee);
    }

    /**
     * Runs after ButterKnife has bound the fields, and uses mActivity, which onCreateView sets
     * first. It ends by starting the first permission check and load.
     */
    private void findViews(View view) {
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The value 1 is the vertical orientation constant, which matches the vertical
        // LinearLayoutManager.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        mDoneButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mInviteFriendsButton.setOnClickListener(this);
        mCloseImageButton.setOnClickListener(this);
        sUpdateRecipientScreen = this;

        mSearchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                            return true;
                        }
                        return false;
                    }
                });

        mSearchEditText.addTextChangedListener(mSearchTw);
        // Replaces the listener above: also hides the keyboard on search/done/enter
        mSearchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // && binds tighter than ||, so the event checks apply only to the Enter
                        // case. The search and done actions match even when event is null.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                            // Failures while hiding the keyboard are ignored. Returning true
                            // consumes the action, so the editor skips its default handling.
                            try {
                                imm.hideSoftInputFromWindow(mSearchEditText
                                        .getWindowToken(), 0);
                            } catch (Exception e) {
                            }

                            return true;
                        }
                        return false;
                    }
                });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turning the indicator on is what makes getReadContactPermission and
                // onRequestPermissionsResult choose fetchContacts, the sync, instead of a plain
                // reload.
                mSwipeRefreshLayout.setRefreshing(true);
                getReadContactPermission();
            }
        });
        // The first load. The indicator is off here, so with permission already held this goes to
        // callUpdateContacts.
        getReadContactPermission();
    }

    /**
     * Filters the list on every keystroke, passing the lower-cased text to the adapter's filter.
     */
    private TextWatcher mSearchTw = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // A field holding only a single space is emptied. setText re-enters onTextChanged with
            // "", which filters with an empty string.
            if (s.toString().equals(" ")) {
                mSearchEditText.setText("");
            } else {
                // The adapter is null until the first UpdateContactsAsync finishes. Text typed
                // before then is applied in that task's onPostExecute.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(s.toString().toLowerCase());

                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * The bundle is expected to hold a Serializable HeartBeat under "HeartBeat", which
     * onCreateView reads.
     */
    public static UpdateRecipientScreen newInstance(Bundle bundle) {
        UpdateRecipientScreen fragment = new UpdateRecipientScreen();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void OnContactSyncFailed() {
        // The dialog and the refresh indicator are touched through runOnUiThread, so this callback
        // can arrive on any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_sync_contacts));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void OnContactSyncSuccessfull() {
        // A successful sync only reloads from the database. The refresh indicator stays on until
        // UpdateContactsAsync's onPostExecute turns it off.
        callUpdateContacts();
    }

    /**
     * Builds a share chooser from a base email-type intent plus explicit, labelled intents for
     * selected messaging apps found among the text/plain share handlers.
     */
    public void inviteFriends() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_extra_text_long));
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_extra_subject));
        share.setType("message/rfc822");
        PackageManager packageManager = mActivity.getPackageManager();

        // Used only to query which activities accept a text/plain ACTION_SEND. It is never
        // started.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent chooserIntent = Intent.createChooser(share, getResources().getString(R.string.share_chooser_text));
        List<ResolveInfo> resolvedInfoActivities = packageManager.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resolvedInfoActivities.size(); i++) {
            ResolveInfo ri = resolvedInfoActivities.get(i);
            String packageName = ri.activityInfo.packageName;
            // Pins the base share intent to an email package. If several packages match, the last
            // one in the loop wins.
            if (packageName.contains("android.email")) {
                share.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") ||
                    packageName.contains("mms") || packageName.contains("android.gm")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("twitter")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_extra_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_extra_text_short));


                } else if (packageName.contains("facebook") || packageName.contains("mms")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_extra_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_extra_text_short));
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_extra_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_extra_text_long));
                    intent.setType("message/rfc822");
                }

                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(packageManager), ri.icon));

            } else {

                // These two packages must match exactly, while whatsapp is a substring match. Any
                // other handler is not added as an extra target.
                if (packageName.equalsIgnoreCase("com.google.android.apps.plus") || packageName.equalsIgnoreCase("com.google.android.talk") || packageName.contains("whatsapp")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_extra_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_extra_text_short));
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(packageManager), ri.icon));
                }

            }

        }

        // EXTRA_INITIAL_INTENTS puts these labelled intents into the chooser alongside the targets
        // of the base share intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

        startActivity(chooserIntent);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mInviteFriendsButton)) {
            inviteFriends();
        } else if (view.equals(mDoneButton)) {
            // An empty list and a list with nothing selected both show the same toast. Saving
            // needs at least one selected contact.
            if (mContactList != null && mContactList.size() > 0) {
                boolean isSelected = false;
                // The scan does not stop at the first match, so it walks the whole list.
                for (int i = 0; i < mContactList.size(); i++) {
                    if (mContactList.get(i).isSelected()) {
                        isSelected = true;
                    }
                }
                if (isSelected) {
                    AppUtils.executeAsyncTask(new UpdateHeartBeat());
                } else {
                    AppUtils.showToast(mActivity.getString(R.string.youmustselectatleastonerecipient), mActivity);
                }
            } else {
                AppUtils.showToast(mActivity.getString(R.string.youmustselectatleastonerecipient), mActivity);

            }
        } else if (view.equals(mCloseImageButton) || view.equals(mBackButton)) {
            ((BaseActivity) mActivity).removeCurrentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: mActivity and the bound fields must exist before findViews, which
        // uses both.
        View view = inflater.inflate(R.layout.layout_recipientlist_2, container, false);
        mActivity = getActivity();
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            mHeartbeat = (HeartBeat) getArguments().getSerializable("HeartBeat");
        }
        mSyncContactsApiLookup = SyncContactsApiLookup.getInstance();
        // Registers this screen so sync success and failure come back to it.
        mSyncContactsApiLookup.setSyncContactsApiCallback(this);

        mDataSource = DataSource.getInstance(mActivity);
        findViews(view);
        ((BaseActivity) mActivity).setPageTitle(getString(R.string.update_qbeat));
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels each tracked background task with interruption. The list is cleared so the
        // adapter holds no entries after destruction.
        super.onDestroy();
        if (mSyncContactbook != null && !mSyncContactbook.isCancelled()) {
            mSyncContactbook.cancel(true);
        }
        if (updateContactsAsync != null && !updateContactsAsync.isCancelled()) {
            updateContactsAsync.cancel(true);
        }
        if (mContactList != null && mContactList.size() > 0) {
            mContactList.clear();
        }
        if (mSyncContacts_Invitee != null && !mSyncContacts_Invitee.isCancelled()) {
            mSyncContacts_Invitee.cancel(true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Mirrors the granted branch of getReadContactPermission. On a denial or an
                    // empty result, nothing further runs.
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        fetchContacts();
                    } else {
                        callUpdateContacts();
                    }
                }
            }
        }
    }


    /**
     * This runs on the background thread of UpdateContactsAsync; the refill of mContactList, which
     * the adapter reads on the UI thread, is posted to the UI thread, and the adapter is only
     * notified in onPostExecute.
     */
    public void updateContacts() {
        // The full contact list, read from the database on the background thread.
        ArrayList<ContactBean> mContactsList = mDataSource.getAllContacts();
        // Only on the first load: seeds the selection from the heartbeat's recipients. Each
        // non-placeholder recipient is looked up by phone and name and marked selected, and
        // getContact must find every one. Later reloads reuse the user's current selection
        // instead.
        if (mContactList.size() <= 0) {
            List<ContactBean> mRecipientList = mHeartbeat.getRecipientlist();
            for (ContactBean mContactBean : mRecipientList) {
                if (!mContactBean.isEmptyContact()) {
                    ContactBean mBean = mDataSource.getContact(mContactBean.getPhoneNo(), mContactBean.getName());
                    mBean.setSelected(true);
                    mContactList.add(mBean);
                }
            }
        }
        // Carry the current selection over to the freshly loaded contacts
        final ArrayList<ContactBean> mClonedContactList = new ArrayList<>();
        // Matches on phone and name, ignoring case. For example, database "Ann"/"555" matches a
        // list entry "ann"/"555" and takes its selected flag. If several entries match, the last
        // one wins. A database contact with no match keeps the flag getAllContacts gave it.
        for (ContactBean mBeans : mContactsList) {
            for (ContactBean mContactBeans : mContactList) {
                if (mBeans.getPhoneNo().equalsIgnoreCase(mContactBeans.getPhoneNo())
                        && mBeans.getName().equalsIgnoreCase(mContactBeans.getName())) {
                    mBeans.setSelected(mContactBeans.isSelected());
                }
            }
            mClonedContactList.add(mBeans);
        }

        // Posted before doInBackground returns, so on the main looper it runs ahead of
        // onPostExecute. The adapter is then notified about the already swapped list.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContactList != null && mContactList.size() > 0) {
                    mContactList.clear();
                }
                mContactList.addAll(mClonedContactList);
            }
        });

    }

    /**
     * Saves the edited recipients. The selection is read on the UI thread in onPreExecute, the
     * database write happens in doInBackground, and the outcome is handled in onPostExecute.
     */
    public class UpdateHeartBeat extends AsyncTask<String, String, Integer> {
        ProgressDialog progressDialog;
        ArrayList<ContactBean> mContacts = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... strings) {
            // The recipient list always ends with an empty placeholder contact
            ContactBean mEmptyContact = new ContactBean();
            mEmptyContact.setName("");
            mEmptyContact.setPhoneNo("");
            mEmptyContact.setEmptyContact(true);
            mContacts.add(mEmptyContact);
            mHeartbeat.setRecipientlist(mContacts);
            return mDataSource.updateHeartBeat(mHeartbeat);
        }

        @Override
        protected void onPostExecute(Integer mUpdatedHeartBeat) {
            super.onPostExecute(mUpdatedHeartBeat);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A positive result from updateHeartBeat counts as success. HeartBeatScreen is then
            // refreshed through its static instance before this screen is removed. Otherwise a
            // toast is shown and the screen stays open.
            if (mUpdatedHeartBeat > 0) {
                HeartBeatScreen.sHeartBeatScreen.updateAdapter(mHeartbeat);
                ((BaseActivity) mActivity).removeCurrentFragment();
            } else {
                AppUtils.showToast(mActivity.getString(R.string.qrydecouldnotcreated), mActivity);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown with an empty title and message, and dismissed in onPostExecute.
            progressDialog = ProgressDialog.show(mActivity, "", "");
            // mContactList is refilled on the UI thread, so the selection is read here too.
            for (int i = 0; i < mContactList.size(); i++) {
                if (mContactList.get(i).isSelected()) {
                    // When the heartbeat has a non-empty group id, each selected contact is also
                    // flagged as selected manually before being saved.
                    if (mHeartbeat.getGroup_id() != null && mHeartbeat.getGroup_id().length() > 0) {
                        mContactList.get(i).setSelectedManually(true);
                    }
                    mContacts.add(mContactList.get(i));
                }
            }
        }
    }

    /**
     * There are three paths. With permission granted, it loads, syncing first if a refresh is
     * showing. With a rationale due, it shows the explanation dialog, which then requests.
     * Otherwise it requests directly.
     */
    private void getReadContactPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                fetchContacts();
            } else {
                callUpdateContacts();
            }
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                provideReadContactExplanation();
            } else {
                ActivityCompat
                        .requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                                MY_PERMISSIONS_REQUEST_READ_CONTACT);
            }
        }
    }

    //Provide Explanations
    private void provideReadContactExplanation() {
        // Only the "ok" button issues the permission request.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(R.string.read_contact_permission_explanation));
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActivityCompat
                        .requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                                MY_PERMISSIONS_REQUEST_READ_CONTACT);
            }
        });
        builder.show();
    }

    /**
     * Reloads the list. updateContacts runs in the background and the UI is refreshed afterwards.
     */
    private class UpdateContactsAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            updateContacts();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The list view is hidden while there are no contacts.
            if (mContactList != null && mContactList.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                // The adapter wraps mContactList itself, so later refills show up after
                // notifyDataSetChanged.
                mAdapter = new SelectedContactsAdapter(mActivity, mContactList);
                mRecyclerView.setAdapter(mAdapter);
            }
            // Reapplies the current search after a reload. The text is trimmed, so a field holding
            // only whitespace leaves the list unfiltered.
            String mSearchStr = mSearchEditText.getText().toString().trim();
            if (mSearchStr != null) {
                if (mSearchStr.length() > 0) {
                    mAdapter.getFilter().filter(mSearchStr);

                }
            }
            // Turns the indicator off for the first load, a plain reload, and a pull-to-refresh
            // alike.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}

/*
 * Shows a trip's source, destination and driver bids, lets the user choose one bid and enter a
 * pickup, then sends a booking request through the web service. onCreateView reads the
 * AutoRideBean from the arguments, and setData shows either the error text or the bids via
 * RideOptionsAdapter, whose radio taps set the checked flag on the bean's own DriverBid objects.
 * onBookRideButtonClick validates the input before requestAutoRide sends command 301.
 * onRequestSuccessful then either alerts the server's error or shows a dialog that passes the
 * reply and trip id to AutoRideActivity.loadFragment. The trip's stored notification is deleted
 * after a confirmed booking, or on destroy when an error was shown.
 */
package com.renrelio.hybrid.autoride;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.NotificationHolder;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.customwidgets.ExpandableHeightListView;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.websocket.WSConnection_Universal;

import java.util.ArrayList;

public class AutoRideRequestFragment extends BaseFragment implements WebApiCallback {


    /**
     * Key for the bean in both AutoRideActivity's intent extras and this fragment's arguments.
     */
    public static String sAUTORIDEBEAN = "smsridebean";
    /**
     * Sent as the first request parameter and compared against the command that comes back in
     * replies.
     */
    private final String BOOKAUTOCOMMAND = "301";

    /**
     * Field separator for the booking payload and for splitting "NOK" replies.
     */
    private final String char14 = AppUtils.char14;
    @BindView(R.id.lvRideOptions)
    ExpandableHeightListView mRideOptionsListView;
    @BindView(R.id.btBookRide)
    Button mBookRideButton;
    @BindView(R.id.tvSource)
    TextView mSourceTextView;
    @BindView(R.id.tvDestination)
    TextView mDestinationTextView;
    @BindView(R.id.tvTripId)
    TextView mTripIdTextView;
    @BindView(R.id.etPickup)
    EditText mPickupEditText;
    @BindView(R.id.llDataContainer)
    LinearLayout mDataContainerLinearLayout;
    @BindView(R.id.tvNoDriver)
    TextView mNoDriverTextView;
    private String mTripId;
    /**
     * Set to null in onDetach; onRequestSuccessful checks it to ignore replies that arrive after
     * detaching.
     */
    private Activity mActivity;
    @SuppressWarnings("unused")
    private NotificationHolder mNotificationHolder;
    private AutoRideBean mAutoRideBean;
    private RideOptionsAdapter mAdapter;
    private WebApiLookup mWebApiLookup;
    /**
     * Set by onBookRideButtonClick just before requestAutoRide reads its sequence.
     */
    private DriverBid mSelectedRideOption;
    private PreferencesManager mPreferencesManager;
    private DataSource mDataSource;

    public AutoRideRequestFragment() {
    }

    public static AutoRideRequestFragment newInstance(Bundle bundle) {

        AutoRideRequestFragment autoRideRequestFragment = new AutoRideRequestFragment();
        autoRideRequestFragment.setArguments(bundle);
        return autoRideRequestFragment;
    }

    /**
     * Payload is six fields joined by five char14 separators: phone, OS type, registration id,
     * chosen bid sequence, trip id and trimmed pickup; missing preferences become empty strings.
     * Needs mSelectedRideOption and mAutoRideBean to be set.
     */
    private void requestAutoRide() {

        AppUtils.executeAsyncTask(new WSConnection_Universal(mActivity, this, true, AppUtils.WebURI.wsURI_AUTORIDE),
                new String[]{BOOKAUTOCOMMAND,
                mPreferencesManager.getStringValue(AppUtils.USERPHONE, "") + char14
                        + getString(R.string.ostype) + char14
                        + mPreferencesManager.getStringValue(AppUtils.reg_id, "") + char14
                        + mSelectedRideOption.getSequence() + char14
                        + mAutoRideBean.getTripId() + char14
                        + mPickupEditText.getText().toString().trim()});
    }

    private void setData(AutoRideBean autoRideBean) {

        // Kept separately so the success dialog can pass the trip id on to the info screen.
        mTripId = autoRideBean.getTripId();
        mTripIdTextView.setText(autoRideBean.getTripId());
        mSourceTextView.setText(autoRideBean.getSource());
        mDestinationTextView.setText(autoRideBean.getDestination());

        // Registers this fragment as the callback on the shared WebApiLookup instance.
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);

        ArrayList<DriverBid> list = autoRideBean.getRideOptionList();
        // A null or empty error shows the bid list; any other text hides the data container and
        // the book button and shows the error.
        if (autoRideBean.getError() != null && autoRideBean.getError().length() > 0) {
            mDataContainerLinearLayout.setVisibility(View.GONE);
            mNoDriverTextView.setVisibility(View.VISIBLE);
            mNoDriverTextView.setText(autoRideBean.getError());
            mBookRideButton.setVisibility(View.GONE);
        } else {
            // The adapter gets the bean's own list, so selections made in the list can be read
            // back from mAutoRideBean.
            mAdapter = new RideOptionsAdapter(mActivity, list);
            mRideOptionsListView.setAdapter(mAdapter);
            mDataContainerLinearLayout.setVisibility(View.VISIBLE);
            mNoDriverTextView.setVisibility(View.GONE);
        }
    }

    private void showRideSuccessDialog(final String data) {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.app_name)
                .setMessage(
                        getString(R.string.trip_booked_successfully)
                )
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the trip's stored notification once the booking is confirmed,
                        // after first checking that it exists.
                        if (mAutoRideBean != null && mDataSource.isNotificationExist(mAutoRideBean.getTripId()))
                            mDataSource.deleteNotification(mAutoRideBean.getTripId());

                        dialog.dismiss();
                        // The keys "data" and "tripid" match what AutorideInfoFragment reads.
                        Bundle bundle = new Bundle();
                        bundle.putString("data", data);
                        bundle.putString("tripid", mTripId);


                        ((AutoRideActivity) getActivity()).loadFragment(bundle, "ridebooked");
                    }
                })
                .show();
    }

    @OnClick(R.id.btBookRide)
    public void onBookRideButtonClick() {

        int messageId = 0;
        boolean isSelected = false;
        String pickupStr = mPickupEditText.getText().toString();
        // The first test uses the untrimmed text, so "   " passes it but then fails the trimmed
        // test with the length message. The trimmed pickup must exceed 6 characters: "Gate 12" (7)
        // passes, "Gate 1" (6) does not.
        if (pickupStr != null && pickupStr.length() > 0) {
            if (pickupStr.trim().length() > 6) {
                // The loop does not stop at a match, so the last checked bid wins; the adapter
                // keeps at most one checked anyway.
                for (int i = 0; i < mAutoRideBean.getRideOptionList().size(); i++) {
                    if (mAutoRideBean.getRideOptionList().get(i).isChecked()) {
                        isSelected = true;
                        mSelectedRideOption = mAutoRideBean.getRideOptionList().get(i);
                    }
                }
                if (isSelected) {
                    requestAutoRide();
                } else {
                    messageId = R.string.select_driver_first;
                    AppUtils.showToast(getString(messageId), mActivity);
                }
            } else {
                messageId = R.string.pickuplocation_must_morethan;
                AppUtils.showToast(getString(messageId), mActivity);
            }
        } else {
            messageId = R.string.enter_pickup_first;
            AppUtils.showToast(getString(messageId), mActivity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_booksmsride, container, false);
        mActivity = getActivity();

        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            // The bean stays null without arguments, and then setData is skipped.
            mAutoRideBean = (AutoRideBean) getArguments().getSerializable(sAUTORIDEBEAN);
        }

        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        mDataSource = DataSource.getInstance(mActivity);

        mRideOptionsListView.setExpanded(true);

        if (mAutoRideBean != null)
            setData(mAutoRideBean);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the stored notification only when this screen showed an error.
        if (mAutoRideBean != null && mAutoRideBean.getError() != null && mAutoRideBean.getError().length() > 0) {
            if (mDataSource.isNotificationExist(mAutoRideBean.getTripId()))
                mDataSource.deleteNotification(mAutoRideBean.getTripId());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void requestData(String action, String data) {

    }

    @Override
    public void onRequestSuccessful(String action, String data) {

        // Replies are "command~rest"; the limit of 2 keeps any later "~" in the rest, so "301~A~B"
        // gives command "301" and readData "A~B".
        String command = data.split("~", 2)[0];
        String readData = data.split("~", 2)[1];

        if (mActivity == null)
            return;

        // A reply with any other command makes this fragment send the booking request again.
        if (!command.equalsIgnoreCase(BOOKAUTOCOMMAND)) {
            requestAutoRide();
            return;
        }

        if (readData != null) {
            // Any reply containing "NOK" counts as an error, and its second char14 field is shown;
            // any other reply is passed whole to the success dialog.
            if (readData.contains("NOK")) {
                String parts[] = readData.split(char14);
                AppUtils.showAlertDialog(mActivity, parts[1]);
            } else {
                showRideSuccessDialog(readData);
            }
        }
    }

    @Override
    public void onRequestFailed(String action, String data) {

    }

    /**
     * Lists the driver bids with one radio button per row. Selection is stored on each DriverBid,
     * not in the views, so it survives view recycling.
     */
    @SuppressLint("InflateParams")
    public class RideOptionsAdapter extends BaseAdapter {

        private ArrayList<DriverBid> mRideOptionsList;
        private LayoutInflater mInflater;
        private Activity mActivity;

        public RideOptionsAdapter(Activity activity, ArrayList<DriverBid> list) {
            super();
            mActivity = activity;
            mRideOptionsList = list;
            mInflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mRideOptionsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRideOptionsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; the holder saves repeated
            // findViewById calls on reuse.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.driveritem, null);
                holder.serialNo = (TextView) view.findViewById(R.id.tvSerialNo);
                holder.availableTime = (TextView) view.findViewById(R.id.tvAvailableTime);
                holder.bidPrice = (TextView) view.findViewById(R.id.tvBidPrice);
                holder.radioButton = (RadioButton) view.findViewById(R.id.rbSelect);

                LinearLayout root = (LinearLayout) view.findViewById(R.id.llParent);

                view.setTag(holder);
            } else {

                holder = (ViewHolder) view.getTag();
            }

            DriverBid driverBid = mRideOptionsList.get(position);

            holder.serialNo.setText(driverBid.getSequence());
            holder.bidPrice.setText(driverBid.getDriverBid());
            holder.availableTime.setText(driverBid.getAvailableTime());

            // The checked state is reset from the model on every bind, because a recycled view
            // still shows its previous row's state.
            holder.radioButton.setChecked(driverBid.isChecked() ? true : false);

            // Listeners are set again on every bind so they use this row's position rather than a
            // recycled one's.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setItemChecked(position);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setItemChecked(position);
                }
            });

            return view;
        }

        /**
         * Single selection: checks the tapped row, unchecks every other row, then redraws. Tapping
         * row 1 of three leaves flags false, true, false.
         */
        private void setItemChecked(int position) {
            int size = mRideOptionsList.size();
            for (int i = 0; i < size; i++) {
                DriverBid driverBid = mRideOptionsList.get(i);
                if (i == position) {
                    driverBid.setIsChecked(true);
                } else {
                    driverBid.setIsChecked(false);
                }
            }
            notifyDataSetChanged();
        }

        class ViewHolder {
            protected TextView serialNo;
            protected TextView availableTime;
            protected TextView bidPrice;
            protected RadioButton radioButton;
        }
    }

}

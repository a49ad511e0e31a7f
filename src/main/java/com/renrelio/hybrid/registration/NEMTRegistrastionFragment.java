package com.renrelio.hybrid.registration;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Brokerage;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.DOBPickerFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.ServerUrl;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NEMTRegistrastionFragment extends BaseFragment implements WebApiCallback {
    @BindView(R.id.et_DOB)
    EditText etDob;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    private HomeScreen mActivity;
    public static NEMTRegistrastionFragment sNEMTNemtRegistrastionFragment;
    public static RegisterUserFragment mRegisterUserFragment;
    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    private String brokerageListCommand = "40SU";
    private String char14 = Character.toString((char) 14);
    private boolean isRegisterDeviceFailDialogShowing = false;
    private int mSelectedStatePosition = -1;
    private int tryRegisterDeviceCount = 0;
    @BindView(R.id.spinnerBrokerage)
    Spinner spBrokerage;
    @BindView(R.id.et_MMIS)
    EditText etMedicaId;
    @BindView(R.id.cb_medicaid)
    CheckBox mCheckBoxMedicaid;
    @BindView(R.id.cb_paratransit)
    CheckBox mCheckBoxParatransit;
    @BindView(R.id.cb_others)
    CheckBox mCheckBoxOthers;
    @BindView(R.id.cb_medicaid_pt)
    CheckBox mCheckBoxMedicaidPt;
    @BindView(R.id.cb_pt_pt)
    CheckBox mCheckBoxPratransitPt;
    @BindView(R.id.cb_others_pt)
    CheckBox mCheckBoxOthersPt;
    @BindView(R.id.spinnerBrokerageParatransit)
    Spinner spParatransit;
    private RelativeLayout mRlMedicade, mRlParatransit;
    private LinearLayout mRlOthes;
    private int mSelectedParatransitPosition = -1;
    @BindView(R.id.et_pt_name)
    EditText etParatransitClientName;
    ArrayList<Brokerage> brokerages = new ArrayList<>();


    public static NEMTRegistrastionFragment newInstance(Bundle args) {
        NEMTRegistrastionFragment nemtRegistrastionFragment = new NEMTRegistrastionFragment();
        nemtRegistrastionFragment.setArguments(args);
        return nemtRegistrastionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_nemtregister, null);
        ButterKnife.bind(this, view);
        sNEMTNemtRegistrastionFragment = this;
        mActivity = (HomeScreen) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        setRequireActionBar(true);
        init();
        initView(view);
        mWebApiLookup = WebApiLookup.getInstance();
        mWebApiLookup.setWebApiCallback(this);
        mActivity.setPageTitle("Transport Services Registration");
        processBrokerageListRequest();
        return view;
    }

    private void init() {
        spBrokerage.setPrompt("Select brokerage");
        List<String> categories = new ArrayList<>();
        categories.add("Select brokerage");
        categories.add("Montachusett Regional Transit Authority(MRTA)");
        categories.add("Franklin Regional Transit Authority(FRTA)");
        categories.add("Center Area Tranportation Autority(CATA)");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v;

                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                } else {
                    v = super.getDropDownView(position, null, parent);
                }


                parent.setVerticalScrollBarEnabled(false);
                return v;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBrokerage.setAdapter(dataAdapter);
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                mSelectedStatePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };
        if (mSelectedStatePosition != -1)
            spBrokerage.setSelection(mSelectedStatePosition);

        spBrokerage.setOnItemSelectedListener(listener);

        spBrokerage.setVisibility(View.VISIBLE);
        spBrokerage.setAdapter(dataAdapter);

    }

    private void initBrokerageList() {
        String resp[] = mPreferencesManager.getStringValue(AppUtils.BROKERAGELIST, "").split("~");
        String brokerageListPayload = resp.length > 1 ? resp[1] : mActivity.getString(R.string.no_data_found);
        if (brokerageListPayload.equalsIgnoreCase(mActivity.getString(R.string.nok)) ||
                brokerageListPayload.equalsIgnoreCase(mActivity.getString(R.string.no_data_found))) {

        } else {
            String brokerageInfo[] = brokerageListPayload.split(AppUtils.char15);
            for (String info : brokerageInfo) {
                String[] field = info.split(AppUtils.char14);
                Brokerage brokerage = new Brokerage();
                for (int ii = 0; ii < field.length; ii++) {
                    switch (ii) {
                        case 0:
                            brokerage.setPostId(field[ii]);
                            break;
                        case 1:
                            brokerage.setSiteId(field[ii]);
                            break;
                        case 2:
                            brokerage.setSiteName(field[ii]);
                            break;
                        case 3:
                            brokerage.setSiteUrl(field[ii]);
                            break;
                    }
                }
                if (brokerage.getSiteUrl() != null && brokerage.getSiteUrl().length() > 0)
                    brokerages.add(brokerage);
            }
        }
        List<String> categories = new ArrayList<>();
        categories.add("Select brokerage");
        for (Brokerage brokerage : brokerages) {
            categories.add(brokerage.getSiteName() + "(" + brokerage.getSiteId() + ")");
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v;

                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                } else {
                    v = super.getDropDownView(position, null, parent);
                }


                parent.setVerticalScrollBarEnabled(false);
                return v;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBrokerage.setAdapter(dataAdapter);
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                mSelectedStatePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };
        if (mSelectedStatePosition != -1)
            spBrokerage.setSelection(mSelectedStatePosition);

        spBrokerage.setOnItemSelectedListener(listener);

        spBrokerage.setVisibility(View.VISIBLE);
        spBrokerage.setAdapter(dataAdapter);

    }

    private void initParatransitList() {
        List<String> categories = new ArrayList<>();
        categories.add("Choose your area Transit");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v;

                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    v = tv;
                } else {
                    v = super.getDropDownView(position, null, parent);
                }


                parent.setVerticalScrollBarEnabled(false);
                return v;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spParatransit.setAdapter(dataAdapter);
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                mSelectedParatransitPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };
        if (mSelectedStatePosition != -1)
            spParatransit.setSelection(mSelectedStatePosition);

        spParatransit.setOnItemSelectedListener(listener);

        spParatransit.setVisibility(View.VISIBLE);
        spParatransit.setAdapter(dataAdapter);

    }

    private void initView(View view) {
        mRlMedicade = (RelativeLayout) view.findViewById(R.id.rl_rb_medicaid);
        mRlParatransit = (RelativeLayout) view.findViewById(R.id.rl_rb_paratransit);
        mRlOthes = (LinearLayout) view.findViewById(R.id.ll_others);
        mCheckBoxOthers.setClickable(false);
        spBrokerage.setPrompt("Select brokerage");
        spParatransit.setPrompt("Choose your area Transit");
        initParatransitList();
    }

    @OnClick(R.id.et_DOB)
    public void onDOBClick() {
        DOBPickerFragment fragment = new DOBPickerFragment();
        if (etDob.getText() != null && etDob.getText().length() > 0) {
            Bundle b = new Bundle();
            b.putString("selecteddate", etDob.getText().toString());
            fragment.setArguments(b);
        }
        fragment.show(mActivity.getSupportFragmentManager(), "datePicker");
    }

    public void setDateControl(String date) {
        etDob.setText(date);
    }

    @OnClick(R.id.bt_submit)
    public void onSubmitButtonClick() {
        String medicaid = etMedicaId.getText().toString();
        if (medicaid == null || !(medicaid.length() > 0)) {
            AppUtils.showToast("Please enter MedicaId(MMIS Number)", mActivity);
            return;
        }
        String dob = etDob.getText().toString();
        if (dob == null || !(dob.length() > 0)) {
            AppUtils.showToast("Please enter date of birth", mActivity);
            return;
        }
        if (mSelectedStatePosition <= 0) {
            AppUtils.showToast("Please select the broker",mActivity);
            return;
        }
        mPreferencesManager.setValue(AppUtils.MEDICAID, medicaid);
        mPreferencesManager.setValue(AppUtils.DOB, dob);
        mPreferencesManager.setValue(AppUtils.BROKERAGE, mSelectedStatePosition);
        String[] params = new String[]{medicaid, dob};
        AppUtils.executeAsyncTask(new GetData(), params);
    }

    @Override
    public void onRequestSuccessful(String command, String response) {
        switch (command) {
            case "100U":
                processPayload_100U(response);
                break;
            case "40SU":
                processBrokerageListPayload(response);
                break;
        }
    }

    @OnCheckedChanged(R.id.cb_medicaid_pt)
    public void onMedicaidPrimaryTransportationSelected() {
        if (mCheckBoxMedicaidPt.isChecked()) {
            mCheckBoxPratransitPt.setChecked(false);
            mCheckBoxOthersPt.setChecked(false);
            mCheckBoxOthersPt.setClickable(true);
        } else {
            if (!mCheckBoxPratransitPt.isChecked()) {
                mCheckBoxPratransitPt.setChecked(false);
                mCheckBoxOthersPt.setChecked(true);
            }
        }
    }

    @OnCheckedChanged(R.id.cb_medicaid)
    public void onMedicaIdCheckChange() {
        if (mCheckBoxMedicaid.isChecked())
            mRlMedicade.setVisibility(View.VISIBLE);
        else {
            mRlMedicade.setVisibility(View.GONE);
            mCheckBoxMedicaidPt.setChecked(false);
        }

    }

    @OnCheckedChanged(R.id.cb_paratransit)
    public void onParatransitCheckChange() {
        if (mCheckBoxParatransit.isChecked())
            mRlParatransit.setVisibility(View.VISIBLE);
        else {
            mRlParatransit.setVisibility(View.GONE);
            mCheckBoxPratransitPt.setChecked(false);
        }
    }

    @OnCheckedChanged(R.id.cb_others_pt)
    public void onOtherPrimaryTransportationSelected() {
        if (mCheckBoxOthersPt.isChecked()) {
            mCheckBoxOthersPt.setClickable(false);
            mCheckBoxMedicaidPt.setChecked(false);
            mCheckBoxPratransitPt.setChecked(false);
        }
    }

    @OnCheckedChanged(R.id.cb_others)
    public void onOthersCheckChanged() {
        if (mCheckBoxOthers.isChecked())
            mRlOthes.setVisibility(View.VISIBLE);
        else
            mRlOthes.setVisibility(View.GONE);
    }

    @OnCheckedChanged(R.id.cb_pt_pt)
    public void onParatransitPrimaryTransportationSelected() {
        if (mCheckBoxPratransitPt.isChecked()) {
            mCheckBoxMedicaidPt.setChecked(false);
            mCheckBoxOthersPt.setChecked(false);
            mCheckBoxOthersPt.setClickable(true);
        } else {
            if (!mCheckBoxMedicaidPt.isChecked()) {
                mCheckBoxMedicaidPt.setChecked(false);
                mCheckBoxOthersPt.setChecked(true);
            }
        }
    }

    public void RegisterDeviceToAppServer() {

        if (tryRegisterDeviceCount >= 5) {
            if (!isRegisterDeviceFailDialogShowing) {
                isRegisterDeviceFailDialogShowing = true;
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AppUtils.showAlertDialog(mActivity, getString(R.string.oops_not_able_to_connect));
                    }
                });
            }
            return;
        }
        tryRegisterDeviceCount = tryRegisterDeviceCount + 1;


        String reg_id = mPreferencesManager.getStringValue(AppUtils.reg_id, AppUtils.rc_null);
        String device_name = mPreferencesManager.getStringValue(AppUtils.user_device_id, "");
        String isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        String phone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        String password = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "").trim();
        String clientId = mPreferencesManager.getStringValue(AppUtils.USERID, "").trim().toLowerCase();
        String emailId = mPreferencesManager.getStringValue(AppUtils.EMAILID, "").trim();
        String username = mPreferencesManager.getStringValue(AppUtils.USERNAME, "").trim();
        String ptClientId = mPreferencesManager.getStringValue(AppUtils.NEMTCLIENTID, AppUtils.rc_null).trim();
        String regionId = mPreferencesManager.getStringValue(AppUtils.NEMTREGIONID, AppUtils.rc_null).trim();
        String medicaid = mPreferencesManager.getStringValue(AppUtils.MEDICAID, AppUtils.rc_null).trim();
        String dob = mPreferencesManager.getStringValue(AppUtils.DOB, AppUtils.rc_null).trim();
        String postId = mPreferencesManager.getStringValue(AppUtils.NEMTPORTALID, AppUtils.rc_null).trim();
        username = username.replaceAll("'", "''");
        if(device_name.equalsIgnoreCase("000000000000000")){
            device_name="111111111111134";
        }


        String commId = mPreferencesManager.getStringValue(AppUtils.CommId, "...");
        // registration fields separated by the \u000e control character
        String userdetails = device_name + char14 +

                reg_id + char14 +
                getString(R.string.ostype) + char14 +
                isoCode + "." + phone + char14 +
                username + char14 +
                "0" + char14 +
                AppUtils.rc_null + char14 +
                commId + char14 +
                password + char14 +
                clientId + char14 +
                emailId + char14 +
                ptClientId + char14 +
                regionId + char14 +
                medicaid + char14 +
                dob + char14 +
                postId + char14 +
                AppUtils.rc_null;
        userdetails = userdetails.trim();

        connection = new Connection_Universal(mActivity, mActivity, true, AppUtils.WebURI.wsURI_QTAP);
        AppUtils.executeAsyncTask(connection, new String[]{"100U", userdetails});
    }

    private void processBrokerageListPayload(String response) {
        if (response.equalsIgnoreCase(mActivity.getString(R.string.nok)) || response.equalsIgnoreCase(mActivity.getString(R.string.no_data_found))) {
            mPreferencesManager.setValue(AppUtils.BROKERAGELIST, "");
        } else {
            mPreferencesManager.setValue(AppUtils.BROKERAGELIST, response);
        }
        initBrokerageList();
    }

    public void ShowPhoneNumAlreadyRegisteredDialog() {

        AppUtils.showAlertDialog(mActivity, getString(R.string.register_device_nok_notice));

    }

    private void processPayload_100U(String data) {
        String command = null, response = null;
        command = (data.split("~", 2))[0];
        response = (data.split("~", 2))[1];

        final String[] infomationResponse = response.split("\\^");

        if (!command.equalsIgnoreCase("100U")) {
            tryRegisterDeviceCount = 0;
            RegisterDeviceToAppServer();
            return;
        }

        if (infomationResponse != null) {
            if (infomationResponse[0].equalsIgnoreCase("OK")) { //device registered successfully
                String website_version = infomationResponse[1];
                mPreferencesManager.setValue(AppUtils.DEVICE_REGISTERED, "Y");
                mPreferencesManager.setValue(AppUtils.SMSVERIFIED, true);
                mPreferencesManager.setValue(AppUtils.USERTYPE, 1);

                String username = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
                String userphone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
                String userisocode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
                String maskedString = userisocode + "." + userphone;

                mPreferencesManager.setValue(AppUtils.website_version, website_version.trim() + "/");

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StartIntent();

                    }
                });
                return;

            } else if (response.contains("NOK")) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (infomationResponse[0].equalsIgnoreCase("NOK")) {
                            if (infomationResponse.length <= 1) {
                                ShowPhoneNumAlreadyRegisteredDialog();
                                return;
                            } else {
                                AppUtils.showAlertDialog(mActivity, infomationResponse[1]);
                                return;
                            }
                        }
                        AppUtils.showAlertDialog(mActivity, (infomationResponse[1]));
                    }
                });
                return;
            }
        }
        RegisterDeviceToAppServer();
    }

    public void StartIntent() {
        mActivity.clearFragmentStack(0);

        mActivity.loadNEMTApp(0, false);

    }

    Connection_Universal connection;

    @Override
    public void requestData(String command, String data) {
        AppUtils.executeAsyncTask(new Connection_Universal(mActivity, mActivity, true, AppUtils.WebURI.wsURI_QTIP), new String[]{command, data});
    }

    public void processBrokerageListRequest() {
        String data = AppUtils.rc_null;
        requestData(brokerageListCommand, data);

    }

    private class GetData extends AsyncTask<String, String, String> {
        String medicaidId, dateOfBirth;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(mActivity);
            } catch (Exception e) {
            }
        }


        @Override
        protected String doInBackground(String... strings) {
            medicaidId = strings[0];
            dateOfBirth = strings[1];
            Brokerage brokerage = brokerages.get(mSelectedStatePosition - 1);
            String tenantId = brokerage.getSiteId();
            String mUrl = brokerage.getSiteUrl();
            String response = "";
            String nemtUrl = "";
            if (getResources().getBoolean(R.bool.nemtLocalTest)) {
                nemtUrl = getString(R.string.nemt_local_test_host) + "/CallCenter/LogApi.ashx/NEMT?cmd=getclientregioninfo&userid=hbss-cc&tenantid=" + tenantId + "&nemtparam=" + medicaidId + AppUtils.nemtChar14 +
                        dateOfBirth;
            } else
                nemtUrl = mUrl + "cmd=getclientregioninfo&userid=hbss-cc&tenantid=" + tenantId + "&nemtparam=" + medicaidId + AppUtils.nemtChar14 +
                        dateOfBirth;
            try {
                RequestBody body = new FormBody.Builder()
                        .build();
                Response repsonse = AppUtils.post(nemtUrl, body);
                if (repsonse != null)
                    response = repsonse.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            if (response == null || !(response.length() > 0))
                return;
            String responses[] = response.split(AppUtils.nemtChar15);
            if (responses[0].equalsIgnoreCase("NOK")) {
                if (responses[1].equalsIgnoreCase("NO_DATA_FOUND")) {
                    AppUtils.showToast("Invalid MMIS Number/DOB", mActivity);
                } else
                    AppUtils.showToast(responses[1], mActivity);
            } else if (responses[0].equalsIgnoreCase("OK")) {
                if (responses[1] == null || !(responses[1].length() > 0))
                    return;
                String nemtRegistrationInfo[] = responses[1].split("\\" + AppUtils.nemtChar14);
                for (int i = 0; i < nemtRegistrationInfo.length; i++) {
                    switch (i) {
                        case 0:
                            mPreferencesManager.setValue(AppUtils.NEMTCLIENTID, nemtRegistrationInfo[i]);
                            break;
                        case 1:
                            mPreferencesManager.setValue(AppUtils.NEMTCLIENTNAME, nemtRegistrationInfo[i]);
                            break;
                        case 2:
                            mPreferencesManager.setValue(AppUtils.NEMTREGIONID, nemtRegistrationInfo[i]);
                            break;
                        case 3:
                            mPreferencesManager.setValue(AppUtils.MEDICAID, nemtRegistrationInfo[i]);
                            break;
                        case 4:
                            mPreferencesManager.setValue(AppUtils.DOB, nemtRegistrationInfo[i]);
                            break;
                    }
                }
                mPreferencesManager.setValue(AppUtils.TENANTID, brokerages.get(mSelectedStatePosition - 1).getSiteId());
                mPreferencesManager.setValue(AppUtils.NEMTPORTALID, brokerages.get(mSelectedStatePosition - 1).getPostId());
                mPreferencesManager.setValue(AppUtils.BROKERAGE, mSelectedStatePosition);
                mPreferencesManager.setValue(AppUtils.NEMTURL, brokerages.get(mSelectedStatePosition - 1).getSiteUrl());
                if (brokerages.get(mSelectedStatePosition - 1).getPostId().equalsIgnoreCase("cp-martstg")) {
                    ServerUrl.nemtBaseUrl = "https://staging.transit-portal.example/" + mPreferencesManager.getStringValue(AppUtils.nemt_version, "");
                } else if (brokerages.get(mSelectedStatePosition - 1).getPostId().equalsIgnoreCase("cp-mart"))
                    ServerUrl.nemtBaseUrl = "https://transit-portal.example/" + mPreferencesManager.getStringValue(AppUtils.nemt_version, "");
                if (mCheckBoxMedicaidPt.isChecked()) {
                    mPreferencesManager.setValue(AppUtils.HOMESCREENTYPE, 1);
                } else if (mCheckBoxPratransitPt.isChecked()) {
                    mPreferencesManager.setValue(AppUtils.HOMESCREENTYPE, 2);
                } else if (mCheckBoxOthersPt.isChecked()) {
                    mPreferencesManager.setValue(AppUtils.HOMESCREENTYPE, 0);
                }
                tryRegisterDeviceCount = 0;
                RegisterDeviceToAppServer();

            }
        }
    }

}

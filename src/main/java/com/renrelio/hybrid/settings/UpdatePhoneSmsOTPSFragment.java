/*
 * Checks the code typed for a new phone number against AppUtils.smsotpValue and
 * AppUtils.prvotpValue, and on a match posts a 100U request whose payload rebuilds the full device
 * registration from saved preferences with the new ISO code and number. The fragment registers as
 * the WebApiLookup callback on creation and whenever it becomes visible, and the 100U reply
 * decides whether the number is saved and the update flow popped off the back stack.
 */
package com.renrelio.hybrid.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

/**
 * Last step of changing the phone number in settings: the code sent by VerifyNumberDialog is
 * entered, then the device is registered again ("100U") under the user with the new number.
 */
public class UpdatePhoneSmsOTPSFragment extends BaseFragment {

    private Activity mActivity;
    private PreferencesManager mPreferencesManager;
    private EditText etOTP;
    private String phone_number, isdcode, isocode;
    /**
     * Separator between payload fields and between the parts of an error reply.
     */
    private String char14 = AppUtils.char14;

    public static UpdatePhoneSmsOTPSFragment newInstance(Bundle bundle) {
        UpdatePhoneSmsOTPSFragment fragment = new UpdatePhoneSmsOTPSFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_verifysms, container, false);
        mActivity = getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        // Registered again in onFragmentVisible, so replies come to this fragment each time it is
        // shown.
        WebApiLookup.getInstance().setWebApiCallback(this);
        // Arguments with keys phone, isdcode and isocode are required; with no arguments at all
        // this line throws NullPointerException.
        phone_number = getArguments().getString("phone");
        isdcode = getArguments().getString("isdcode");
        isocode = getArguments().getString("isocode");

        ((TextView) view.findViewById(R.id.tv_declaration)).setText(getString(R.string.app_name) + " " + getString(R.string.declaration));
        ((TextView) view.findViewById(R.id.tv_phone)).setText("+" + isdcode + " " + phone_number);
        etOTP = view.findViewById(R.id.et_otp);
        view.findViewById(R.id.bt_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVerifyButtonClick();
            }
        });
        // The edit icon only removes this fragment, going back to the screen beneath to change the
        // number.
        view.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mActivity).removeCurrentFragment();
            }
        });
        setRequireActionBar(true);
        ((BaseActivity) mActivity).setPageTitle("Verify Phone Number");
        return view;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        WebApiLookup.getInstance().setWebApiCallback(this);
    }

    private void onVerifyButtonClick() {
        String otp = etOTP.getText().toString().trim();
        // Empty input is rejected first, so it never matches an empty stored code; the current
        // code is compared before the expired one, both ignoring case.
        if (otp.length() == 0) {
            AppUtils.showToast(getString(R.string.enter_otp), mActivity);
        } else if (otp.equalsIgnoreCase(AppUtils.smsotpValue)) {
            requestData("100U", getRegisterPayload());
        } else if (otp.equalsIgnoreCase(AppUtils.prvotpValue)) {
            AppUtils.showToast(getString(R.string.otp_expired), mActivity);
        } else {
            AppUtils.showToast(getString(R.string.invalid_otp), mActivity);
        }
    }

    private String getRegisterPayload() {
        // Spaces are trimmed and single quotes doubled, e.g. O'Neil becomes O''Neil.
        String username = mPreferencesManager.getStringValue(AppUtils.USERNAME, "").trim().replaceAll("'", "''");
        // Twenty fields in fixed order; the fourth is the ISO code, a dot and the number, e.g.
        // "US.5551234567", and missing preferences fall back to "", rc_null or "...".
        return (mPreferencesManager.getStringValue(AppUtils.user_device_id, "") + char14
                + mPreferencesManager.getStringValue(AppUtils.reg_id, AppUtils.rc_null) + char14
                + getString(R.string.ostype) + char14
                + isocode + "." + phone_number + char14
                + username + char14
                + "0" + char14
                + mPreferencesManager.getStringValue(AppUtils.ImageData, AppUtils.rc_null) + char14
                + mPreferencesManager.getStringValue(AppUtils.CommId, "...") + char14
                + mPreferencesManager.getStringValue(AppUtils.USERPASSWORD, "").trim() + char14
                + mPreferencesManager.getStringValue(AppUtils.USERID, "") + char14
                + mPreferencesManager.getStringValue(AppUtils.EMAILID, "...").trim() + char14
                + mPreferencesManager.getStringValue(AppUtils.NEMTCLIENTID, AppUtils.rc_null).trim() + char14
                + mPreferencesManager.getStringValue(AppUtils.NEMTREGIONID, AppUtils.rc_null).trim() + char14
                + mPreferencesManager.getStringValue(AppUtils.MEDICAID, AppUtils.rc_null).trim() + char14
                + mPreferencesManager.getStringValue(AppUtils.DOB, AppUtils.rc_null).trim() + char14
                + mPreferencesManager.getStringValue(AppUtils.NEMTPORTALID, AppUtils.rc_null).trim() + char14
                + AppUtils.rc_null + char14
                + "TransitApp" + char14
                + "com.example.transport" + char14
                + mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, ""));
    }

    @Override
    public void requestData(String type, String data) {
        // Posts the command and payload on the thread pool through Connection_Universal, passing
        // this fragment along.
        AppUtils.executeAsyncTask(new Connection_Universal(mActivity, this, true, AppUtils.WebURI.wsURI_QTAP), new String[]{type, data});
    }

    @Override
    public void onRequestSuccessful(String requestName, String response) {
        if (requestName.equalsIgnoreCase("100U")) {
            // Takes everything after the first "~", or "" without one; for "100U~OK^x" the first
            // '^' field is "OK", while an empty payload just fails the OK test.
            String payload = response.contains("~") ? response.split("~", 2)[1] : "";
            if (payload.split("\\^")[0].equalsIgnoreCase("OK")) {
                // Number and upper-cased ISO code are saved only on OK, before the alert and
                // before popping back to and including the updatephonefragment entry.
                mPreferencesManager.setValue(AppUtils.USERPHONE, phone_number);
                mPreferencesManager.setValue(AppUtils.USERISOCODE, isocode.toUpperCase());
                AppUtils.showAlertDialog(mActivity, getString(R.string.txt_phone_number_updated));
                ((BaseActivity) mActivity).getSupportFragmentManager()
                        .popBackStack("updatephonefragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else if (payload.contains(char14)) {
                // An error reply must hold char14 before its text; the second char14-separated
                // part is shown.
                AppUtils.showAlertDialog(mActivity, payload.split(char14)[1]);
            } else {
                AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_process_request));
            }
        }
    }

    @Override
    public void onRequestFailed(String requestName, String error) {
        AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
    }
}

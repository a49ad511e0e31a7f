/*
 * Shows the number being verified from the arguments WaitForSmsFragment filled, checks a typed
 * code against the codes held in AppUtils, and on a match tells the live EnterOTPScreen to finish.
 * The resend button opens VerifyNumberDialog again with the same number, ISD and ISO codes and the
 * saved language.
 */
package com.renrelio.hybrid.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

/**
 * Manual code entry once the code was not taken from the SMS in time; the code can also be sent
 * again. A correct code finishes the verification in EnterOTPScreen.
 */
public class SmsVerificationFailed extends BaseFragment {

    private String phone_number, isocode, isdcode;
    private EditText etOTP;

    public static SmsVerificationFailed newInstance(Bundle bundle) {
        SmsVerificationFailed fragment = new SmsVerificationFailed();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_verification_failed, container, false);
        if (getArguments() != null) {
            phone_number = getArguments().getString(WaitForSmsFragment.sPHONE);
            isocode = getArguments().getString(WaitForSmsFragment.sISOCODE);
            isdcode = getArguments().getString(WaitForSmsFragment.sISDCODE);
        }
        ((TextView) view.findViewById(R.id.tv_phone)).setText("+" + isdcode + " " + phone_number);
        etOTP = view.findViewById(R.id.et_otp);
        view.findViewById(R.id.bt_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVerifyButtonClick();
            }
        });
        view.findViewById(R.id.bt_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VerifyNumberDialog(getActivity(), phone_number, isdcode, isocode,
                        PreferencesManager.getInstance(getActivity()).getStringValue(AppUtils.APPDEFAULTLANGUAGE, "")).show();
            }
        });
        return view;
    }

    private void onVerifyButtonClick() {
        String otp = etOTP.getText().toString().trim();
        // Checked first so an empty entry never matches an empty stored code; the current code is
        // tested before the previous one, so it wins if both hold the same value, and both tests
        // ignore case.
        if (otp.length() == 0) {
            AppUtils.showToast(getString(R.string.enter_otp), getActivity());
        } else if (otp.equalsIgnoreCase(AppUtils.smsotpValue)) {
            // EnterOTPScreen.sEnterOTPScreen must still refer to a live screen when a correct code
            // is entered.
            EnterOTPScreen.sEnterOTPScreen.waitfinished();
        } else if (otp.equalsIgnoreCase(AppUtils.prvotpValue)) {
            AppUtils.showToast(getString(R.string.otp_expired), getActivity());
        } else {
            AppUtils.showToast(getString(R.string.invalid_otp), getActivity());
        }
    }
}

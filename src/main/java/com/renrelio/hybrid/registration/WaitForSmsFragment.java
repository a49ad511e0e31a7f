/*
 * Screen shown while the user waits for the verification code. It displays the number, runs a
 * two-minute countdown and compares the typed code with AppUtils.smsotpValue. A match stops the
 * timer and calls EnterOTPScreen.sEnterOTPScreen.waitfinished(). A timeout opens the
 * "verificationfailed" fragment with the same phone, ISO and ISD arguments. The timer starts in
 * findViews during onCreateView and is cancelled in onDestroyView.
 */
package com.renrelio.hybrid.registration;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class WaitForSmsFragment extends BaseFragment {

    @BindView(R.id.edit)
    ImageButton ib_edit;
    @BindView(R.id.tv_declaration)
    TextView tv_declare;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_timeleft)
    TextView tv_timeleft;
    @BindView(R.id.bt_verify)
    Button mVerifyButton;
    @BindView(R.id.rl_progress)
    RelativeLayout rl_progress;
    @BindView(R.id.et_otp)
    EditText etOTP;
    private ProgressBar _progress;

    private CountDownTimer mCountDownTimer;
    private int startTime = 0;
    private Activity mActivity;
    private PreferencesManager mPreferencesManager;
    private String phone_number;
    private String isocode;
    private String isdcode;
    /**
     * Remaining time in milliseconds, starting at 120000; onTick lowers it and formats it into
     * tv_timeleft.
     */
    private int timeleft = 2 * 60 * 1000;

    /**
     * Shared argument keys, used both when reading this fragment's arguments and when building the
     * failure screen's bundle.
     */
    public static String sPHONE = "phone", sISDCODE = "isdcode", sISOCODE = "isocode";

    private SmsVerification smsVerification = SmsVerification._smsverification;

    public static WaitForSmsFragment newInstance(Bundle arg) {
        WaitForSmsFragment fragment = new WaitForSmsFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_verifysms, container, false);
        mActivity = getActivity();
        ButterKnife.bind(this, view);
        // Runs after ButterKnife.bind because it writes to bound views, and it starts the
        // countdown; setData runs after the arguments are read so the number is present.
        findViews(view);
        setRequireActionBar(true);

        if (getArguments() != null) {
            phone_number = getArguments().getString(sPHONE);
            isocode = getArguments().getString(sISOCODE);
            isdcode = getArguments().getString(sISDCODE);
        }
        setData();
        return view;
    }

    private void findViews(View container) {

        tv_declare.setText(getString(R.string.app_name) + " " + getString(R.string.declaration));

        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        // 120000 ms in total with a tick every 1000 ms.
        mCountDownTimer = new CountDownTimer((2 * 60 * 1000), 1000) {
            @Override
            public void onTick(long milliseconds) {
                if (_progress != null) {
                    int prog = _progress.getProgress();
                    _progress.setProgress(prog + 1);
                }
                // Counted down by the field rather than the tick argument; the first tick leaves
                // 119000, which gives 119 seconds and shows "1:59".
                timeleft = timeleft - 1000;
                int seconds = (int) (timeleft / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                // %02d pads the seconds, so 65 seconds left shows "1:05".
                tv_timeleft.setText(String.format("%d:%02d", minutes, seconds));

            }

            @Override
            public void onFinish() {
                loadVerificationFailed();
            }
        }.start();
    }

    private void loadVerificationFailed() {
        Bundle bundle = new Bundle();
        bundle.putString(sPHONE, phone_number);
        bundle.putString(sISOCODE, isocode);
        bundle.putString(sISDCODE, isdcode);
        ((BaseActivity) mActivity).loadFragment(bundle, "verificationfailed");
    }


    private void setData() {
        tv_phone.setText("+" + isdcode + " " + phone_number);
    }

    @OnClick(R.id.bt_verify)
    public void onVerifyButtonClick() {
        Editable editable = etOTP.getText();
        // Empty input shows the enter_otp toast instead of a comparison.
        if(editable!=null && editable.toString().length()>0){
            // Compares the trimmed input with the current code, ignoring case.
            if (editable.toString().trim().equalsIgnoreCase(AppUtils.smsotpValue)) {
                mCountDownTimer.cancel();
                EnterOTPScreen.sEnterOTPScreen.waitfinished();
            } else {
                String message = getString(R.string.invalid_otp);
                // Input that matches the previous code (AppUtils.prvotpValue) gets the otp_expired
                // message instead of invalid_otp.
                if (editable.toString().trim().equalsIgnoreCase(AppUtils.prvotpValue)) {
                    message = getString(R.string.otp_expired);
                }
                AppUtils.showToast(message, mActivity);
            }
        }else{
            AppUtils.showToast(getString(R.string.enter_otp),mActivity);
        }



    }

    @OnClick(R.id.edit)
    public void onEditButtonClick() {
        // Finishes the whole activity, not only this fragment.
        mActivity.finish();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks from writing to destroyed views and keeps onFinish from loading
        // the failure fragment after the view is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroyView();
    }


}

/*
 * Confirmation dialog that shows the phone number with its dialing code. On OK it creates a
 * six-digit code and keeps it in AppUtils.smsotpValue. With bypassOtp the code is shown directly,
 * and otherwise it is sent to the server in a VerifyUserPhoneNumber_100UV request. In bypass mode,
 * tapping OK on the code dialog tells the SMS verification screen, or else the phone-update
 * fragment, to start waiting for the SMS.
 */
package com.renrelio.hybrid.registration;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.registration.tasks.VerifyUserPhoneNumber_100UV;
import com.renrelio.hybrid.settings.UpdatePhoneNumberFragment;
import com.renrelio.hybrid.utils.AppUtils;

import java.security.SecureRandom;
import java.util.Random;

public class VerifyNumberDialog extends AlertDialog {

	/**
	 * LANGUAGECODE is set only by the five-argument constructor.
	 */
	private String Phone, ISDCODE, ISOCODE, LANGUAGECODE;

	private String char14 = AppUtils.char14;

	private Context mContext;

	/**
	 * One listener serves both buttons, but only the positive button acts; Edit just lets the
	 * dialog close.
	 */
	OnClickListener buttonClickListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
				sendVerificationOtp();
			}
		}
	};


	public VerifyNumberDialog(Context context, String mobileno, String isdcode, String isocode) {
		super(context);
		mContext = context;
		Phone = mobileno;
		ISDCODE = isdcode;
		ISOCODE = isocode;
		setTitle(R.string.app_name);
		// The message is HTML passed through getSpannedText, with the number in bold; ISD code 1
		// and number 5550100 show as "+1 5550100".
		setMessage(AppUtils.getSpannedText(mContext.getString(R.string.we_will_verify_number).toString() + "<br></br>"
				+ "<b>" + "+" + ISDCODE + " " + Phone + "</b><br></br>"
				+ mContext.getString(R.string.is_this_ok).toString()));
		setCancelable(false);
		setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.edit), buttonClickListener);
		setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(R.string.ok), buttonClickListener);

	}

	public VerifyNumberDialog(Context context, String mobileno, String isdcode, String isocode, String lcode) {
		super(context);
		mContext = context;
		Phone = mobileno;
		ISDCODE = isdcode;
		ISOCODE = isocode;
		LANGUAGECODE = lcode;
		setTitle(R.string.app_name);
		setMessage(AppUtils.getSpannedText(mContext.getString(R.string.we_will_verify_number).toString() + "<br></br>"
				+ "<b>" + "+" + ISDCODE + " " + Phone + "</b><br></br>"
				+ mContext.getString(R.string.is_this_ok).toString()));
		setCancelable(false);
		setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.edit), buttonClickListener);
		setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(R.string.ok), buttonClickListener);

	}

	protected void sendVerificationOtp() {
		Random random = new SecureRandom();
		// nextInt(900000) gives 0 to 899999, and adding 100000 gives 100000 to 999999, so the code
		// always has six digits.
		int otpValue = random.nextInt(900000) + 100000;
		String smsotpValue = String.valueOf(otpValue).trim();
		// Stored globally so the wait screen can compare the typed code against it.
		AppUtils.smsotpValue = smsotpValue;
		String message = mContext.getString(R.string.otp_message_prefix) + smsotpValue;
		if (mContext.getResources().getBoolean(R.bool.bypassOtp)) {
			new AlertDialog.Builder(mContext).setTitle(R.string.app_name).setMessage(message)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The SMS verification screen takes precedence, and the phone-update
							// fragment is used only when it is null; if both are null nothing
							// happens.
							SmsVerification verification = SmsVerification._smsverification;
							if(verification!=null) {
								verification.startwaitingforsms();
							}else {
								UpdatePhoneNumberFragment phoneNumberFragment = UpdatePhoneNumberFragment.sUpdatePhoneSmsVerification;
								if(phoneNumberFragment!=null){
									phoneNumberFragment.startwaitingforsms();
								}

							}

						}
					}).show();

		} else {
            if (AppUtils.isConnectedToInternet(mContext)) {
                String temp_userid = AppUtils.getTemporaryUserId();
                // A null or empty temporary id is replaced by AppUtils.rc_null so the request
                // keeps its field layout.
                if (temp_userid == null || temp_userid.length() <= 0) {
                    temp_userid = AppUtils.rc_null;
                }
                VerifyUserPhoneNumber_100UV phoneNumberRequest = new VerifyUserPhoneNumber_100UV(mContext);
                // Fields joined by char14: ISO code and phone joined by a dot, user id, the full
                // message including the code, rc_null, a fixed package-style identifier, and the
                // language code.
                phoneNumberRequest.VerifyNumber(ISOCODE + "."
                        + Phone + char14
                        + temp_userid + char14
                        + message + char14
                        + AppUtils.rc_null + char14
                        + "com.SampleCo.ClientApp" + char14
                        + LANGUAGECODE);
            } else {
                // When offline only a toast appears, although the new code has already replaced
                // smsotpValue.
                AppUtils.showToast(mContext.getString(R.string.connect_to_internet), mContext);
            }
        }

	}
}

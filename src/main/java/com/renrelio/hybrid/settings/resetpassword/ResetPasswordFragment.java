/*
 * Collects the recovery password and a new password, validates them on Save, and sends a 5RP
 * update request through UpdatePassword_5RP. The fragment registers itself as the callback of the
 * WebApiLookup instance. UpdatePassword_5RP hands its 5RP reply to that same instance, and the
 * result is handled in onRequestSuccessful. The entered recovery password is checked against
 * AppUtils.tempPassword, which ResetPassword_106RP sets from a 106RP reply before it opens this
 * screen. On success the new password is stored in preferences and the fragment is removed.
 */
package com.renrelio.hybrid.settings.resetpassword;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.settings.resetpassword.tasks.UpdatePassword_5RP;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class ResetPasswordFragment extends BaseFragment implements WebApiCallback {
	/**
	 * Static reference set in onCreateView; the success dialog reads the validated new password
	 * through it.
	 */
	public static ResetPasswordFragment resetPassword;
	private Activity mActivity;
	private PreferencesManager mPreferencesManager;
	@BindView(R.id.etCurrentPassword)
	EditText etCurrentPassword;
	@BindView(R.id.etPassword)
	EditText etPassword;
	@BindView(R.id.etConfirmPassword)
	EditText etConfirmPassword;
	@BindView(R.id.btnSave)
	Button btnSave;
	private String currentPassword;
	private String confirmPassword;
	public String password;
	private boolean result;
	private ContactsContract.Profile profile;
	private String userId;
	private WebApiLookup mWebApiLookup;


	public ResetPasswordFragment() {

	}

	private boolean isSaving = false;

	/**
	 * Validates the entered passwords and, if they pass, sends the password update request.
	 */
	private void attemptUpdateProfile() {
		// cancel works in reverse of its name: true means the input has passed so far and the
		// request may go ahead, false means stop and focus focusView.
		boolean cancel = false;
		View  focusView = null;
		// Check for a valid password, if the user entered one.
		if (etConfirmPassword.getText() == null) {
			etConfirmPassword.setError("Confirm Password can't be blank");
			cancel = false;
			focusView = etConfirmPassword;
		} else if (etPassword.getText() == null) {
			etPassword.setError("Password can't be blank");
			cancel = false;
			focusView = etPassword;
		} else if (etCurrentPassword.getText() == null) {
			etCurrentPassword.setError("Current Password can't be blank");
			cancel = false;
			focusView = etCurrentPassword;
		} else {
			cancel = true;
		}

		// Reached with cancel false only when one getText() returned null; focusView then holds
		// that field.
		if (!cancel) {
			focusView.requestFocus();
			return;
		} else {
			currentPassword = etCurrentPassword.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			confirmPassword = etConfirmPassword.getText().toString().trim();


			// Check for a valid password, if the user entered one.
			if (confirmPassword.trim().length() == 0) {
				etConfirmPassword.setError("Confirm Password can't be blank");
				cancel = false;
				focusView = etConfirmPassword;
			}

			if (password.trim().length() == 0) {
				etPassword.setError("Password can't be blank");
				cancel = false;
				focusView = etPassword;
			}

			if (currentPassword.trim().length() == 0) {
				etCurrentPassword.setError("Current Password can't be blank");
				cancel = false;
				focusView = etCurrentPassword;
			}

			if (!cancel) {
				focusView.requestFocus();
				return;
			}
		}

		// A wrong recovery password only marks the field here; the password rules below run first,
		// and any alert they show returns before this error's focus step.
		if (!AppUtils.tempPassword.equals(currentPassword)) {
			etCurrentPassword.setError("Recovery Password is incorrect");
			cancel = false;
			focusView = etCurrentPassword;
		}

		// Check for a valid password, if the user entered one.
		if (password.length() < 8 || password.length() > 20) {
			AppUtils.showAlertDialog(mActivity, "Password must contain at least 8 characters including Uppercase/Lowercase letter and number.");
			return;
		} else if (!password.matches(".*\\d.*")) {
			AppUtils.showAlertDialog(mActivity, "Password must contain at least 8 characters including Uppercase/Lowercase letter and number.");
			return;
		} else if (!AppUtils.isAlphaNumeric(password)) {
			AppUtils.showAlertDialog(mActivity, "Password must contain at least 8 characters including Uppercase/Lowercase letter and number.");
			return;
		} else if (password.equals(password.toLowerCase())) {
			AppUtils.showAlertDialog(mActivity, "Password must contain at least one Uppercase letter.");
			return;
		} else if (password.equals(password.toUpperCase())) {
			AppUtils.showAlertDialog(mActivity, "Password must contain at least one Lowercase letter.");
			return;
		}

		//return here in case of any error
		if (!cancel) {
			focusView.requestFocus();
			return;
		} else if (!this.password.equals(confirmPassword)) {
			AppUtils.showToast("\"Password Mismatch!\nPlease enter correct password", mActivity);
			return;
		}
		else {
			// User id and type come from preferences (id defaults to empty, type to 1), not from
			// the userId field read from the arguments.
			int userType = mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1);
			String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
			String char14 = AppUtils.char14;
			// Five fields joined by AppUtils.char14: user id, the fixed text RenreLio, the new
			// password, AppUtils.rc_null and the user type as a decimal string, e.g. 42, RenreLio,
			// the password, rc_null and 1 with a separator between each.
			String params = userId + char14 + "RenreLio" + char14 + password + char14 + AppUtils.rc_null + char14 + Integer.toString(userType);
			// Send the password update request.
			UpdatePassword_5RP loginReq = new UpdatePassword_5RP(mActivity);
			loginReq.requestData(params);
		}
	}

	/**
	 * Factory that attaches the bundle; onCreateView reads user_id from it.
	 */
	public static ResetPasswordFragment newInstance(Bundle bundle) {
		ResetPasswordFragment settingsFragment = new ResetPasswordFragment();
		settingsFragment.setArguments(bundle);
		return settingsFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root view.
		View view = inflater.inflate(R.layout.resetpassword, null);
		mActivity = getActivity();
		mPreferencesManager = PreferencesManager.getInstance(mActivity);
		ButterKnife.bind(this, view);
		resetPassword = this;
		mWebApiLookup = WebApiLookup.getInstance();
		// Registers this fragment so 5RP replies handed to WebApiLookup are delivered to
		// onRequestSuccessful.
		mWebApiLookup.setWebApiCallback(this);
		etCurrentPassword.setTypeface(Typeface.SANS_SERIF);
		etPassword.setTypeface(Typeface.SANS_SERIF);
		etConfirmPassword.setTypeface(Typeface.SANS_SERIF);

		// When the bypassOtp resource is true the recovery password is prefilled, so the
		// tempPassword check passes unless the user edits it.
		if (getResources().getBoolean(R.bool.bypassOtp)) {
			etCurrentPassword.setText(AppUtils.tempPassword);
		}

		if (getArguments() != null) {
			userId = getArguments().getString("user_id");
		}
		((BaseActivity) mActivity).setPageTitle("Reset Password");
		return view;
	}

	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		// Registered again on each return to view, so replies are routed here even if the callback
		// was changed while the fragment was hidden.
		mWebApiLookup.setWebApiCallback(this);
	}

	@OnClick(R.id.btnSave)
	public void onSaveButtonClick() {
		attemptUpdateProfile();
	}


	@Override
	public void requestData(String cmd, String responseData) {

	}


	@Override
	public void onRequestSuccessful(String command, String responseData) {
		// Only 5RP replies are handled; NOK and both NO DATA FOUND spellings mean failure, any
		// other non-empty text means success, and null or empty data shows nothing.
		if (command.equalsIgnoreCase("5RP")) {
			if (responseData != null && responseData.length() > 0) {
				if (responseData.equalsIgnoreCase("NOK") || responseData.equalsIgnoreCase("NO DATA FOUND") || (responseData.equalsIgnoreCase("NO_DATA_FOUND"))) {
					AppUtils.showAlertDialog(mActivity, "Could not process request.Please try again");
				} else {
					String password = getString(R.string.password_updated);
					new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
							.setMessage(password)
							.setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// The password validated in attemptUpdateProfile is saved as
									// the stored user password before the fragment is removed.
									if (resetPassword != null) {
										mPreferencesManager.setValue(AppUtils.USERPASSWORD, resetPassword.password);
										((BaseActivity) mActivity).removeCurrentFragment();
									}
								}
							}).show();
				}
			}
		}
	}


	@Override
	public void onRequestFailed(String command, String error) {

	}

}

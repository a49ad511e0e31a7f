/*
 * Lets a user set a new password: it validates the new and confirm fields, sends a
 * separator-joined request through UpdatePassword_5RP, and handles the reply in
 * onRequestSuccessful, which it receives by registering itself as the WebApiLookup callback. The
 * user id, logged-in user id and phone come from the arguments passed to newInstance. After a
 * successful reply and a tap on OK, the password is saved in preferences. The flow then goes to a
 * location dialog or the home screen when the user id matches the logged-in one, and to SMS
 * verification otherwise.
 */
package com.renrelio.hybrid.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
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

import com.google.android.material.textfield.TextInputLayout;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.intermediate.CountryForMenuDialog;
import com.renrelio.hybrid.settings.resetpassword.tasks.UpdatePassword_5RP;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class UpdatePassword extends BaseFragment implements WebApiCallback {

    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.etConfirmPassword)
    EditText etConfirmPassword;
    @BindView(R.id.etCurrentPassword)
    EditText etCurrentPassword;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.tiCurrentPassword)
    TextInputLayout mCurrentPassword;
    /**
     * Set to the latest instance in onCreateView so other code can reach this fragment statically.
     */
    public static UpdatePassword sUpdatePassword;
    private Activity mActivity;
    private WebApiLookup mWebApiLookup;
    /**
     * Holds the trimmed new password from the request until the OK click, where it is written to
     * preferences.
     */
    public String password;
    private PreferencesManager mPreferencesManager;
    private String userId, loggedinUserId;
    private String phoneNumber;
    private String confirmPassword;

    /**
     * Expected argument keys are "userid", "loggedinuserid" and "phone"; a missing key leaves the
     * matching field null.
     */
    public static UpdatePassword newInstance(Bundle arg) {
        UpdatePassword fragment1 = new UpdatePassword();
        fragment1.setArguments(arg);
        return fragment1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resetpassword, null);
        mActivity = getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        // Binding must come before the typeface and visibility calls below, which use the bound
        // fields.
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            userId = getArguments().getString("userid");
            loggedinUserId = getArguments().getString("loggedinuserid");
            phoneNumber = getArguments().getString("phone");
        }
        setRequireActionBar(true);
        sUpdatePassword = this;
        mWebApiLookup = WebApiLookup.getInstance();
        // Registers for the 5RP reply; onFragmentVisible registers again so replies still reach
        // this fragment after it becomes visible once more.
        mWebApiLookup.setWebApiCallback(this);
        etCurrentPassword.setTypeface(Typeface.SANS_SERIF);
        etPassword.setTypeface(Typeface.SANS_SERIF);
        etConfirmPassword.setTypeface(Typeface.SANS_SERIF);
        // Both the field and its layout are hidden, so no current password is collected or
        // checked.
        etCurrentPassword.setVisibility(View.GONE);
        mCurrentPassword.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        mWebApiLookup.setWebApiCallback(this);
    }

    @OnClick(R.id.btnSave)
    public void onSaveButtonClick() {
        attemptUpdateProfile();
    }

    private void attemptUpdateProfile() {
        Editable confirm = etConfirmPassword.getText();
        View focusView = null;
        // The flag reads inverted: true means continue, false means a field failed and focusView
        // holds the field to focus.
        boolean cancel = true;
        if (confirm == null) {
            etConfirmPassword.setError(getString(R.string.invalid_password_error_message));
            focusView = etConfirmPassword;
            cancel = false;
        } else {

            Editable password = etPassword.getText();
            if (password == null) {
                etPassword.setError(getString(R.string.invalid_password_error_message));
                focusView = etPassword;
                cancel = false;
            }
        }

        if (!cancel) {
            focusView.requestFocus();
        } else {
            // Values are trimmed, so a password of only spaces becomes empty and fails the length
            // checks below.
            password = etPassword.getText().toString().trim();
            confirmPassword = etConfirmPassword.getText().toString().trim();

            if (confirmPassword.trim().length() == 0) {
                etConfirmPassword.setError(getString(R.string.invalid_password_error_message));
                focusView = etConfirmPassword;
                cancel = false;
            }
            // Checked after the confirm field, so when both are empty the focus ends on the
            // password field.
            if (password.trim().length() == 0) {
                etPassword.setError(getString(R.string.invalid_password_error_message));
                focusView = etPassword;
                cancel = false;
            }
            if (!cancel) {
                focusView.requestFocus();
            } else {
                // Rules applied in order to the trimmed password: 8 to 20 characters, at least one
                // digit, AppUtils.isAlphaNumeric, and letters of both cases. "abc12345" equals its
                // lowercase form and is rejected; "Abc12345" passes both case checks. Every
                // failure shows the same message.
                if (password.length() < 8 || password.length() > 20) {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.invalid_password_error_message));
                    return;
                }
                if (!password.matches(".*\\d.*")) {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.invalid_password_error_message));
                    return;
                }
                if (!AppUtils.isAlphaNumeric(password)) {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.invalid_password_error_message));
                    return;
                }
                if (password.equals(password.toLowerCase())) {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.invalid_password_error_message));
                    return;
                }

                if (password.equals(password.toUpperCase())) {
                    AppUtils.showAlertDialog(mActivity, getString(R.string.invalid_password_error_message));
                    return;
                }

                if (!cancel) {
                    focusView.requestFocus();
                } else {
                    // Compares the trimmed values, so "Abc12345 " and "Abc12345" count as equal.
                    if (!password.equals(confirmPassword)) {
                        AppUtils.showAlertDialog(mActivity, getString(R.string.password_mismatch_error_message));
                    } else {
                        // User type defaults to 1 and the language to an empty string when they
                        // are not stored.
                        int usertype = mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1);
                        String str = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE,"");
                        String cNullValue = AppUtils.char14;
                        // Six fields joined by AppUtils.char14: user id, a fixed literal, new
                        // password, AppUtils.rc_null, user type and language code.
                        String request = userId + cNullValue + "SampleCo" + cNullValue + password + cNullValue + AppUtils.rc_null + cNullValue + usertype+cNullValue+str;

                        UpdatePassword_5RP profile_5P = new UpdatePassword_5RP(mActivity);
                        profile_5P.requestData(request);
                    }
                }
            }
        }
    }

    /**
     * Compared case-insensitively in onRequestSuccessful to pick out replies to this request.
     */
    private String resetPassCommand = "5RP";

    @Override
    public void requestData(String command, String request) {

    }

    @Override
    public void onRequestSuccessful(String command, String mResponse) {
        // Replies to other commands are ignored, and null or empty replies do nothing.
        if (command.equalsIgnoreCase(resetPassCommand)) {
            if (mResponse != null) {
                if (mResponse.length() > 0) {
                    // These three literal replies, compared ignoring case, are treated as
                    // failures.
                    if (mResponse.equalsIgnoreCase("NOK") || mResponse.equalsIgnoreCase("NO DATA FOUND") || mResponse.equalsIgnoreCase("NO_DATA_FOUND")) {
                        AppUtils.showAlertDialog(mActivity, "Could not process request.Please try again");
                        return;
                    }
                    String springChar = AppUtils.char14;
                    // Split on the separator used in the request: field 0 is the status and field
                    // 1, if present, is the text shown. An ok status with two fields shows field
                    // 1, and a lone ok shows the password_updated string.
                    String[] memberdata = mResponse.split("" + springChar);
                    // The status is compared with the localized ok string, ignoring case.
                    if (memberdata[0].equalsIgnoreCase(getString(R.string.ok))) {
                        String message = getString(R.string.password_updated);
                        if (memberdata.length >= 2) {
                            message = memberdata[1];
                        }
                        new AlertDialog.Builder(mActivity).setTitle(R.string.app_name).setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Saved only when the user confirms, using the value
                                                // that attemptUpdateProfile stored.
                                                mPreferencesManager.setValue(AppUtils.USERPASSWORD, password);
                                                if (userId != null) {
                                                    // A matching user id marks the device as registered.
                                                    // The uselocationDialog flag then chooses between
                                                    // the location dialog and the home screen.
                                                    if (userId.equalsIgnoreCase(loggedinUserId)) {
                                                        mPreferencesManager.setValue("device_registered", "Y");
                                                        if (getResources().getBoolean(R.bool.uselocationDialog)) {
                                                            CountryForMenuDialog countryDialog = new CountryForMenuDialog(mActivity, null, null);
                                                            countryDialog.show();
                                                        } else {
                                                            Intent i4 = new Intent(mActivity, HomeScreen.class);
                                                            // CLEAR_TOP together with finish() removes this
                                                            // activity, so back does not return to this screen.
                                                            i4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(i4);
                                                            mActivity.finish();
                                                        }
                                                    } else {
                                                        // For another user, the id becomes the temporary
                                                        // user id and SMS verification opens with the phone
                                                        // from the arguments and the ISO code from
                                                        // preferences.
                                                        Bundle b = new Bundle();
                                                        AppUtils.setTemporaryUserId(userId);
                                                        b.putString("userPhone", phoneNumber);
                                                        String str = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
                                                        b.putString("isocode", str);
                                                        ((BaseActivity) mActivity).loadFragment(b, "smsverification");
                                                    }

                                                }
                                            }
                                        }).show();
                    } else {
                        // Any other status shows the server text in field 1, or a generic message
                        // when the reply has no second field.
                        AppUtils.showAlertDialog(mActivity, memberdata.length >= 2 ? memberdata[1] : "Could not process request.Please try again");
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFailed(String command, String error) {

    }
}

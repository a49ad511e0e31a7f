/*
 * Shows a dialog that cannot be cancelled, asks for an email address, first name and last name,
 * and passes them to LoginFragment.sLoginFragment.requestUserId once all three pass the checks. It
 * reuses the forgot-password layout, with the user-id field hidden and the two name fields shown.
 * ButterKnife fills the annotated view fields during getDialog, so getDialog must run before
 * validateUserId or dismiss can read them. The Send button is rewired after show, so a failed
 * check shows a toast and the dialog stays open until a valid entry or Cancel.
 */
package com.renrelio.hybrid.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class ForgotUserIdDialog {
    /**
     * These fields are package-private so that ForgotUserIdDialog_ViewBinding can assign them
     * directly.
     */
    @BindView(R.id.send_emailid)
    EditText mEmailidView;
    @BindView(R.id.send_fname)
    EditText mFnameView;
    @BindView(R.id.send_lname)
    EditText mLnameView;
    @BindView(R.id.rbRider)
    RadioButton mRiderRadio;
    @BindView(R.id.rbDriver)
    RadioButton mDriverRadio;
    @BindView(R.id.til_send_userid)
    TextInputLayout til_send_userid;
    @BindView(R.id.til_send_fname)
    TextInputLayout til_send_fname;
    @BindView(R.id.til_send_lname)
    TextInputLayout til_send_lname;

    private AlertDialog alertDialog;
    private Activity mContext;
    private int userType = 1;

    public ForgotUserIdDialog(Activity context) {
        this.mContext = context;
    }

    /**
     * Stops at the first failing check, in the order email present, email format, first name, last
     * name. Each presence check runs on the raw text and again after trim, so a field holding only
     * spaces is rejected by the second test.
     */
    private void validateUserId() {
        if (mEmailidView.getText() == null || mEmailidView.getText().toString().length() <= 0) {
            AppUtils.showToast(mContext.getString(R.string.please_enter_ur_email_address), mContext);
            return;
        }

        String emailid = mEmailidView.getText().toString().trim();
        if (emailid.length() <= 0) {
            AppUtils.showToast(mContext.getString(R.string.please_enter_ur_email_address), mContext);
            return;
        }

        if (!AppUtils.isValidEmail(emailid)) {
            AppUtils.showToast(mContext.getString(R.string.enter_email_id), mContext);
            return;
        }

        if (mFnameView.getText() == null || mFnameView.getText().toString().length() <= 0) {
            AppUtils.showToast(mContext.getString(R.string.please_enter_ur_first_name), mContext);
            return;
        }

        String fName = mFnameView.getText().toString().trim();
        if (fName.length() <= 0) {
            AppUtils.showToast(mContext.getString(R.string.please_enter_ur_first_name), mContext);
            return;
        }

        if (mLnameView.getText() == null || mLnameView.getText().toString().length() <= 0) {
            AppUtils.showToast(mContext.getString(R.string.please_enter_ur_last_name), mContext);
            return;
        }

        String lName = mLnameView.getText().toString().trim();
        if (lName.length() <= 0) {
            AppUtils.showToast(mContext.getString(R.string.please_enter_ur_last_name), mContext);
            return;
        }

        // Sends the trimmed values. The dialog closes only after this call returns.
        LoginFragment.sLoginFragment.requestUserId(emailid, fName, lName);
        dismiss();
    }

    public void dismiss() {
        alertDialog.dismiss();
    }


    public void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = mContext.getLayoutInflater().inflate(R.layout.layout_forgotpassword, null);
        // Fills every @BindView field from the inflated view. If the layout lacks one of the ids
        // or holds a different view type, this line throws.
        ButterKnife.bind(this, view);
        mRiderRadio.setChecked(true);
        til_send_userid.setVisibility(View.GONE);
        til_send_fname.setVisibility(View.VISIBLE);
        til_send_lname.setVisibility(View.VISIBLE);
        builder.setTitle(mContext.getString(R.string.forgot_userid));
        builder.setPositiveButton(mContext.getString(R.string.send_request), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resets selectedChoice to 0 before calling onCantAccessAccount;
                // ForgotPasswordDialog's Cancel does not reset it.
                LoginFragment.sLoginFragment.selectedChoice = 0;
                LoginFragment.sLoginFragment.onCantAccessAccount();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        float density = mContext.getResources().getDisplayMetrics().density;
        // The padding is the same dp values as in the password dialog, scaled by screen density.
        alertDialog.setView(view, (int) (19 * density), (int) (5 * density), (int) (14 * density), (int) (5 * density));
        alertDialog.show();
        // This must follow show, because getButton returns the button only after the dialog is
        // shown. The new listener replaces the automatic dismiss, so dismissal happens only
        // through validateUserId.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateUserId();
            }
        });
    }
}

/*
 * Shows a dialog that cannot be cancelled, asks for an email address and a user id, and passes
 * both to LoginFragment.sLoginFragment.requestForgotPassword once they pass the checks. getDialog
 * must run first: it inflates the layout, stores the views in fields, shows the dialog, and then
 * wires the Send button to validateUserId. A failed check shows a toast and leaves the dialog
 * open. A passing check sends the request and dismisses the dialog. Cancel returns control through
 * onCantAccessAccount.
 */
package com.renrelio.hybrid.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class ForgotPasswordDialog {
    private Activity mContext;
    private int userType = 1;
    private EditText mUseridView;
    private EditText mEmailidView;
    private AlertDialog mAlertDialog;
    private RadioButton mRiderRadio, mDriverRadio;
    private TextInputLayout til_send_userid, til_send_fname, til_send_lname;

    public ForgotPasswordDialog(Activity context) {
        this.mContext = context;
    }

    /**
     * The checks run in the order email present, email format, user id present, and stop at the
     * first failure with a single toast. Each presence check is done on the raw text and again
     * after trim, so "  " passes the length test (length 2) but fails after trimming (length 0).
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

        if (mUseridView.getText() == null || mUseridView.getText().toString().length() <= 0) {
            AppUtils.showToast(mContext.getString(R.string.please_enter_userid), mContext);
            return;
        }

        String userid = mUseridView.getText().toString().trim();
        if (userid.length() <= 0) {
            AppUtils.showToast(mContext.getString(R.string.please_enter_userid), mContext);
            return;
        }

        // The user id goes first and the email second. The dialog closes only after this call
        // returns.
        LoginFragment.sLoginFragment.requestForgotPassword(userid, emailid);
        dismiss();
    }

    /**
     * mAlertDialog is set only in getDialog, so getDialog must have run before this is called.
     */
    public void dismiss() {
        mAlertDialog.dismiss();
    }


    public void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = mContext.getLayoutInflater().inflate(R.layout.layout_forgotpassword, null);
        mUseridView = view.findViewById(R.id.send_userid);
        mEmailidView = view.findViewById(R.id.send_emailid);
        til_send_userid = view.findViewById(R.id.til_send_userid);
        til_send_fname = view.findViewById(R.id.til_send_fname);
        til_send_lname = view.findViewById(R.id.til_send_lname);
        mRiderRadio = view.findViewById(R.id.rbRider);
        mDriverRadio = view.findViewById(R.id.rbDriver);
        // This dialog shares its layout with ForgotUserIdDialog. Here the rider option is
        // preselected, only the user-id field is shown, and the name fields are hidden.
        mUseridView.setInputType(InputType.TYPE_CLASS_TEXT);
        mRiderRadio.setChecked(true);
        til_send_userid.setVisibility(View.VISIBLE);
        til_send_fname.setVisibility(View.GONE);
        til_send_lname.setVisibility(View.GONE);
        builder.setTitle(mContext.getString(R.string.forgot_password));
        builder.setPositiveButton(mContext.getString(R.string.send_request), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoginFragment.sLoginFragment.onCantAccessAccount();
            }
        });
        mAlertDialog = builder.create();
        // Back presses and touches outside the dialog do not close it, so only the buttons or
        // dismiss can end it.
        mAlertDialog.setCancelable(false);
        float density = mContext.getResources().getDisplayMetrics().density;
        // The padding is given in dp and converted to pixels. At a density of 2.0 this gives 38,
        // 10, 28 and 10 pixels for left, top, right and bottom.
        mAlertDialog.setView(view, (int) (19 * density), (int) (5 * density), (int) (14 * density), (int) (5 * density));
        mAlertDialog.show();
        // getButton returns the button only after show, so this step must come after it. Replacing
        // the button's click listener removes AlertDialog's automatic dismiss, which lets invalid
        // input keep the dialog open.
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateUserId();
            }
        });
    }
}

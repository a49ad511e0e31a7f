/*
 * Collects a user id and password in a non-cancelable sign-in dialog. Once both are non-blank, it
 * opens the call-center login page inside HomeScreen with them in the query string. getDialog
 * attaches validateUserId to the Sign in button after show(), so an empty field raises a toast and
 * leaves the dialog open. The activity passed in must be a HomeScreen.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.utils.AppUtils;

public class ValidateCallCenterUserDialog {
    private EditText mUseridView, mPaaswordView;
    private Activity mContext;
    private int userType = 1;
    private AlertDialog mAlertDialog;

    public ValidateCallCenterUserDialog(Activity context) {
        mContext = context;
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    public void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Get the layout inflater
        LayoutInflater inflater = mContext.getLayoutInflater();

        final View dialoglayout = inflater.inflate(R.layout.layout_validatecallcenteruser, null);

        mUseridView = dialoglayout.findViewById(R.id.send_userid);
        mPaaswordView = dialoglayout.findViewById(R.id.send_password);

        builder.setTitle("Mass Health");

        builder.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mAlertDialog = builder.create();
        mAlertDialog.setCancelable(false);
        float dpi = mContext.getResources().getDisplayMetrics().density;

        mAlertDialog.setView(dialoglayout, (int) (19 * dpi), (int) (5 * dpi), (int) (14 * dpi), (int) (5 * dpi));
        mAlertDialog.show();

        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateUserId();
            }
        });


    }

    public void validateUserId() {
        // Values are trimmed first, so "   " counts as empty; the user id is checked before the
        // password, so only one toast appears per click.
        if (mUseridView.getText() == null || mUseridView.getText().toString().trim().length() <= 0) {
            AppUtils.showToast("Please enter Userid", mContext);
            return;
        } else if (mPaaswordView.getText() == null || mPaaswordView.getText().toString().trim().length() <= 0) {
            AppUtils.showToast("Please enter Password", mContext);
            return;
        } else {
            // Credentials are encoded so characters like '&' or '#' cannot alter the query string
            String url = mContext.getString(R.string.callcenter_login_url) + "?userid=" + Uri.encode(mUseridView.getText().toString().trim()) + "&pwd=" + Uri.encode(mPaaswordView.getText().toString().trim()) + "&mobile=Y";
            // The bundle carries the built login address under "url" and the heading under "title"
            // to the loaded page.
            Bundle mBundle = new Bundle();

            mBundle.putString("url", url);
            mBundle.putString("title", "Mass Health");
            ((HomeScreen) mContext).loadFragment(mBundle, "default");
            // Reached only after a successful load call, so failed validation keeps the dialog on
            // screen for correction.
            dismiss();
        }
    }
}

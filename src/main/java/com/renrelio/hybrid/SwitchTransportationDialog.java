/*
 * Lets the user choose the home screen type with a single checkbox stored under HOMESCREENTYPE:
 * checked saves 0, unchecked saves 1. getDialog sets the box from the stored value and shows a
 * non-cancelable Yes/No dialog. Yes goes to submitData, which saves the choice, asks the
 * BaseActivity to switch home screens and dismisses. No only closes the dialog.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class SwitchTransportationDialog {
    private Activity mContext;
    private AlertDialog mAlertDialog;
    private CheckBox cbPrimaryTransportation;
    private PreferencesManager mPreferencesManager;

    public SwitchTransportationDialog(Activity context) {
        mContext = context;
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    public void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Get the layout inflater
        LayoutInflater inflater = mContext.getLayoutInflater();
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        final View dialoglayout = inflater.inflate(R.layout.layout_swithgeneral, null);
        cbPrimaryTransportation = dialoglayout.findViewById(R.id.cb_primary);

        // A missing value defaults to 0, so the box starts checked; any other stored value, not
        // just 1, leaves it unchecked.
        if (mPreferencesManager.getIntValue(AppUtils.HOMESCREENTYPE, 0) ==
                0) {
            cbPrimaryTransportation.setChecked(true);
        } else {
            cbPrimaryTransportation.setChecked(false);
        }

        builder.setTitle(mContext.getString(R.string.app_name));

        builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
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
                submitData();
            }
        });
    }

    /**
     * Needs getDialog to have run first, since it sets cbPrimaryTransportation and
     * mPreferencesManager, and the activity must be a BaseActivity for the cast below.
     */
    public void submitData() {
        if (cbPrimaryTransportation.isChecked()) {
            mPreferencesManager.setValue(AppUtils.HOMESCREENTYPE, 0);
        } else {
            mPreferencesManager.setValue(AppUtils.HOMESCREENTYPE, 1);
        }
        ((BaseActivity) mContext).switchToHomeScreen();
        dismiss();
    }
}

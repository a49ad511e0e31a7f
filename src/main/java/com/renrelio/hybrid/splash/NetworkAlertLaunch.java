/*
 * Shows a non-cancelable "not connected" dialog with Retry and Cancel buttons. The real click
 * handlers are attached in onShow, so tapping Retry while still offline leaves the dialog open.
 * Once the device is connected, Retry finishes the host if it is a SplashActivity, starts a new
 * SplashActivity and dismisses the dialog. Cancel only finishes a SplashActivity host and never
 * dismisses the dialog itself.
 */
package com.renrelio.hybrid.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;

public class NetworkAlertLaunch {
    private Context context;

    public NetworkAlertLaunch (Context mContext) {
        this.context = mContext;
    }

    public void GetDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(R.string.app_name)
                .setMessage(R.string.you_are_not_connected)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, null)
                .setNegativeButton(R.string.cancel, null);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the buttons only once the dialog is shown, which is why this
                // code runs in the show listener.
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppUtils.isConnectedToInternet(context)) {
                            if (context instanceof SplashActivity)
                                ((SplashActivity) context).finish();

                            Intent startNewActivityOpen = new Intent(context, SplashActivity.class);
                            // If a SplashActivity is already in the task, the activities above it
                            // are closed instead of being stacked on.
                            startNewActivityOpen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(startNewActivityOpen);

                            alertDialog.dismiss();
                        }
                    }
                });

                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (context instanceof SplashActivity)
                            ((SplashActivity) context).finish();
                    }
                });
            }
        });
        alertDialog.show();
    }
}

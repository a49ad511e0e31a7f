/*
 * Builds and shows a modal alert and gives the caller no callback. After the dialog shows, each
 * button gets its own listener, which replaces the builder's default close-on-click.
 */
package com.renrelio.hybrid.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.R;

/**
 * Blocking "not connected" dialog for screens past the splash; the dialog of
 * splash.NetworkAlertLaunch. Retry closes it once the network is back, Cancel closes it.
 */
public class NetworkAlert {

    public static void getDialog(final Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle(R.string.app_name)
                .setMessage(R.string.you_are_not_connected)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, null)
                .setNegativeButton(R.string.cancel, null);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The buttons are looked up only once the dialog has shown, after it has laid them out;
        // the null listeners above just make the buttons exist.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Setting this listener removes the automatic dismiss, so a Retry tap while still
                // offline leaves the dialog up for another try.
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppUtils.isConnectedToInternet(activity)) {
                            alertDialog.dismiss();
                        }
                    }
                });

                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }
}

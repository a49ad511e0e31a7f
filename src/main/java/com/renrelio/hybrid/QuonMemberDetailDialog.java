/*
 * Builds and shows a dialog with a name and phone number parsed from one delimited string, plus
 * buttons that open the dialer or the messaging app for that number. getDialog must run before
 * dismiss, because mAlertDialog is only created there.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.utils.AppUtils;

public class QuonMemberDetailDialog {

    private Activity mContext;
    private AlertDialog mAlertDialog;

    public QuonMemberDetailDialog(HomeScreen context) {
        this.mContext = context;
    }
    public void dismiss(){
        mAlertDialog.dismiss();
    }
    public void getDialog(String str) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog.Builder alertBuilder = builder;
        LayoutInflater inflater = mContext.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_quonmember,null);
        builder.setTitle(mContext.getString(R.string.app_name));

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        ImageButton ibCall = (ImageButton) view.findViewById(R.id.ibCall);
        ImageButton ibMessage = (ImageButton) view.findViewById(R.id.ibMessage);
        // split treats AppUtils.char14 as a regular expression. The input needs at least two parts
        // or arr[1] throws, and parts after the second are ignored. Example: Sam, the separator,
        // then 5551234 gives name Sam and phone 5551234.
        String arr[] = str.split(AppUtils.char14);
        String name = arr[0];
        final String phone = arr[1];

        tvName.setText(name);
        tvPhone.setText(phone);

        ibCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and places no call. If no app
                // handles it, the stack trace is printed and nothing else happens.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                try {
                    mContext.startActivity(callIntent);
                }
                catch (ActivityNotFoundException anf){
                    anf.printStackTrace();
                }
            }
        });
        ibMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"+phone));
                // Opens the messaging app addressed to phone with an empty body.
                sendIntent.putExtra("sms_body", "");
                try {
                    mContext.startActivity(sendIntent);
                }
                catch (ActivityNotFoundException anf){
                    anf.printStackTrace();
                }
            }
        });

        // The listener does nothing, yet the dialog still closes because pressing an alert button
        // dismisses it.
        alertBuilder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mAlertDialog = alertBuilder.create();
        // Back presses and outside taps don't close it, so OK is the only way out.
        mAlertDialog.setCancelable(false);
        // Paddings are given in dp and truncated to pixels. At density 1.5 the left gets 28 px,
        // the right 21 px and top and bottom 7 px each.
        float density = mContext.getResources().getDisplayMetrics().density;
        int dialogPadding = (int) (5 * density);
        int dialogPaddingLeft = (int) (19 * density);
        int dialogPaddingRight = (int) (14 * density);
        mAlertDialog.setView(view, dialogPaddingLeft, dialogPadding, dialogPaddingRight, dialogPadding);
        mAlertDialog.show();
    }
}

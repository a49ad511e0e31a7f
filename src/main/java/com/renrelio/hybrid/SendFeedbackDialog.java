/*
 * Shows a non-cancelable rating dialog with a star bar and a comment box, prefilled from a
 * char14-separated feedback string, and hands the submitted rating to the active trip-detail
 * fragment. getDialog must run before dismiss or validateMessageAndSendData, because it creates
 * mAlertDialog, ratingBar and sendFeedback. Submit clicks go to validateMessageAndSendData, which
 * routes the rating and comment by the active fragment's type and then closes the dialog itself.
 */
package com.renrelio.hybrid;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.futuretrips.FutureMultiModalTripDetail;
import com.renrelio.hybrid.futuretrips.FutureTripDetailNew;
import com.renrelio.hybrid.pasttrips.PastTripDetail;
import com.renrelio.hybrid.utils.AppUtils;

public class SendFeedbackDialog {

    RatingBar ratingBar;
    private AlertDialog mAlertDialog;
    private BaseActivity mContext;
    private EditText sendFeedback;

    public SendFeedbackDialog(BaseActivity context) {
        mContext = context;
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    public void getDialog(final String mFeedbackString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Get the layout inflater
        LayoutInflater inflater = mContext.getLayoutInflater();

        final View dialoglayout = inflater.inflate(R.layout.layout_sendfeedback, null);
        final String[] mStringArray;
        // A null or empty feedback string leaves the array null, so the rating is reset to 0 and
        // the comment box stays as inflated.
        if(mFeedbackString != null && mFeedbackString.length() > 0) {
            mStringArray = mFeedbackString.split(AppUtils.char14);
        }else {
            mStringArray = null;
        }
        sendFeedback = dialoglayout.findViewById(R.id.send_feedback);

        ratingBar = dialoglayout.findViewById(R.id.ratingBar);
        try {
            // Index 1 holds the rating and index 2 the comment; for parts {x, "4.5", "Nice"} the
            // bar shows 4.5 stars and the box shows "Nice". A string with fewer than three parts
            // throws inside this try and is caught below, so the fields after the failing index
            // stay unset.
            if (mStringArray != null && mStringArray.length > 0 && mStringArray[1] != null && mStringArray[1].length() > 0 && !mStringArray[1].equalsIgnoreCase("null")) {
                double returnRatingVal = Double.parseDouble(mStringArray[1]);
                // A parsed rating of 0 or below skips setRating, leaving the bar at its layout
                // value.
                if (returnRatingVal > 0)
                    ratingBar.setRating((float) returnRatingVal);
            }else{
                ratingBar.setRating(0.0f);
            }
            if (mStringArray != null && mStringArray.length > 0 && mStringArray[2] != null && mStringArray[2].length() > 0 && !mStringArray[2].trim().equalsIgnoreCase(AppUtils.rc_null)) {
                sendFeedback.setText(mStringArray[2]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        builder.setTitle(mContext.getString(R.string.txt_Rate_the_ride));

        builder.setPositiveButton(mContext.getString(R.string.submit), new DialogInterface.OnClickListener() {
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

        // Padding of 19, 5, 14 and 5 dp is turned into pixels with the screen density; at density
        // 2.0 that is 38, 10, 28 and 10 px.
        mAlertDialog.setView(dialoglayout, (int) (19 * dpi), (int) (5 * dpi), (int) (14 * dpi), (int) (5 * dpi));
        mAlertDialog.show();

        // AlertDialog creates its buttons only when shown, so getButton must come after show();
        // setting the listener on the button itself routes Submit clicks to
        // validateMessageAndSendData.
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateMessageAndSendData(mFeedbackString);
            }
        });


    }

    private void validateMessageAndSendData(String mFeedbackString) {
        // The float rating is truncated to an int, so 3.5 stars are sent as 3.
        final int ratingStar = (int) Double.valueOf(String.valueOf(ratingBar.getRating())).doubleValue();
        final String sendFeedbackString = sendFeedback.getText().toString().trim();

        // FutureMultiModalTripDetail is handled by the else branch; the other fragment types are
        // matched in order below.
        if (!(AppUtils.getActiveFragment(mContext) instanceof FutureMultiModalTripDetail)) {
            if (AppUtils.getActiveFragment(mContext) instanceof PastTripDetail) {
                PastTripDetail pastTripDetail = (PastTripDetail) AppUtils.getActiveFragment(mContext);
                pastTripDetail.setRating(ratingStar, sendFeedbackString);
            } else if (AppUtils.getActiveFragment(mContext) instanceof FutureTripDetailNew) {
                FutureTripDetailNew futureTripDetailNew = (FutureTripDetailNew) AppUtils.getActiveFragment(mContext);
                futureTripDetailNew.setRating(ratingStar, sendFeedbackString);
            } else if (AppUtils.getActiveFragment(mContext) instanceof FutureMultiModalTripDetail) {
                FutureMultiModalTripDetail futureMultiModalTripDetail = (FutureMultiModalTripDetail) AppUtils.getActiveFragment(mContext);
                futureMultiModalTripDetail.setRating(ratingStar, sendFeedbackString);
            } else if (AppUtils.getActiveFragment(mContext) instanceof WebViewFragment && mFeedbackString != null) {
                // Sends the first part of the original string, then "RM", the star count and the
                // comment, joined by char14. If the active fragment matches none of these types,
                // nothing is sent, yet the dialog is still dismissed below.
                HomeScreen.sHomeScreen.SendTripFeedBackToServer(mFeedbackString.split(AppUtils.char14)[0] + AppUtils.char14
                        + "RM" + AppUtils.char14 + ratingStar + AppUtils.char14 + sendFeedbackString);
            }
        } else {
            FutureMultiModalTripDetail futureMultiModalTripDetail = (FutureMultiModalTripDetail) AppUtils.getActiveFragment(mContext);
            futureMultiModalTripDetail.setRating(ratingStar, sendFeedbackString);
        }
        dismiss();
    }

}

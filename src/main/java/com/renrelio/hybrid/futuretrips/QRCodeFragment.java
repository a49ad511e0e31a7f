/*
 * Shows a trip's QR code. When the view is created, the fragment reads the trip id from its
 * arguments and starts a background task that posts it to the 24CI REST endpoint. When the reply
 * arrives, the task splits it into fields and decodes an embedded Base64 image into the image
 * view. A progress dialog stays up while the request runs. A separate static helper can also draw
 * a QR code locally from text using ZXing.
 */
package com.renrelio.hybrid.futuretrips;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import okhttp3.FormBody;
import okhttp3.Response;

public class QRCodeFragment extends BaseFragment implements WebApiCallback {

    @BindView(R.id.ivQRCode)
    ImageView ivQRCode;
    @BindView(R.id.fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.fragment_index)
    TextView tvFragmentIndex;
    /**
     * Set from the "tripId" argument and read on the background thread, so it must be assigned
     * before the task starts.
     */
    private String mTripId;
    private PreferencesManager mPreferencesManager;
    private WebApiLookup mWebApiLookup;
    private BaseActivity mActivity;
    private LogHelper mLogHelper;

    /**
     * Callers put the trip id under the "tripId" key in args, and onCreateView reads it from
     * there.
     */
    public static QRCodeFragment newInstance(Bundle args) {
        QRCodeFragment upcomingBookingFragment = new QRCodeFragment();
        upcomingBookingFragment.setArguments(args);
        return upcomingBookingFragment;
    }

    /**
     * Any Base64 or decode failure propagates; showQRCode's catch absorbs it. BitmapFactory
     * returns null for bytes that are not an image.
     */
    private static Bitmap convertBase64toBitmap(String strImage) {
        byte[] data = Base64.decode(strImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Decodes the same way as convertBase64toBitmap, but returns null on any failure instead of
     * letting the exception propagate.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qrcode, container, false);

        mWebApiLookup = WebApiLookup.getInstance();
        mActivity = (BaseActivity) getActivity();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        setRequireActionBar(true);
        // Binding has to happen before the title and index views are used below; until then those
        // fields are null.
        ButterKnife.bind(this, rootView);
        mLogHelper = LogHelper.getInstance(mActivity);
        tvFragmentTitle.setText(R.string.txt_QR_Code);
        tvFragmentIndex.setText("");

        // Without a "tripId" argument, mTripId stays null.
        if (getArguments() != null && getArguments().containsKey("tripId")) {
            mTripId = (String) getArguments().get("tripId");
        }

        // The task starts only after mTripId has been set, because doInBackground reads it.
        AppUtils.executeAsyncTask(new GetQRCode());
        return rootView;
    }

    /**
     * Any encoding failure is caught here, so the image view keeps its previous content.
     */
    private void loadQRCode(String url) {
        try {
            String finalData = url;
            Bitmap bitmap = encodeAsBitmap(finalData, 300, 300);
            if (bitmap != null) {
                ivQRCode.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ZXing encodes the text into a fixed 300 by 300 matrix, and each cell (i, j) is written as
     * one black or white pixel. A 300 by 300 request therefore copies the matrix one to one.
     */
    public static Bitmap encodeAsBitmap(String str, int WIDTH, int HEIGHT) {
        BitMatrix result = null;
        try {
            result = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
        for (int i = 0; i < WIDTH; i++) {
            for (int j = 0; j < HEIGHT; j++) {
                bitmap.setPixel(i, j, result.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Shows the QR image of a 24CI reply (a trip's or a purchased card's) in ivQRCode.
     */
    public static void showQRCode(ImageView ivQRCode, String result) {
        String res = "";
        try {
            // In a reply shaped like "A~B", res becomes "B". A reply with no tilde, such as the
            // empty string returned on failure, has no second element and throws here; the catch
            // below then leaves the view unchanged.
            String[] strarr = result.split("~");
            res = strarr[1];
            // If the second field is empty, or matches the nok or no_data_found string ignoring
            // case, the gallery placeholder is shown instead of a decoded image.
            if (res != null && res.length() > 0 && !res.equalsIgnoreCase(ivQRCode.getContext().getString(R.string.nok)) && !res.equalsIgnoreCase(ivQRCode.getContext().getString(R.string.no_data_found))) {
                // The 11th field holds the image as a data URI; the Base64 payload follows the comma
                String[] strarr2 = res.split(AppUtils.char14);
                String imageStr = strarr2[10];
                String[] strarr3 = imageStr.split(",");
                String realImage = strarr3[1];
                ivQRCode.setImageBitmap(convertBase64toBitmap(realImage));
            } else {
                ivQRCode.setImageDrawable(ivQRCode.getResources().getDrawable(R.drawable.gallery_icon));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three WebApiCallback methods only delegate to BaseFragment.
     */
    @Override
    public void requestData(String requestType, String value) {
        super.requestData(requestType, value);
    }

    @Override
    public void onRequestSuccessful(String requestType, String data) {
        super.onRequestSuccessful(requestType, data);
    }

    @Override
    public void onRequestFailed(String requestType, String failMessage) {
        super.onRequestFailed(requestType, failMessage);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs off it. That
     * split is why the view is only touched in onPostExecute.
     */
    private class GetQRCode extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                String url = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "24CI";
                // The payload is the trip id followed by two rc_null fields, joined with the same
                // char14 separator that showQRCode splits on.
                String data = mTripId + AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + AppUtils.rc_null;
                FormBody body = new FormBody.Builder()
                        .add("data", data)
                        .build();
                mLogHelper.Msg("rest request", url + " " + data);
                RenreLioLogger.log(mActivity, "rest request ", url + " " + data);
                // If the response is null or anything throws, result stays empty, and showQRCode
                // then catches its own parse failure.
                Response response = AppUtils.post(url, body);
                if (response != null) {
                    result = response.body().string();
                }
                mLogHelper.Msg("rest response", result);
                RenreLioLogger.log(mActivity, "rest response ", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Guarded in its own try so that a failure while dismissing cannot stop the QR
                // image from being shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showQRCode(ivQRCode, result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mActivity);
        }
    }
}

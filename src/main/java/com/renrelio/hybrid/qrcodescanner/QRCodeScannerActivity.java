/*
 * A screen that shows a camera preview, scans QR codes and passes a valid code to the home screen.
 * onCreate binds the views and checks the camera permission; it then either starts the scanner or
 * asks for permission with request code 100. A grant relaunches the activity, so onCreate runs
 * again with the permission in place. The scanner callback stores the text in qrResult, and
 * handleQRCode hands on codes with exactly two ^-separated parts and then closes. onResume and
 * onPause start and release the camera only if permission was granted at creation.
 */
package com.renrelio.hybrid.qrcodescanner;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.ServerUrl;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;

public class QRCodeScannerActivity extends AppCompatActivity implements WebApiCallback {

    private static final String cameraPerm = Manifest.permission.CAMERA;
    /**
     * Read once in onCreate; onResume and onPause rely on it to know whether qrEader was built.
     */
    boolean cameraPermissionGranted = false;
    private TextView text;
    private QREader qrEader;
    private SurfaceView mySurfaceView;
    private String qrResult;

    @BindView(R.id.tv_header)
    TextView mHeader;

    @BindView(R.id.ib_backNavigate)
    ImageButton mNavigateButton;

    private WebApiLookup mWebApiLookup;
    private LogHelper mLogHelper;

    private String agencyId, stopId;
    private String char14 = AppUtils.char14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_qrcodescanner);
        cameraPermissionGranted = RuntimePermissionUtil.checkPermissonGranted(this, cameraPerm);
        text = (TextView) findViewById(R.id.code_info);

        ButterKnife.bind(this);

        mHeader.setText("Scan");

        mLogHelper = LogHelper.getInstance(QRCodeScannerActivity.this);
        mLogHelper.Msg("QResult", qrResult);

        Button startStop = (Button) findViewById(R.id.btn_start_stop);
        startStop.setVisibility(View.VISIBLE);

        Button restart = (Button) findViewById(R.id.btn_restart_activity);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartActivity();
            }
        });

        mySurfaceView = (SurfaceView) findViewById(R.id.camera_view);

        if (cameraPermissionGranted) {
            startScanner();
        } else {
            // The answer arrives in onRequestPermissionsResult under the same code 100.
            RuntimePermissionUtil.requestPermission(QRCodeScannerActivity.this, cameraPerm, 100);
        }
    }

    @OnClick(R.id.ib_backNavigate)
    public void onNavigateButtonClick() {
        finish();
    }

    /**
     * Required by WebApiCallback; nothing in this screen calls it, so it does nothing.
     */
    @Override
    public void requestData(String msg, final String loadingMsg) {
    }

    private void handleQRCode() {

        String qrResponse = qrResult;

        // "A12^S7" gives two parts and is accepted, while "A12" or "A^B^C" is rejected. Because
        // split drops trailing empty strings, "A12^" gives one part and is also rejected.
        String qrParams[] = qrResponse.split("\\^");
        if (qrParams == null || qrParams.length != 2) {
            showDisplayMessage("InValid QRCode");
            mLogHelper.Msg("0000 QResult 3 ", "");
            return;
        } else {
            // The whole raw text is passed on, not the split parts.
            HomeScreen.sHomeScreen.requestStops(qrResponse);
            finish();
        }
    }

    private void sendQRCodeData() {
        // With a connection, this stores agencyId and stopId on the home screen, requests stops
        // and loads the mBookRideIndia page from ServerUrl.baseUrl; without one, it shows an error
        // instead.
        if (AppUtils.isConnectedToInternet(this)) {
            finish();
            HomeScreen.sHomeScreen.agencyId = agencyId;
            HomeScreen.sHomeScreen.stopId = stopId;
            HomeScreen.sHomeScreen.requestStops(qrResult);
            Bundle bundle = new Bundle();
            bundle.putString("url", ServerUrl.baseUrl+"mBookRideIndia.html");
            HomeScreen.sHomeScreen.loadFragment(bundle, "default");
            finish();
        } else {
            showDisplayMessage(getString(R.string.txt_internet_not_connection));
        }
    }

    private void showDisplayMessage(final String message) {
        // runOnUiThread lets callers on any thread show the dialog. Pressing OK closes the
        // activity.
        runOnUiThread(new java.lang.Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(QRCodeScannerActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onRequestSuccessful(String msg, final String response) {

    }

    @Override
    public void onRequestFailed(String msg, final String response) {
        // Shows the failure text from the callback in an alert.
        AppUtils.showAlertDialog(this, response);
    }

    /**
     * Starts a fresh copy and closes this one, so onCreate reads the permission again and builds
     * the scanner.
     */
    void restartActivity() {
        Intent intent = new Intent(this, QRCodeScannerActivity.class);
        startActivity(intent);
        finish();
    }

    void startScanner() {
        qrEader = new QREader.Builder(this, mySurfaceView, new QRDataListener() {
            @Override
            public void onDetected(String data) {
                Log.d("QREader", "Value : " + data);
                // Each detection stores the text and validates it right away.
                qrResult = data;
                handleQRCode();
            }
        }).facing(0)
                .enableAutofocus(true)
                .height(mySurfaceView.getHeight())
                .width(mySurfaceView.getWidth())
                .build();

        qrEader.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because qrEader is built only when permission was granted at creation.
        if (cameraPermissionGranted)
            qrEader.initAndStart(mySurfaceView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraPermissionGranted)
            qrEader.releaseAndCleanup();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 100, the one sent from onCreate, is handled.
        if (requestCode == 100) {
            RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                @Override
                public void onPermissionGranted() {
                    // Permission is checked again before relaunching. A denial leaves the screen
                    // without a scanner.
                    if (RuntimePermissionUtil.checkPermissonGranted(QRCodeScannerActivity.this, cameraPerm))
                        QRCodeScannerActivity.this.restartActivity();
                }

                @Override
                public void onPermissionDenied() {
                }
            });
        }
    }
}

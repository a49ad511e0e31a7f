/*
 * Runs a QR scanning session tied to a SurfaceView's lifecycle. Builder collects the settings, and
 * the constructor calls init() to attach a detection processor and build the CameraSource. start()
 * hooks the surface callback so the camera starts once the surface exists and stops when it is
 * destroyed. The cameraRunning flag keeps start and stop paired however these events arrive.
 * releaseAndCleanup() drops the camera source, and initAndStart() rebuilds it for a new surface.
 */
package com.renrelio.hybrid.qrcodescanner;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

/**
 * Shows the camera preview on a SurfaceView through play-services-vision's CameraSource, feeds
 * the frames to the shared QR BarcodeDetector and reports each detected code to a QRDataListener.
 */
public class QREader {
    private static final String TAG = "QREader";

    private final Context context;
    private final QRDataListener qrDataListener;
    private final int facing;
    private final boolean autoFocusEnabled;
    private final int width;
    private final int height;
    private SurfaceView surfaceView;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    /**
     * True only between a successful CameraSource.start and the next stop, which turns repeated
     * start or stop requests into no-ops.
     */
    private boolean cameraRunning = false;

    /**
     * Creating the surface starts the camera and destroying it stops the camera, so the preview
     * follows the surface. Size changes need no action.
     */
    private final SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startCameraSource();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            stopCameraSource();
        }
    };

    private QREader(Builder builder) {
        this.context = builder.context;
        this.surfaceView = builder.surfaceView;
        this.qrDataListener = builder.qrDataListener;
        this.facing = builder.facing;
        this.autoFocusEnabled = builder.autoFocusEnabled;
        this.width = builder.width;
        this.height = builder.height;
        init();
    }

    private void init() {
        barcodeDetector = BarcodeDetectorHolder.getDetector(context);
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Only the first code in a frame's results is reported. The listener is called
                // again for every frame in which any code is seen, so the same value can arrive
                // many times.
                SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() > 0) {
                    qrDataListener.onDetected(barcodes.valueAt(0).rawValue);
                }
            }
        });

        CameraSource.Builder cameraBuilder = new CameraSource.Builder(context, barcodeDetector)
                .setFacing(facing)
                .setAutoFocusEnabled(autoFocusEnabled);
        // A preview size is requested only when both sides are positive. Builder's width and
        // height default to 0, so calling only width(1280) leaves the camera's default size.
        if (width > 0 && height > 0) {
            cameraBuilder.setRequestedPreviewSize(width, height);
        }
        cameraSource = cameraBuilder.build();
    }

    /** Starts the preview and scanning now if the surface exists, else as soon as it is created. */
    public void start() {
        SurfaceHolder holder = surfaceView.getHolder();
        // Removing before adding keeps the callback registered just once when start() is called
        // repeatedly.
        holder.removeCallback(surfaceHolderCallback);
        holder.addCallback(surfaceHolderCallback);
        // A surface that already exists will not report surfaceCreated to a newly added callback,
        // so the camera is started here. Otherwise the callback starts it later.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            startCameraSource();
        }
    }

    /** Sets up a new camera source on the given surface (after releaseAndCleanup) and starts it. */
    public void initAndStart(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // cameraSource is null only after releaseAndCleanup(). An intact source is therefore
        // reused, and only a released one is rebuilt.
        if (cameraSource == null) {
            init();
        }
        start();
    }

    /** Stops the preview and frees the camera; initAndStart sets it up again. */
    public void releaseAndCleanup() {
        // The callback is removed first so that a later surface event cannot restart the camera.
        // With cameraSource null, startCameraSource() returns early until initAndStart() runs.
        surfaceView.getHolder().removeCallback(surfaceHolderCallback);
        stopCameraSource();
        cameraSource = null;
    }

    private void startCameraSource() {
        if (cameraSource == null || cameraRunning) {
            return;
        }
        try {
            cameraSource.start(surfaceView.getHolder());
            cameraRunning = true;
        } catch (IOException e) {
            Log.e(TAG, "Could not start the camera", e);
        }
    }

    private void stopCameraSource() {
        if (cameraSource != null && cameraRunning) {
            cameraSource.stop();
            cameraRunning = false;
        }
    }

    public static class Builder {
        private final Context context;
        private final SurfaceView surfaceView;
        private final QRDataListener qrDataListener;
        /**
         * The defaults are the back camera, autofocus off, and no requested preview size.
         */
        private int facing = CameraSource.CAMERA_FACING_BACK;
        private boolean autoFocusEnabled = false;
        private int width;
        private int height;

        public Builder(Context context, SurfaceView surfaceView, QRDataListener qrDataListener) {
            this.context = context;
            this.surfaceView = surfaceView;
            this.qrDataListener = qrDataListener;
        }

        public Builder facing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder enableAutofocus(boolean autoFocusEnabled) {
            this.autoFocusEnabled = autoFocusEnabled;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public QREader build() {
            return new QREader(this);
        }
    }
}

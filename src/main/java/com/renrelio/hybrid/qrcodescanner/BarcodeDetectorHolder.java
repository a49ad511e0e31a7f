/*
 * Builds one BarcodeDetector, limited to QR codes, on first use and returns that same instance to
 * every later caller.
 */
package com.renrelio.hybrid.qrcodescanner;

import android.content.Context;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

class BarcodeDetectorHolder {
    private static BarcodeDetector detector;

    /**
     * Return a Barcode detector object
     *
     * @param context - Android Context
     * @return BarcodeDetector
     */

    static BarcodeDetector getDetector(Context context) {
        if (detector == null) {
            // The detector is built from the application context, so the cached static instance
            // does not hold on to an activity.
            detector = new BarcodeDetector.Builder(context.getApplicationContext())
                    .setBarcodeFormats(
                            0
                                    | Barcode.QR_CODE
                    )
                    .build();
        }
        return detector;
    }


}

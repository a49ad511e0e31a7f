/*
 * Receives the grant or denial result of a runtime permission request.
 */
package com.renrelio.hybrid.qrcodescanner;

interface RPResultListener {
    void onPermissionGranted();

    void onPermissionDenied();
}

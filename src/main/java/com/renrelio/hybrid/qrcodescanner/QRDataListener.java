package com.renrelio.hybrid.qrcodescanner;

/**
 * Callback interface which informs about detected QR/Bar codes.
 */
public interface QRDataListener {
    /**
     * Method to inform that Android Vision detected some QR/Bar codes.
     *
     * @param data Contents of detected QR/Bar code.
     */
    void onDetected(String data);
}

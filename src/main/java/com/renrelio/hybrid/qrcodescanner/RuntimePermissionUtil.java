/*
 * Static helpers that check, request and read runtime permissions through the AndroidX compat
 * classes. The private constructor prevents creating instances.
 */
package com.renrelio.hybrid.qrcodescanner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

class RuntimePermissionUtil {

    private RuntimePermissionUtil() {

    }

    public static boolean checkPermissonGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void onRequestPermissionsResult(int[] grantResults, RPResultListener listener) {
        // The listener is called once per entry, so two permissions can give a mix of callbacks.
        // An empty array, which Android sends when a request is cancelled, calls nothing.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    listener.onPermissionGranted();
                } else {
                    listener.onPermissionDenied();
                }
            }
        }
    }

    public static void requestPermission(Activity activity, String permission, int reqCode)
    {
        // Wraps the single permission in an array. The result reaches the activity's
        // onRequestPermissionsResult with reqCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission},reqCode);
    }

    public static void requestPermission(Activity activity, String[] permissions, int reqCode)
    {
        ActivityCompat.requestPermissions(activity, permissions,reqCode);
    }
}

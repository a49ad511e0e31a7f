package com.renrelio.hybrid.marshmallowPermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Fragment base that asks for one runtime permission at a time and reports the outcome through
 * PermissionResult. A subclass that overrides onRequestPermissionsResult must call super for the
 * report to arrive.
 */
public class FragmentManagePermission extends Fragment {
    private static final int KEY_PERMISSION = 200;
    private PermissionResult permissionResult;

    public boolean isPermissionGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean showRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Only one request is tracked: a second call before the result arrives replaces the listener,
     * and the first listener never hears back.
     */
    public void askCompactPermission(String permission, PermissionResult permissionResult) {
        this.permissionResult = permissionResult;
        requestPermissions(new String[]{permission}, KEY_PERMISSION);
    }

    /**
     * A denial without a rationale to show means "don't ask again" was chosen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes, with no listener waiting, or for a cancelled request
        // with no permissions are ignored.
        if (requestCode != KEY_PERMISSION || permissionResult == null || permissions.length == 0) {
            return;
        }
        // The listener is cleared before it is told, so a repeated callback cannot report the same
        // request twice.
        PermissionResult result = permissionResult;
        permissionResult = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            result.permissionGranted();
        } else if (!shouldShowRequestPermissionRationale(permissions[0])) {
            result.permissionForeverDenied();
        } else {
            result.permissionDenied();
        }
    }
}

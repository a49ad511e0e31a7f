/*
 * Callback for the three outcomes of a permission request.
 */
package com.renrelio.hybrid.marshmallowPermission;

public interface PermissionResult {
    void permissionGranted();
    void permissionDenied();
    void permissionForeverDenied();
}

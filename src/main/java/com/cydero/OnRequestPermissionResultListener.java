/*
 * Callback for a permission request's outcome, with parallel arrays of permissions and their
 * results.
 */
package com.cydero;

public interface OnRequestPermissionResultListener {
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] permissionResults);
}

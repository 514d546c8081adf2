/*
 * Implemented by an activity so helpers can attach a permission-result listener before a request
 * and detach it once answered.
 */
package com.cydero;

public interface OnRequestPermissionResultObservable {
    void registerOnRequestPermissionsResultListener(OnRequestPermissionResultListener listenerCallback);
    void unregisterOnRequestPermissionsResultListener(OnRequestPermissionResultListener listenerCallback);
}

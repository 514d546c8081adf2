/*
 * Implemented by an activity so helpers can attach and detach activity-result listeners around a
 * request.
 */
package com.cydero;

public interface OnActivityResultObservable {
    void registerOnActivityResultListener(OnActivityResultListener onActivityResultListener);
    void unregisterOnActivityResultListener(OnActivityResultListener onActivityResultListener);
}

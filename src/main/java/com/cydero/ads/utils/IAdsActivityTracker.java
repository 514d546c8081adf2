package com.cydero.ads.utils;

/**
 * Told by AdsFragment when the activity it sits in pauses and resumes.
 */
public interface IAdsActivityTracker {
    void onPause();
    void onResume();
}

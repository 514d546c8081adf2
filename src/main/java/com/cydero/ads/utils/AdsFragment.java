package com.cydero.ads.utils;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * AdsFragment is used to receive lifecycle callbacks when running on Unity.
 */
public class AdsFragment extends Fragment{

    public static AdsFragment instance;

    private List<IAdsActivityTracker> activityTrackers = new ArrayList<>();

    private static final List<IAdsActivityTracker> pendingTrackers = new ArrayList<>();

    /**
     * Start AdsFragment, used to receive lifecycle callbacks when running on Unity.
     */
    public static void start() {
        Activity context = UnityPlayer.currentActivity;
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // instance is set only when this runs on the UI thread. Trackers subscribed
                    // before that are held and handed to it, and each start() replaces instance
                    // along with its trackers.
                    synchronized (pendingTrackers) {
                        instance = new AdsFragment();
                        instance.activityTrackers.addAll(pendingTrackers);
                        pendingTrackers.clear();
                    }

                    // Throws ClassCastException unless the current activity is a FragmentActivity.
                    FragmentManager fm = ((FragmentActivity) UnityPlayer.currentActivity).getSupportFragmentManager();

                    // Added with no container, the fragment has no view, so it only serves for
                    // lifecycle callbacks.
                    fm.beginTransaction().add(instance, "SolrolorAdsFragment").commitAllowingStateLoss();
                }
            });

        }else{
            Log.e("[ADS-SDK]", "UnityPlayer current activity is null");
        }
    }

    /**
     * Duplicates are not filtered, so a tracker added twice is notified twice.
     */
    public static void subscribeActivityTracker(IAdsActivityTracker activityTracker){
        synchronized (pendingTrackers) {
            if(instance != null){
                instance.activityTrackers.add(activityTracker);
            }else{
                pendingTrackers.add(activityTracker);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Trackers run after the fragment's own lifecycle step, in subscription order.
        for (IAdsActivityTracker activityTracker : activityTrackers) {
            activityTracker.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        for (IAdsActivityTracker activityTracker : activityTrackers) {
            activityTracker.onResume();
        }
    }
}

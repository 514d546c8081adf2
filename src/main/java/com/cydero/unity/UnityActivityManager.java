/*
 * Keeps one shared instance, registered as the application's lifecycle callbacks, that records the
 * most recent activity to be created or resumed and counts resumes against pauses. Each read and
 * write is synchronized on that instance.
 */
package com.cydero.unity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the app's activities: the one in front, and whether any is resumed.
 */
public class UnityActivityManager implements Application.ActivityLifecycleCallbacks
{
    private static final UnityActivityManager instance = new UnityActivityManager();

    private Activity currentActivity;
    /**
     * Resumes minus pauses; when one activity replaces another, the old one pauses before the new
     * one resumes, so the count can be 0 for a moment.
     */
    private int resumedCount;

    public static UnityActivityManager getInstance()
    {
        return instance;
    }

    public synchronized boolean isInForeground()
    {
        return resumedCount > 0;
    }

    public synchronized Activity getCurrentActivity()
    {
        return currentActivity;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity)
    {
        // Resuming also sets it, so returning to an earlier activity makes that one current again.
        currentActivity = activity;
        resumedCount++;
    }

    @Override
    public synchronized void onActivityPaused(Activity activity)
    {
        resumedCount--;
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity)
    {
        // Destroying an activity that is not current leaves the newer current one in place.
        if (currentActivity == activity)
        {
            currentActivity = null;
        }
    }
}

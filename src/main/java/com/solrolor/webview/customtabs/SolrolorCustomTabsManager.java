/*
 * Keeps one headless SolrolorCustomTabsFragment, created by start when a Custom Tabs provider
 * package exists, and answers support checks and openWebView calls through it. start runs once: it
 * resolves the package on the calling thread, then binds and attaches the fragment on the UI
 * thread.
 */
package com.solrolor.webview.customtabs;

import android.util.Log;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.unity3d.player.UnityPlayer;

public class SolrolorCustomTabsManager
{
    /** Log tag */
    private static final String SOLROLOR_CUSTOMTABS_TAG = "SolrolorCustomTabs";

    private static volatile SolrolorCustomTabsFragment instance = null;
    /**
     * Set before the provider check, so a device without a provider is not retried by later start
     * calls.
     */
    private static volatile boolean startExecuted = false;

    public static boolean areCustomTabsSupported()
    {
        // True only after start found a provider; it does not mean the service is bound yet.
        return (instance != null);
    }

    public static void openWebView(String url, CustomTabsListener customTabsListener)
    {
        if (instance == null)
        {
            Log.e(SOLROLOR_CUSTOMTABS_TAG, "openWebView: Custom Tabs are not supported on this device");
            if (customTabsListener != null) customTabsListener.OnOpened(false);
            return;
        }
        // The fragment may not have reached onCreate yet, in which case it reports OnOpened(false)
        // because its launcher is null.
        instance.openWebView(url, customTabsListener);
    }

    public static void start()
    {
        if (startExecuted)
        {
            Log.w(SOLROLOR_CUSTOMTABS_TAG, "start: start was already executed");
            return;
        }
        if (UnityPlayer.currentActivity == null)
        {
            Log.e(SOLROLOR_CUSTOMTABS_TAG, "start: UnityPlayer current activity is null");
            return;
        }

        startExecuted = true;
        FragmentActivity mainFragmentActivity = (FragmentActivity)UnityPlayer.currentActivity;

        // A null package list lets the library pick any Custom Tabs provider, preferring the
        // default browser since ignoreDefault is false; null means none exists.
        String packageNameToUse = CustomTabsClient.getPackageName(mainFragmentActivity, null, false);
        if (packageNameToUse == null)
        {
            // Cleanup
            instance = null;

            return;
        }

        // Published before the UI-thread work runs, so callers can see it before it is bound or
        // attached.
        instance = new SolrolorCustomTabsFragment();
        SolrolorCustomTabsFragment customTabsFragment = instance;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Bound with the application context, which the fragment later unbinds from in
                // onDestroy.
                customTabsFragment.bindCustomTabsService(mainFragmentActivity.getApplicationContext(), packageNameToUse);

                FragmentManager supportFragmentManager = mainFragmentActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.add(customTabsFragment, SOLROLOR_CUSTOMTABS_TAG);
                // Added without a container as a headless fragment; commitAllowingStateLoss lets
                // the commit go through even after the activity state was saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }
}

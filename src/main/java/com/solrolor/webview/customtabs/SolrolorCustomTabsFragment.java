/*
 * Binds to a Custom Tabs browser service and opens URLs in a Custom Tab through an
 * ActivityResultLauncher registered in onCreate. When the service connects, it warms up the
 * browser and tries to create a session with an engagement signals callback. That session is kept
 * only if the callback registers, and otherwise stays null. The listener passed to openWebView
 * learns whether opening worked and when focus returns. Focus return comes from onSessionEnded
 * when a session exists, or from the activity result when none does. onDestroy unbinds and drops
 * the session.
 */
package com.solrolor.webview.customtabs;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.browser.customtabs.EngagementSignalsCallback;
import androidx.fragment.app.Fragment;

public class SolrolorCustomTabsFragment extends Fragment
{
    /** Log tag */
    private static final String SOLROLOR_CUSTOMTABS_TAG = "SolrolorCustomTabs";

    /**
     * Built at field initialisation so the same connection object is used for binding and for
     * unbinding in onDestroy.
     */
    private final CustomTabsServiceConnection customTabsServiceConnection = createCustomTabsServiceConnection(this);

    /**
     * Null until onCreate registers it; openWebView reports failure while it is null.
     */
    private ActivityResultLauncher launcher;
    /**
     * Null until a session with engagement signals is made, and reset on disconnect or destroy;
     * whether it is set decides which path reports focus regained.
     */
    private CustomTabsSession customTabsSession;
    private CustomTabsListener customTabsListener;
    /**
     * Records the context used for binding so onDestroy unbinds from the same one; null means
     * there is nothing to unbind.
     */
    private Context boundContext;

    private static CustomTabsServiceConnection createCustomTabsServiceConnection(SolrolorCustomTabsFragment customTabsFragment)
    {
        return new CustomTabsServiceConnection()
        {
            @Override
            public void onCustomTabsServiceConnected(@NonNull ComponentName name, @NonNull CustomTabsClient client)
            {
                Log.d(SOLROLOR_CUSTOMTABS_TAG, "onCustomTabsServiceConnected");
                client.warmup(0L);
                // A null result from session creation leaves the fragment without a session, so
                // tabs open unbound and the activity result reports focus.
                setCustomTabsSession(customTabsFragment, createCustomTabsSession(client, customTabsFragment));
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                Log.d(SOLROLOR_CUSTOMTABS_TAG, "Custom Tabs service disconnected");
                setCustomTabsSession(customTabsFragment,  null);
            }
        };
    }

    public static CustomTabsListener getCustomTabsListener(SolrolorCustomTabsFragment customTabsFragment)
    {
        return customTabsFragment.customTabsListener;
    }

    public static CustomTabsSession getCustomTabsSession(SolrolorCustomTabsFragment customTabsFragment)
    {
        return customTabsFragment.customTabsSession;
    }

    public static void setCustomTabsSession(SolrolorCustomTabsFragment customTabsFragment, CustomTabsSession customTabsSession)
    {
        customTabsFragment.customTabsSession = customTabsSession;
    }

    public static CustomTabsSession createCustomTabsSession(CustomTabsClient client, SolrolorCustomTabsFragment customTabsFragment)
    {
        return tryCreateCustomTabsSession(client, customTabsFragment);
    }

    private static ActivityResultLauncher setupLauncher(SolrolorCustomTabsFragment customTabsFragment)
    {
        // The contract takes a URL string and yields a Custom Tabs view intent; the callback only
        // reacts to the tab returning.
        return customTabsFragment.registerForActivityResult(new ActivityResultContract()
        {
            public Intent createIntent(Context context, String url)
            {
                // Building with the session ties the tab to it and to its engagement callback;
                // without one a plain tab is built.
                CustomTabsIntent.Builder intentBuilder = (getCustomTabsSession(customTabsFragment) != null) ? new CustomTabsIntent.Builder(getCustomTabsSession(customTabsFragment)) : new CustomTabsIntent.Builder();
                Intent intent = intentBuilder.build().intent;
                intent.setData(Uri.parse(url));
                return intent;
            }

            @Override
            public Integer parseResult(int resultCode, Intent intent)
            {
                // The raw result code is passed through, but the callback below ignores its value.
                return resultCode;
            }

            @Override
            public Intent createIntent(Context context, Object input)
            {
                // Untyped overload used by the launcher; any non-String input fails the cast.
                return createIntent(context, (String) input);
            }
        }, new ActivityResultCallback()
        {
            public void onActivityResult(Integer result)
            {
                // With a session, onSessionEnded reports focus regained instead, so returning here
                // keeps the listener from hearing it twice.
                if (getCustomTabsSession(customTabsFragment) != null) return;

                if (getCustomTabsListener(customTabsFragment) != null) getCustomTabsListener(customTabsFragment).OnFocusRegained();
            }

            @Override
            public void onActivityResult(Object result)
            {
                onActivityResult((Integer) result);
            }
        });
    }

    private static CustomTabsSession tryCreateCustomTabsSession(CustomTabsClient customTabsClient, SolrolorCustomTabsFragment customTabsFragment)
    {
        // newSession(null) passes no navigation callback; a null session means the browser refused
        // one.
        final CustomTabsSession customTabsSession = customTabsClient.newSession(null);
        if (customTabsSession == null)
        {
            Log.w(SOLROLOR_CUSTOMTABS_TAG, "Failed to create CustomTabsSession");
            return null;
        }

        try
        {
            // Check engagement signals support, then register the callback. A refused call throws
            // UnsupportedOperationException, which the handler below treats like an unsupported one.
            boolean engagementSignalsAvailable = customTabsSession.isEngagementSignalsApiAvailable(Bundle.EMPTY);
            if (!engagementSignalsAvailable)
            {
                Log.w(SOLROLOR_CUSTOMTABS_TAG, "Engagement signals API not available");
                // Returning null drops a session that was created, so the fragment falls back to
                // plain tabs and activity results.
                return null;
            }

            // The scroll callbacks are left empty; only onSessionEnded is acted on.
            if (customTabsSession.setEngagementSignalsCallback(new EngagementSignalsCallback()
            {
                @Override
                public void onVerticalScrollEvent(boolean isDirectionUp, @Nullable Bundle extras)
                {

                }

                @Override
                public void onGreatestScrollPercentageIncreased(int scrollPercentage, @Nullable Bundle extras)
                {

                }

                @Override
                public void onSessionEnded(boolean didUserInteract, @Nullable Bundle extras)
                {
                    Log.d(SOLROLOR_CUSTOMTABS_TAG, "onSessionEnded");
                    if (getCustomTabsListener(customTabsFragment) != null) getCustomTabsListener(customTabsFragment).OnFocusRegained();
                }
            }, Bundle.EMPTY))
            {
                Log.d(SOLROLOR_CUSTOMTABS_TAG, "Custom Tabs session created and EngagementSignalsCallback set");
                return customTabsSession;
            }
            else
            {
                Log.w(SOLROLOR_CUSTOMTABS_TAG, "Could not set EngagementSignalsCallback");
                return null;
            }
        }
        catch (RemoteException e)
        {
            Log.w(SOLROLOR_CUSTOMTABS_TAG, "Service died while setting engagement signals", e);
            // Any failure path returns null, which the connection stores as "no session".
            return null;
        }
        catch (UnsupportedOperationException e)
        {
            Log.w(SOLROLOR_CUSTOMTABS_TAG, "Engagement signals API not supported by browser", e);
            return null;
        }
    }

    public void bindCustomTabsService(Context context, String packageName)
    {
        CustomTabsClient.bindCustomTabsService(context, packageName, customTabsServiceConnection);
        // The context is recorded whatever the bind returns, so onDestroy always tries to unbind,
        // and an IllegalArgumentException there is only logged.
        boundContext = context;
    }

    @Override
    public void onDestroy()
    {
        if (boundContext != null)
        {
            try
            {
                boundContext.unbindService(customTabsServiceConnection);
            }
            catch (IllegalArgumentException e)
            {
                Log.w(SOLROLOR_CUSTOMTABS_TAG, "Custom Tabs service was not bound", e);
            }
            boundContext = null;
            // The session is dropped with the binding, so a later openWebView builds a plain tab.
            setCustomTabsSession(this, null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // registerForActivityResult must be called before the fragment is started, which is why it
        // happens in onCreate.
        launcher = setupLauncher(this);
    }

    public void openWebView(String url, CustomTabsListener customTabsListener)
    {
        if (launcher == null)
        {
            Log.e(SOLROLOR_CUSTOMTABS_TAG, "launcher is null");
            customTabsListener.OnOpened(false);
            return;
        }

        try
        {
            Log.i(SOLROLOR_CUSTOMTABS_TAG, "openWebView with url " + url);
            this.customTabsListener = customTabsListener;
            // The listener is stored before launching so both focus paths can reach it;
            // OnOpened(true) fires before launch, so a missing activity makes it then receive
            // false.
            this.customTabsListener.OnOpened(true);
            launcher.launch(url);
        }
        catch (ActivityNotFoundException e)
        {
            Log.e(SOLROLOR_CUSTOMTABS_TAG, "No activity found to handle Custom Tab", e);
            customTabsListener.OnOpened(false);
        }
    }
}

package com.cydero.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;
import androidx.browser.customtabs.EngagementSignalsCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's browser (Android's part here): a package whose activity shows web pages (VIEW of
 * http and https) and whose service answers custom tabs, with engagement signals: when a tab that
 * was opened in a session closes, that session's callback hears that it ended.
 */
public class HostBrowser extends CustomTabsService {
    public static final String PACKAGE = "com.android.browser";
    private static final Map<CustomTabsSessionToken, EngagementSignalsCallback> engagement = new HashMap<>();

    /** Installs the browser, and answers the app's binding to its custom-tabs service. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName pages = new ComponentName(PACKAGE, PACKAGE + ".BrowserActivity");
        packages.addActivityIfNotPresent(pages);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("http");
        view.addDataScheme("https");
        packages.addIntentFilterForActivity(pages, view);
        ComponentName service = new ComponentName(PACKAGE, HostBrowser.class.getName());
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(ACTION_CUSTOM_TABS_CONNECTION));
        Intent binding = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(binding, service,
                Robolectric.buildService(HostBrowser.class, binding).create().get().onBind(binding));
    }

    /**
     * The tab (or other activity) that this intent opened for [activity]'s result closes, as the back
     * key would close it: [activity] gets no result, and the tab's session hears that it ended.
     */
    public static void close(Activity activity, Intent started) {
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        EngagementSignalsCallback callback = engagement.get(CustomTabsSessionToken.getSessionTokenFromIntent(started));
        if (callback != null) callback.onSessionEnded(true, Bundle.EMPTY);
    }

    @Override
    protected boolean warmup(long flags) {
        return true;
    }

    @Override
    protected boolean newSession(CustomTabsSessionToken session) {
        return true;
    }

    @Override
    protected boolean isEngagementSignalsApiAvailable(CustomTabsSessionToken session, Bundle extras) {
        return true;
    }

    @Override
    protected boolean setEngagementSignalsCallback(CustomTabsSessionToken session, EngagementSignalsCallback callback, Bundle extras) {
        engagement.put(session, callback);
        return true;
    }

    // What this browser doesn't offer.

    @Override
    protected boolean mayLaunchUrl(CustomTabsSessionToken session, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        return false;
    }

    @Override
    protected Bundle extraCommand(String commandName, Bundle args) {
        return null;
    }

    @Override
    protected boolean updateVisuals(CustomTabsSessionToken session, Bundle bundle) {
        return false;
    }

    @Override
    protected boolean requestPostMessageChannel(CustomTabsSessionToken session, Uri postMessageOrigin) {
        return false;
    }

    @Override
    protected int postMessage(CustomTabsSessionToken session, String message, Bundle extras) {
        return RESULT_FAILURE_DISALLOWED;
    }

    @Override
    protected boolean validateRelationship(CustomTabsSessionToken session, int relation, Uri origin, Bundle extras) {
        return false;
    }

    @Override
    protected boolean receiveFile(CustomTabsSessionToken session, Uri uri, int purpose, Bundle extras) {
        return false;
    }
}

/*
 * Drives the web view and login flows that open custom tabs from the activity, acting out the user
 * leaving for the tab and returning, with or without a redirect link. The @Before method installs
 * the host browser and sets up a WofUnityActivity. comeBackFromTab reads the tab's intent, stops
 * the activity, and can route a link through the activity that the package manager resolves for
 * it. It then restarts the activity and closes the tab before resuming it. Each test checks the
 * tab intent, any fallback intent, and what the listener or the C# bridge received.
 */
package com.solrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.cydero.WofUnityActivity;
import com.cydero.host.HostBrowser;
import com.cydero.unity.CoreMessageBridge;
import com.cydero.unity.ICoreAndroidMessage;
import com.solrolor.identity.customtabs.SolrolorLoginFragment;
import com.solrolor.webview.customtabs.CustomTabsListener;
import com.solrolor.webview.unity.WebViewUnityProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each part starts once a process, so each test runs one part's job from its start. */
@RunWith(RobolectricTestRunner.class)
public class CustomTabsTest {
    private ActivityController<WofUnityActivity> controller;
    private WofUnityActivity activity;

    @Before
    public void start() {
        // The host browser is installed before the activity is built, for every test.
        HostBrowser.install();
        controller = Robolectric.buildActivity(WofUnityActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The user leaves the app for the tab it opened, and comes back (redirected by this link, if any:
     * the activity that the package manager gives it starts, and hands it on to this singleTask one).
     */
    private Intent comeBackFromTab(String redirect) throws Exception {
        // Idling first runs the posted work, so the tab's start has been recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the tab's intent removes it from the started-activity queue, so later reads see
        // only what comes after it, such as the login fallback.
        ShadowActivity.IntentForResult tab = shadowOf(activity).getNextStartedActivityForResult();
        controller.pause().stop();
        if (redirect != null) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE);
            // The link is resolved through the package manager to the activity declared for it.
            // That activity is set up with the link, and the intent it starts is handed to this
            // activity through newIntent.
            ActivityInfo target = activity.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
            Activity launcher = Robolectric.buildActivity(Class.forName(target.name).asSubclass(Activity.class), link).setup().get();
            controller.newIntent(shadowOf(launcher).getNextStartedActivityForResult().intent);
        }
        controller.restart();
        // The tab is closed after restart and before resume.
        HostBrowser.close(activity, tab.intent);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return tab.intent;
    }

    @Test
    public void webViewOpensATabInTheBrowserSession() throws Exception {
        List<String> heard = new ArrayList<>();
        CustomTabsListener listener = new CustomTabsListener() {
            @Override public void OnOpened(boolean opened) { heard.add("opened " + opened); }
            @Override public void OnFocusRegained() { heard.add("back"); }
        };
        // Before start, custom tabs are reported unsupported, and this openWebView call reports
        // "opened false" to the listener.
        assertFalse(WebViewUnityProxy.areCustomTabsSupported());
        WebViewUnityProxy.openWebView("https://example.com/news", listener);

        // After start and an idle, the fragment tagged SolrolorCustomTabs is attached and tabs are
        // supported.
        WebViewUnityProxy.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WebViewUnityProxy.areCustomTabsSupported());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SolrolorCustomTabs"));
        WebViewUnityProxy.openWebView("https://example.com/news", listener);
        Intent tab = comeBackFromTab(null);
        assertEquals(Uri.parse("https://example.com/news"), tab.getData());
        // The tab belongs to the browser's session, whose end alone tells C# the app is back.
        assertEquals(HostBrowser.PACKAGE, tab.getPackage());
        // The open made before start gave "opened false", the second gave "opened true", and the
        // return from the tab gave "back".
        assertEquals(Arrays.asList("opened false", "opened true", "back"), heard);
    }

    @Test
    public void loginOpensTheFallbackOnlyWithoutARedirectBack() throws Exception {
        List<String> csharp = new ArrayList<>();
        // A dynamic proxy implements the C# bridge interface and records each call as the method
        // name followed by its arguments.
        CoreMessageBridge.setInterfaceImplementation((ICoreAndroidMessage) Proxy.newProxyInstance(
                ICoreAndroidMessage.class.getClassLoader(), new Class<?>[] {ICoreAndroidMessage.class},
                (proxy, method, args) -> csharp.add(method.getName() + Arrays.toString(args))));
        SolrolorLoginFragment.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SolrolorLoginFragment"));
        SolrolorLoginFragment.launchUrlWithFallback("https://example.com/login", "https://example.com/login/help");
        assertEquals(Uri.parse("https://example.com/login"), comeBackFromTab(null).getData());
        // With no redirect back, the next started activity is the fallback: a VIEW intent for the
        // help URL.
        Intent fallback = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals(Uri.parse("https://example.com/login/help"), fallback.getData());

        SolrolorLoginFragment.launchUrlWithFallback("https://example.com/login", "https://example.com/login/help");
        comeBackFromTab("com.cydero.wheeloffortune://login?code=42");
        // With a redirect, no fallback is started and the link reaches C# through
        // HandleNativeOpenUrl, the only bridge call recorded.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("HandleNativeOpenUrl[com.cydero.wheeloffortune://login?code=42]"), csharp);
    }
}

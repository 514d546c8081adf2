package com.solrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cydero.WofUnityActivity;
import com.cydero.host.HostBrowser;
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
        HostBrowser.install();
        controller = Robolectric.buildActivity(WofUnityActivity.class).setup();
        activity = controller.get();
    }

    /** The user leaves the app for the tab it opened, and comes back (redirected by this intent, if any). */
    private Intent comeBackFromTab(Intent redirect) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult tab = shadowOf(activity).getNextStartedActivityForResult();
        controller.pause().stop();
        if (redirect != null) controller.newIntent(redirect);
        controller.restart();
        HostBrowser.close(activity, tab.intent);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return tab.intent;
    }

    @Test
    public void webViewOpensATabInTheBrowserSession() {
        List<String> heard = new ArrayList<>();
        CustomTabsListener listener = new CustomTabsListener() {
            @Override public void OnOpened(boolean opened) { heard.add("opened " + opened); }
            @Override public void OnFocusRegained() { heard.add("back"); }
        };
        assertFalse(WebViewUnityProxy.areCustomTabsSupported());
        WebViewUnityProxy.openWebView("https://example.com/news", listener);

        WebViewUnityProxy.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WebViewUnityProxy.areCustomTabsSupported());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SolrolorCustomTabs"));
        WebViewUnityProxy.openWebView("https://example.com/news", listener);
        Intent tab = comeBackFromTab(null);
        assertEquals(Uri.parse("https://example.com/news"), tab.getData());
        // The tab belongs to the browser's session, whose end alone tells C# the app is back.
        assertEquals(HostBrowser.PACKAGE, tab.getPackage());
        assertEquals(Arrays.asList("opened false", "opened true", "back"), heard);
    }

    @Test
    public void loginOpensTheFallbackOnlyWithoutARedirectBack() {
        SolrolorLoginFragment.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SolrolorLoginFragment"));
        SolrolorLoginFragment.launchUrlWithFallback("https://example.com/login", "https://example.com/login/help");
        assertEquals(Uri.parse("https://example.com/login"), comeBackFromTab(null).getData());
        Intent fallback = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals(Uri.parse("https://example.com/login/help"), fallback.getData());

        SolrolorLoginFragment.launchUrlWithFallback("https://example.com/login", "https://example.com/login/help");
        comeBackFromTab(new Intent(Intent.ACTION_VIEW, Uri.parse("wof://login?code=42")));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}

/*
 * Places the Custom Tabs manager's three static calls in the unity package; until start creates
 * the fragment, support reads false and openWebView tells a non-null listener OnOpened(false).
 */
package com.solrolor.webview.unity;

import com.solrolor.webview.customtabs.CustomTabsListener;
import com.solrolor.webview.customtabs.SolrolorCustomTabsManager;

/**
 * Static facade. Each method forwards unchanged to SolrolorCustomTabsManager.
 */
public class WebViewUnityProxy
{
    public static boolean areCustomTabsSupported() {
        return SolrolorCustomTabsManager.areCustomTabsSupported();
    }
    public static void openWebView(String url, CustomTabsListener listener) {
        SolrolorCustomTabsManager.openWebView(url, listener);
    }
    public static void start() {
        SolrolorCustomTabsManager.start();
    }
}

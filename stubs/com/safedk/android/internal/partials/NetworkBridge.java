// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): an SDK may use the network while
// it is enabled; its requests and WebView loads are logged.
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkBridge {
    /** The watched response stream of each HTTP connection, until it disconnects. */
    public static final Map<HttpURLConnection, f> b = new ConcurrentHashMap<>();

    public static boolean isNetworkEnabled(String sdkPackage) {
        return DexBridge.isSDKEnabled(sdkPackage);
    }

    public static void monitorRequest(String sdkPackage, long startMillis, String url) {
        Logger.d(sdkPackage + " requested " + url + " in " + (System.currentTimeMillis() - startMillis) + " ms");
    }

    public static void logWebviewLoadURLRequest(WebView webView, String url) {
        Logger.d(webView + " loads " + url);
    }

    public static void logWebviewPageFinished(WebView webView, String url, String sdkPackage) {
        Logger.d(sdkPackage + ": " + webView + " finished loading " + url);
    }
}

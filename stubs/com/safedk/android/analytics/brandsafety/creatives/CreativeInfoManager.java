// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): its brand-safety scan of the ads
// that SDKs fetch and show is not here, so streams pass through as they are and nothing is kept.
package com.safedk.android.analytics.brandsafety.creatives;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class CreativeInfoManager {
    public static OutputStream a(String sdkPackage, String url, OutputStream out) {
        return out;
    }

    public static FileOutputStream a(String sdkPackage, String path, FileOutputStream out) {
        return out;
    }

    public static InputStream a(String sdkPackage, String url, InputStream in, Map<String, List<String>> headers) {
        return in;
    }

    public static void a(String sdkPackage, FileInputStream in, String path) {
    }

    public static void a(String sdkPackage, String url) {
    }

    public static void a(String baseUrl, String data, String webView, String sdkPackage) {
    }
}

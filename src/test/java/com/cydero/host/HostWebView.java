package com.cydero.host;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.ScriptHandler;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The device's WebView where Robolectric's runs no page and takes no room: it is measured and laid
 * out as a view is, a page given to loadDataWithBaseURL
 * finishes loading (its client hears it started, became visible and finished), and the page's
 * script is played by the host, which posts messages to the bridge objects that the app added to
 * the web view ({@link #post}). {@link Compat} and {@link Feature} are androidx.webkit's view of
 * that WebView: it runs document-start scripts and hosts web message listeners.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    /** View's own setFrame, which WebView inherits. */
    private static final MethodHandle VIEW_SET_FRAME = viewSetFrame();
    /** The bridge objects (web message listeners) added to this web view, by their JavaScript name. */
    private final Map<String, Bridge> bridges = new HashMap<>();

    /** A bridge object: its listener, and the origin that the page posts from (the first that it allows). */
    private record Bridge(WebViewCompat.WebMessageListener listener, Uri origin) {
    }

    private static MethodHandle viewSetFrame() {
        try {
            return MethodHandles.privateLookupIn(WebView.class, MethodHandles.lookup()).findSpecial(View.class,
                    "setFrame", MethodType.methodType(boolean.class, int.class, int.class, int.class, int.class), WebView.class);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the size its parent gives it, as View does (Robolectric's stays 0 x 0). */
    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ReflectionHelpers.callInstanceMethod(View.class, realView, "setMeasuredDimension",
                ClassParameter.from(int.class, View.getDefaultSize(0, widthMeasureSpec)),
                ClassParameter.from(int.class, View.getDefaultSize(0, heightMeasureSpec)));
    }

    /** Takes the place its parent lays it out at, as View does (Robolectric's keeps none). */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) throws Throwable {
        return (boolean) VIEW_SET_FRAME.invoke((WebView) realView, left, top, right, bottom);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        WebView view = (WebView) realView;
        String url = baseUrl != null ? baseUrl : "about:blank";
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client == null) return;
            client.onPageStarted(view, url, null);
            client.onPageCommitVisible(view, url);
            client.onPageFinished(view, url);
        });
    }

    /**
     * What a web view shows: the text of the page it loaded last, without its scripts and styles,
     * and each video as "video" and its address.
     */
    static String text(WebView view) {
        HostWebView shadow = Shadow.extract(view);
        LoadDataWithBaseURL page = shadow.getLastLoadDataWithBaseURL();
        if (page == null) return "";
        return page.data.replaceAll("(?is)<(script|style)\\b.*?</\\1>", " ")
                .replaceAll("(?is)<video\\b[^>]*?\\bsrc=\"([^\"]*)\"[^>]*>", " video $1 ")
                .replaceAll("(?s)<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    /**
     * Posts [message] to the bridge object [bridge] of the first web view shown under [root] that
     * has one, as the page's own script would (from the main frame of the bridge's origin).
     * Returns false when no web view there has that bridge.
     */
    public static boolean post(View root, String bridge, String message) {
        if (root instanceof WebView && root.isShown()) {
            HostWebView shadow = Shadow.extract(root);
            Bridge found = shadow.bridges.get(bridge);
            if (found != null) {
                found.listener.onPostMessage((WebView) root, new WebMessageCompat(message), found.origin, true, new JavaScriptReplyProxy() {
                    @Override
                    public void postMessage(String reply) {
                    }

                    @Override
                    public void postMessage(byte[] reply) {
                    }
                });
                return true;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (post(((ViewGroup) root).getChildAt(i), bridge, message)) return true;
            }
        }
        return false;
    }

    /** androidx.webkit's calls into the device's WebView. */
    @Implements(WebViewCompat.class)
    public static class Compat {
        @Implementation
        protected static ScriptHandler addDocumentStartJavaScript(WebView webView, String script, Set<String> allowedOriginRules) {
            // The script would run at the start of each page; the host plays what it posts instead.
            return () -> { };
        }

        @Implementation
        protected static void addWebMessageListener(WebView webView, String jsObjectName, Set<String> allowedOriginRules,
                WebViewCompat.WebMessageListener listener) {
            HostWebView shadow = Shadow.extract(webView);
            shadow.bridges.put(jsObjectName, new Bridge(listener, Uri.parse(allowedOriginRules.stream().findFirst().orElse("null"))));
        }

        @Implementation
        protected static void removeWebMessageListener(WebView webView, String jsObjectName) {
            HostWebView shadow = Shadow.extract(webView);
            shadow.bridges.remove(jsObjectName);
        }
    }

    /** The webkit features this WebView has: document-start scripts and web message listeners. */
    @Implements(WebViewFeature.class)
    public static class Feature {
        @Implementation
        protected static boolean isFeatureSupported(String feature) {
            return WebViewFeature.DOCUMENT_START_SCRIPT.equals(feature) || WebViewFeature.WEB_MESSAGE_LISTENER.equals(feature);
        }
    }
}

/*
 * One-shot layout listener that, on the first layout after it is added, converts bounds from
 * pixels to density-independent units and stores them in the ad bridge's properties. It then sends
 * them to the web page as one JavaScript snippet. Kind 0 records both current and default
 * position, sets the state to "default", and reports position, state, size and a "default" event.
 * Kind 1 updates only the current position and reports position and size. For inline placements
 * not already resized, it also reports the new state and a "resized" event.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

public final class WebViewLayoutListener implements View.OnLayoutChangeListener {
    public final WebView webView;
    public final AdBridge bridge;
    public final int kind;

    /**
     * Argument order picks the kind: (WebView, AdBridge) gives kind 0, and (AdBridge, WebView)
     * gives kind 1.
     */
    public WebViewLayoutListener(WebView webView, AdBridge bridge) {
        this.kind = 0;
        this.webView = webView;
        this.bridge = bridge;
    }

    public WebViewLayoutListener(AdBridge bridge, WebView webView) {
        this.kind = 1;
        this.bridge = bridge;
        this.webView = webView;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (kind) {
            case 0: {
                // Removing itself first makes the listener fire only once, so later layouts do not
                // send the page another report.
                view.removeOnLayoutChangeListener(this);
                WebView webView = this.webView;
                DisplayMetrics displayMetrics = webView.getResources().getDisplayMetrics();
                displayMetrics.getClass();
                float f = displayMetrics.density;
                // Pixels are divided by density and then rounded, so a 1080 px wide view at
                // density 3.0 becomes 360.
                int width = BitmapConfigs.round(((float) webView.getWidth()) / f);
                int height = BitmapConfigs.round(((float) webView.getHeight()) / f);
                // Bounds takes width, height, left and top in that order.
                Bounds bounds = new Bounds(width, height, BitmapConfigs.round(((float) webView.getLeft()) / f), BitmapConfigs.round(((float) webView.getTop()) / f));
                this.bridge.properties().CurrentPosition = bounds;
                this.bridge.properties().DefaultPosition = bounds;
                this.bridge.properties().State = "default";
                AdBridge bridge = this.bridge;
                StringBuilder sb = new StringBuilder();
                ScriptBuilder.appendPosition(sb, bridge.properties().CurrentPosition, true);
                ScriptBuilder.appendState(bridge.properties().State, sb);
                ScriptBuilder.appendSize(sb, new SizeValue(width, height));
                ScriptBuilder.appendEvent("default", sb);
                // The script's result is not needed, so no callback is passed.
                webView.evaluateJavascript(sb.toString(), null);
                break;
            }
            default: {
                view.removeOnLayoutChangeListener(this);
                // Kind 1 measures the view that raised the event, while the script still goes to
                // this.webView.
                DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
                displayMetrics.getClass();
                float f = displayMetrics.density;
                int width = BitmapConfigs.round(((float) view.getWidth()) / f);
                int height = BitmapConfigs.round(((float) view.getHeight()) / f);
                Bounds bounds = new Bounds(width, height, BitmapConfigs.round(((float) view.getLeft()) / f), BitmapConfigs.round(((float) view.getTop()) / f));
                AdBridge bridge = this.bridge;
                bridge.properties().CurrentPosition = bounds;
                // Inline placements switch to "resized"; the state change is only reported once.
                boolean z = NullSafeEquals.equal(bridge.properties().PlacementType, "inline") && !NullSafeEquals.equal(bridge.properties().State, "resized");
                if (z) {
                    bridge.properties().State = "resized";
                }
                AdBridge bridge2 = this.bridge;
                StringBuilder sb2 = new StringBuilder();
                ScriptBuilder.appendPosition(sb2, bridge2.properties().CurrentPosition, false);
                // State and event are added only on the transition, so repeated resizes of an
                // inline placement report just position and size.
                if (z) {
                    ScriptBuilder.appendState(bridge2.properties().State, sb2);
                }
                ScriptBuilder.appendSize(sb2, new SizeValue(width, height));
                if (z) {
                    ScriptBuilder.appendEvent("resized", sb2);
                }
                this.webView.evaluateJavascript(sb2.toString(), null);
                break;
            }
        }
    }
}

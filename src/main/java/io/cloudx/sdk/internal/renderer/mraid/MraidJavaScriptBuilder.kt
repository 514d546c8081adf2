/*
 * Produces one JavaScript string that sets up the MRAID runtime inside a creative's web view.
 * build reads display metrics and the package name from the Context and packs them into a
 * RenderKey. script then splices those values into a self-invoking function that defines
 * window.MRAID_ENV and window.mraid. The generated runtime keeps its own state, viewability and
 * listener tables and sends commands back through post. The native side drives it through the
 * underscore hooks after the runtime posts ready.
 */
package io.cloudx.sdk.internal.renderer.mraid

import android.content.Context
import io.cloudx.sdk.internal.renderer.toJavaScriptPlaceholderValue
import kotlin.math.roundToInt

/**
 * Builds the MRAID runtime that runs at the start of each creative document: `window.mraid`,
 * whose commands go to the `CloudXMRAIDBridge` object as JSON messages ([MraidBridge]), and whose
 * `_set…`/`_fireReady` hooks [MraidManager] calls. The runtime posts "ready" once the document
 * has loaded.
 */
internal class MraidJavaScriptBuilder(private val context: Context) {

    fun build(
        placementType: MraidPlacementType,
        injectDensity: Boolean,
        advertisingId: String,
        advertisingIdLat: Boolean,
    ): String {
        // Screen size is read once per build and written into the script as literals, so the
        // runtime keeps these numbers for the life of the document.
        val metrics = context.resources.displayMetrics
        // Pixels become dp by dividing by density and rounding: 1080 px at density 2.625 gives
        // 411.43, so widthDp is 411.
        val key = RenderKey(
            placementType = placementType,
            supportsInlineVideo = true,
            widthDp = (metrics.widthPixels / metrics.density).roundToInt(),
            heightDp = (metrics.heightPixels / metrics.density).roundToInt(),
            advertisingId = advertisingId,
            lat = advertisingIdLat,
            rendererDebug = false,
            appId = context.packageName,
        )
        // Density reaches the script only when injectDensity is set; otherwise the orEmpty in
        // script leaves the density field out of MRAID_ENV entirely.
        return script(key, if (injectDensity) metrics.density else null)
    }

    /**
     * The early return makes a second injection into the same document a no-op. fire copies the
     * listener array with slice, so listeners that are added or removed during a dispatch don't
     * change that dispatch. Calling removeEventListener without a listener clears every listener
     * of that event. expand and resize only fire an error event, and every size and position
     * getter returns the build-time size at origin 0,0. The error listener is registered in the
     * capture phase because image and video load errors don't bubble to window.
     */
    private fun script(key: RenderKey, density: Float?): String = """
        (function(){
        if (window.mraid) return;
        var post = function(m){ CloudXMRAIDBridge.postMessage(JSON.stringify(m)); };
        var state = 'loading', viewable = false, exposure = null, listeners = {};
        var orientation = {allowOrientationChange: true, forceOrientation: 'none'};
        var size = {width: ${key.widthDp}, height: ${key.heightDp}};
        var fire = function(event, args){ (listeners[event] || []).slice().forEach(function(l){ l.apply(null, args); }); };
        window.MRAID_ENV = {version: '3.0', sdk: 'CloudX', appId: '${key.appId.toJavaScriptPlaceholderValue()}',
            ifa: '${key.advertisingId.toJavaScriptPlaceholderValue()}', limitAdTracking: ${key.lat}${density?.let { ", density: $it" }.orEmpty()}};
        window.mraid = {
            getVersion: function(){ return '3.0'; },
            getState: function(){ return state; },
            getPlacementType: function(){ return '${key.placementType.value}'; },
            isViewable: function(){ return viewable; },
            supports: function(f){ return f === 'inlineVideo' ? ${key.supportsInlineVideo} : false; },
            addEventListener: function(e, l){ (listeners[e] = listeners[e] || []).push(l); },
            removeEventListener: function(e, l){ listeners[e] = (listeners[e] || []).filter(function(x){ return l && x !== l; }); },
            open: function(url){ post({type: 'open', url: String(url)}); },
            close: function(){ post({type: 'close'}); },
            expand: function(){ fire('error', ['expand is not supported', 'expand']); },
            resize: function(){ fire('error', ['resize is not supported', 'resize']); },
            useCustomClose: function(){},
            getOrientationProperties: function(){ return orientation; },
            setOrientationProperties: function(p){
                orientation = {allowOrientationChange: p.allowOrientationChange !== false, forceOrientation: p.forceOrientation || 'none'};
                post({type: 'setOrientationProperties', allowOrientationChange: orientation.allowOrientationChange, forceOrientation: orientation.forceOrientation});
            },
            getScreenSize: function(){ return size; },
            getMaxSize: function(){ return size; },
            getCurrentPosition: function(){ return {x: 0, y: 0, width: size.width, height: size.height}; },
            getDefaultPosition: function(){ return {x: 0, y: 0, width: size.width, height: size.height}; },
            _setState: function(s){ state = s; fire('stateChange', [s]); },
            _setViewable: function(v){ if (v !== viewable) { viewable = v; fire('viewableChange', [v]); } },
            _setExposure: function(p, r){ exposure = p; fire('exposureChange', [p, r, null]); },
            _fireReady: function(){ fire('ready', []); }
        };
        var ready = function(){ post({type: 'ready'}); };
        if (document.readyState === 'complete') ready(); else window.addEventListener('load', ready);
        window.addEventListener('error', function(e){
            var t = e.target;
            if (t && t !== window && (t.tagName === 'IMG' || t.tagName === 'VIDEO')) post({type: 'contentError', mediaType: t.tagName.toLowerCase(), src: String(t.src), error: 'load failed'});
        }, true);
        })();
    """.trimIndent()
}

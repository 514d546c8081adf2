/*
 * Packs one deferred call into a Runnable: the constructor stores an integer selector and three
 * untyped values, and run() switches on the selector, casts the values to the types that case
 * expects and makes the call. Most cases hand the three values unchanged to a single static
 * helper. A few do the work inline: rebuilding a playback queue tracker (3 and 5), reporting load
 * data to a listener (6 and 7), cancelling a pending network request (11), syncing a surface draw
 * (16) and caching a JSON group of assets (20). Nothing is returned, and no value is checked
 * before it is cast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;

import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.inmobi.media.Sj;
import com.inmobi.media.Vj;
import com.ironsource.O9;
import com.ironsource.P1;
import com.ironsource.P1$c;
import com.ironsource.V2;
import com.ironsource.V2$a;
import com.ironsource.Za;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ironsourceads.InitListener;
import com.unity3d.ironsourceads.InitRequest;
import com.unity3d.services.core.properties.SdkProperties;
import com.vungle.ads.internal.ui.VungleWebClient;

import io.bidmachine.media3.common.Format;
import io.bidmachine.media3.common.Timeline;
import io.bidmachine.media3.common.util.Util;
import io.bidmachine.media3.exoplayer.DecoderReuseEvaluation;
import io.bidmachine.media3.exoplayer.MediaSourceList;
import io.bidmachine.media3.exoplayer.source.MediaLoadData;
import io.bidmachine.media3.exoplayer.source.MediaSource;
import io.bidmachine.media3.exoplayer.source.MediaSourceEventListener;
import io.bidmachine.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;
import io.bidmachine.media3.exoplayer.video.VideoRendererEventListener;
import io.bidmachine.media3.ui.PlayerView;
import io.cloudx.sdk.internal.renderer.mraid.MraidBridge;
import io.cloudx.sdk.internal.renderer.vast.VastBridge;

import java.net.HttpURLConnection;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DispatchRunnable3 implements Runnable{
    // Selects which deferred call run() performs.
    public final int type;
    /**
     * The object the selected case acts on. Its required runtime class depends on type, and a
     * mismatch makes run() throw ClassCastException.
     */
    public final Object receiver;
    /**
     * The first extra value, cast per case. In the forwarding cases it goes straight to the
     * helper.
     */
    public final Object firstArg;
    /**
     * The second extra value, cast per case. In cases 3 and 5 it is the reading period, and there
     * it must be non-null when the queue is non-empty.
     */
    public final Object secondArg;

    /**
     * Stores the values without checking them. A wrong type or a null surfaces only when run()
     * reaches the case that uses them.
     */
    public DispatchRunnable3(int type, Object receiver, Object first, Object second) {
        this.type = type;
        this.receiver = receiver;
        this.firstArg = first;
        this.secondArg = second;
    }

    @Override
    public final void run() {
        // Selectors 0 to 28 each have their own case. Any other value, negatives included, falls
        // to default, which casts the values to Activity, Za and String.
        switch(type) {
            case 0: {
                // Like most cases below, this one only casts the three values and passes them in
                // order to one static helper, so any behaviour lives in that helper.
                MaxAdViewImpl adView = (MaxAdViewImpl)this.receiver;
                com.applovin.impl.mediation.ads.a.a_2 loadRequest = (com.applovin.impl.mediation.ads.a.a_2)this.firstArg;
                com.applovin.impl.i listener = (com.applovin.impl.i)this.secondArg;
                MaxAdViewImpl.m(adView, loadRequest, listener);
                return;
            }
            case 1: {
                MaxFullscreenAdImpl.b listener = (MaxFullscreenAdImpl.b)this.receiver;
                com.applovin.impl.c3 ad = (com.applovin.impl.c3)this.firstArg;
                MaxAd maxAd = (MaxAd)this.secondArg;
                MaxFullscreenAdImpl.b.c(listener, ad, maxAd);
                return;
            }
            case 2: {
                MaxFullscreenAdImpl.b listener = (MaxFullscreenAdImpl.b)this.receiver;
                String ad = (String)this.firstArg;
                MaxError maxError = (MaxError)this.secondArg;

                MaxFullscreenAdImpl.b.b(listener, ad, maxError);
                return;
            }
            case 3: {
                // Rebuilds the queue tracker. The receiver supplies the collector, firstArg the
                // queue builder and secondArg the reading period.
                QueueInfoTarget target = (QueueInfoTarget)this.receiver;
                ListBuilder queueBuilder = (ListBuilder)this.firstArg;
                PeriodId readingPeriod = (PeriodId)this.secondArg;
                PlaybackCollector collector = target.collector;
                FrozenArrayList queue = queueBuilder.build();

                Tracker tracker = collector.queueTracker;
                PlaybackPlayer player = collector.player;
                // Both getClass() calls serve only as null checks. A null player or tracker throws
                // NullPointerException here, before the tracker is changed.
                player.getClass();
                tracker.getClass();
                tracker.queue = FrozenList.copyOf(queue);
                // With an empty queue, the playing and reading periods keep their previous values
                // and readingPeriod may be null. Otherwise element 0 becomes the playing period,
                // and a null readingPeriod throws NullPointerException.
                if(!queue.isEmpty()) {
                    tracker.playingPeriod = (PeriodId)queue.get(0);
                    Objects.requireNonNull(readingPeriod);
                    tracker.readingPeriod = readingPeriod;
                }
                // The current period is computed only while it is still null. Later runs keep the
                // earlier result even when the queue has changed.
                if(tracker.currentPeriod == null) {
                    tracker.currentPeriod = Tracker.findCurrentPeriod(player, (FrozenList)tracker.queue, (PeriodId)tracker.playingPeriod, (Period)tracker.period);
                }
                // Runs on every call, after the queue and periods are set, and uses the player's
                // timeline at that moment.
                tracker.updateTimelines(((TimelinePlayer)player).getTimeline());
                return;
            }
            case 4: {
                io.bidmachine.media3.exoplayer.c collector = (io.bidmachine.media3.exoplayer.c)this.receiver;
                ListBuilder queueBuilder = (ListBuilder)this.firstArg;
                MediaSource.MediaPeriodId readingPeriod = (MediaSource.MediaPeriodId)this.secondArg;
                io.bidmachine.media3.exoplayer.c.a(collector, queueBuilder, readingPeriod);
                return;
            }
            case 5: {
                // Same steps as case 3, using the second set of player, period and collector types
                // with findCurrentPeriod2 and updateTimelines2. The Tracker type is shared by both
                // cases.
                QueueInfoTarget2 target = (QueueInfoTarget2)this.receiver;
                ListBuilder queueBuilder = (ListBuilder)this.firstArg;
                PeriodId2 readingPeriod = (PeriodId2)this.secondArg;
                PlaybackCollector2 collector = target.collector;
                FrozenArrayList queue = queueBuilder.build();

                Tracker tracker = collector.queueTracker;
                PlaybackPlayer2 player = collector.player;
                player.getClass();
                tracker.getClass();
                tracker.queue = FrozenList.copyOf(queue);
                if(!queue.isEmpty()) {
                    tracker.playingPeriod = (PeriodId2)queue.get(0);
                    Objects.requireNonNull(readingPeriod);
                    tracker.readingPeriod = readingPeriod;
                }
                if(tracker.currentPeriod == null) {
                    tracker.currentPeriod = Tracker.findCurrentPeriod2(player, (FrozenList)tracker.queue, (PeriodId2)tracker.playingPeriod, (Period2)tracker.period);
                }
                tracker.updateTimelines2(((TimelinePlayer2)player).getTimeline());
                return;
            }
            case 6: {
                PeriodEventDispatcher2 dispatcher = (PeriodEventDispatcher2)this.receiver;
                LoadData mediaLoadData = (LoadData)this.secondArg;
                // The window index and period id are read from the dispatcher when run() executes.
                // They are passed to the listener in firstArg together with the load data from
                // secondArg.
                int windowIndex = dispatcher.windowIndex;
                PeriodId2 periodId = dispatcher.periodId;
                ((SourceEventListener2)this.firstArg).onLoadData(windowIndex, periodId, mediaLoadData);
                return;
            }
            case 7: {
                // Same as case 6, using the first set of dispatcher, period id and listener types.
                PeriodEventDispatcher dispatcher = (PeriodEventDispatcher)this.receiver;
                LoadData mediaLoadData = (LoadData)this.secondArg;
                int windowIndex = dispatcher.windowIndex;
                PeriodId periodId = dispatcher.periodId;
                ((SourceEventListener)this.firstArg).onLoadData(windowIndex, periodId, mediaLoadData);
                return;
            }
            case 8: {
                MediaSourceEventListener.EventDispatcher dispatcher = (MediaSourceEventListener.EventDispatcher)this.receiver;
                MediaSourceEventListener listener = (MediaSourceEventListener)this.firstArg;
                MediaLoadData mediaLoadData = (MediaLoadData)this.secondArg;
                MediaSourceEventListener.EventDispatcher.d(dispatcher, listener, mediaLoadData);
                return;
            }
            case 9: {
                MediaSourceList.a callback = (MediaSourceList.a)this.receiver;
                Pair pair = (Pair)this.firstArg;
                Exception exception = (Exception)this.secondArg;
                MediaSourceList.a.b(callback, pair, exception);
                return;
            }
            case 10: {
                MraidBridge bridge = (MraidBridge)this.receiver;
                String key = (String)this.firstArg;
                JSONObject payload = (JSONObject)this.secondArg;
                MraidBridge.a(bridge, key, payload);
                return;
            }
            case 11: {
                AdSdk sdk = (AdSdk)this.receiver;
                Future f = (Future)this.firstArg;
                PendingRequest request = (PendingRequest)this.secondArg;
                // Cancels the request if it is still running and reports it once as failed.
                if(!f.isDone()) {
                    // Reached only when the future is not yet done; a finished request is left
                    // alone. cancel(true) allows the running task to be interrupted.
                    f.cancel(true);
                    HttpURLConnection connection = (HttpURLConnection)request.connection;
                    if(connection != null) {
                        connection.disconnect();
                        // Cleared after disconnecting, so another run of this case finds no
                        // connection to close.
                        request.connection = null;
                    }

                    // The finished flag allows only one report. If another path has already set
                    // it, compareAndSet fails and finishRequest is skipped; otherwise
                    // finishRequest receives -1 and null.
                    if(((AtomicBoolean)request.finished).compareAndSet(false, true)) {
                        sdk.finishRequest(request, -1, null);
                    }
                }
                return;
            }
            case 12: {
                O9.b((com.ironsource.fe)this.receiver, (InitListener)this.firstArg, (com.ironsource.fe)this.secondArg);
                return;
            }
            case 13: {
                O9.c((InitRequest)this.receiver, (Context)this.firstArg, (InitListener)this.secondArg);
                return;
            }
            case 14: {
                // The helper receives the message from firstArg before the config from secondArg,
                // the same order as the fields.
                P1 stage2 = (P1)this.receiver;
                P1.d serviceConfig = (P1.d)this.secondArg;
                String message = (String)this.firstArg;
                P1$c.b(stage2, message, serviceConfig);
                return;
            }
            case 15: {
                io.bidmachine.media3.ui.PlayerView.c listener = (io.bidmachine.media3.ui.PlayerView.c)this.receiver;
                SurfaceView surfaceView = (SurfaceView)this.firstArg;
                Runnable runnable = (Runnable)this.secondArg;
                io.bidmachine.media3.ui.PlayerView.c.b(listener, surfaceView, runnable);
                return;
            }
            case 16: {
                SurfaceSyncHelper eventHandler = (SurfaceSyncHelper)this.receiver;
                SurfaceView surfaceView = (SurfaceView)this.firstArg;
                Runnable action = (Runnable)this.secondArg;
                // When the view has no root surface control, the case does nothing, and the action
                // in secondArg is never run.
                AttachedSurfaceControl surfaceControl = surfaceView.getRootSurfaceControl();
                if(surfaceControl != null) {
                    // A new sync group is created and stored on the helper, and the surface
                    // control is added with a LambdaRunnable of selector 26. checkState throws if
                    // add reports failure, and the action then never runs.
                    StateCheck.checkState((eventHandler.syncGroup = SyncGroups.create()).add(surfaceControl, new LambdaRunnable(26)));
                    // The action runs after the control has joined the group and before the draw
                    // transaction is applied.
                    action.run();
                    SurfaceControls.applyOnDraw(surfaceControl, Transactions.create());
                }
                return;
            }
            case 17: {
                SdkProperties.a((IUnityAdsInitializationListener)this.receiver, (UnityAds.UnityAdsInitializationError)this.firstArg, (String)this.secondArg);
                return;
            }
            case 18: {
                ServerSideAdInsertionMediaSource source = (ServerSideAdInsertionMediaSource)this.receiver;
                SourceHandle childSource = (SourceHandle)this.firstArg;
                Timeline timeline = (Timeline)this.secondArg;
                ServerSideAdInsertionMediaSource.a(source, childSource, timeline);
                return;
            }
            case 19: {
                Sj.a((Vj)this.receiver, (ImageView)this.firstArg, (TransformEntry)this.secondArg);
                return;
            }
            case 20: {
                // The receiver is the asset array, firstArg the cache that stores each asset and
                // secondArg the callback told whether the group was processed.
                JSONArray assets = (JSONArray)this.receiver;
                Tracker cache = (Tracker)this.firstArg;
                CompletionCallback callback = (CompletionCallback)this.secondArg;

                try {
                    CacheLog.debug("Starting to cache asset group size of " + assets.length());
                    int assetCount = assets.length();

                    // Each entry is cached on its own. A bad entry is logged with its index and
                    // skipped, and the loop continues with the next one.
                    for(int i = 0; i < assetCount; ++i) {
                        try {
                            JSONObject assetJson = assets.getJSONObject(i);
                            // url is required, so a missing url throws JSONException, which the
                            // per-entry handler catches. offerId defaults to null and ttl to 86400
                            // when absent, and the fourth argument is always null.
                            cache.cacheAsset(
                                    assetJson.getString("url"),
                                    assetJson.optString("offerId", null),
                                    assetJson.optLong("ttl", 86400L),
                                    null
                            );
                        } catch (Exception e) {
                            CacheLog.error("Failed to parse asset at index " + i + " in group - " + e.getMessage());
                        }
                    }

                    // Reports true once the loop ends, even if every entry failed. false comes
                    // only from the outer handler, for example when assets is null and length()
                    // throws NullPointerException.
                    callback.onComplete(true);
                } catch (Exception e) {
                    CacheLog.error("Invalid JSON array string for group caching. - " + e.getMessage());
                    callback.onComplete(false);
                }
                return;
            }
            case 21: {
                UnityAds.a((IUnityAdsShowListener)this.receiver, (String)this.firstArg, (Throwable)this.secondArg);
                return;
            }
            case 22: {
                SettableResult result = (SettableResult)this.receiver;
                // The three values go to the helper unchanged; token is not cast and may be of any
                // type.
                Runnable command = (Runnable)this.firstArg;
                Object token = this.secondArg;
                Util.e(result, command, token);
                return;
            }
            case 23: {
                PendingResult source = (PendingResult)this.receiver;
                SettableResult delegate = (SettableResult)this.firstArg;
                ResultTransform transform = (ResultTransform)this.secondArg;
                Util.d(source, delegate, transform);
                return;
            }
            case 24: {
                // Both views are cast from the two extra values and passed with the receiver to
                // the helper.
                V2$a.g(((V2)this.receiver), ((View)this.firstArg), ((View)this.secondArg));
                return;
            }
            case 25: {
                VastBridge bridge = (VastBridge)this.receiver;
                String key = (String)this.firstArg;
                JSONObject payload = (JSONObject)this.secondArg;
                VastBridge.a(bridge, key, payload);
                return;
            }
            case 26: {
                VideoRendererEventListener.EventDispatcher dispatcher = (VideoRendererEventListener.EventDispatcher)this.receiver;
                Format format = (Format)this.firstArg;
                DecoderReuseEvaluation ev = (DecoderReuseEvaluation)this.secondArg;
                VideoRendererEventListener.EventDispatcher.b(dispatcher, format, ev);
                return;
            }
            case 27: {
                VungleWebClient client = (VungleWebClient)this.receiver;
                WebView webView = (WebView)this.firstArg;
                String url = (String)this.secondArg;
                VungleWebClient.b(client, webView, url);
                return;
            }
            case 28: {
                com.unity3d.services.core.webview.WebView webView = (com.unity3d.services.core.webview.WebView)this.receiver;
                String script = (String)this.firstArg;
                ValueCallback callback = (ValueCallback)this.secondArg;
                com.unity3d.services.core.webview.WebView.b(webView, script, callback);
                return;
            }
            default: {
                Activity activity = (Activity)this.receiver;
                Za stage = (Za)this.firstArg;
                String appSetId = (String)this.secondArg;
                Za.s(activity, stage, appSetId);
                return;
            }
        }
    }
}

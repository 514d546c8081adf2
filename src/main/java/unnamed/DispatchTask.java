/*
 * Packs a deferred call into a Runnable: a constructor stores an opcode and up to three arguments,
 * and run casts them back and passes them to the static method or inline block that the opcode
 * selects. The four-argument scheduler constructor sets opcode 13, which looks up a transport
 * backend by the request's name, encodes the payload, queues a DeliveryTask on the scheduler's
 * task runner and reports the outcome to the stored handler. The general constructor leaves the
 * handler null, so it needs an opcode other than 13. Arguments are cast only when run executes, so
 * a mismatch between opcode and argument types shows up there as a ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.amazon.device.ads.DtbOmSdkSessionManager;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.AppLovinError;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.facebook.appevents.iap.InAppPurchaseAutoLogger;
import com.facebook.appevents.iap.InAppPurchaseUtils;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.iab.omid.library.amazon.adsession.FriendlyObstructionPurpose;
import com.inmobi.media.Bo;
import com.inmobi.media.G3;
import com.inmobi.media.Ha;
import com.inmobi.media.Uo;
import com.inmobi.media.core.config.models.AdConfig;
import com.ironsource.Ca;
import com.unity3d.ads.UnityAds;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.services.ads.operation.load.LoadOperationState;
import com.vungle.ads.AnalyticsClient;
import com.vungle.ads.internal.downloader.AssetDownloadListener;
import com.vungle.ads.internal.downloader.AssetDownloader;
import com.vungle.ads.internal.downloader.DownloadRequest;
import com.vungle.ads.internal.load.DefaultAdLoader;
import com.vungle.ads.internal.load.DefaultAdLoader$fetchAdMetadata$1;
import com.vungle.ads.internal.model.Placement;
import com.vungle.ads.internal.network.Response;
import com.vungle.ads.internal.protos.Sdk;
import com.vungle.ads.internal.util.LogEntry;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam.GAMLoader;
import io.bidmachine.ads.networks.gam.InternalGAMAd;
import io.bidmachine.ads.networks.gam.InternalGAMFullscreenAd;
import io.bidmachine.ads.networks.gam.InternalGAMFullscreenAdPresentListener;
import io.bidmachine.ads.networks.gam_dynamic.InternalAd;
import io.bidmachine.ads.networks.gam_dynamic.InternalFullscreenAd;
import io.bidmachine.ads.networks.gam_dynamic.InternalFullscreenAdPresentListener;
import io.bidmachine.ads.networks.gam_dynamic.InternalLoadListener;
import io.bidmachine.media3.common.Format;
import io.bidmachine.media3.common.VideoFrameProcessingException;
import io.bidmachine.media3.common.VideoSize;
import io.bidmachine.media3.exoplayer.DecoderReuseEvaluation;
import io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener;
import io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener;
import io.bidmachine.media3.exoplayer.source.MediaSource;
import io.bidmachine.media3.exoplayer.source.ads.AdsMediaSource;
import io.bidmachine.media3.exoplayer.video.CompositingVideoSinkProvider;
import io.bidmachine.media3.exoplayer.video.VideoSink;
import io.bidmachine.rendering.measurer.BaseCompositeMeasurer;
import io.bidmachine.util.Executable;
import io.bidmachine.util.appintents.IntentUtilsKt;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

// Runs one of several deferred calls, chosen by the opcode, with up to three stored arguments.
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; values 0 to 28 have their own case, and any other value,
     * including negative ones, falls to the default branch.
     */
    public final int opcode;

    /**
     * First stored value; its expected type depends on the opcode, for example the EventScheduler
     * for opcode 13 or an error reason for opcode 1.
     */
    public final Object receiver;

    /**
     * Second stored value, cast in run to the type the selected branch needs, such as the
     * ScheduleRequest for opcode 13.
     */
    public final Object firstArg;

    /**
     * Third stored value, cast in run to the type the selected branch needs, such as the
     * EventPayload for opcode 13.
     */
    public final Object secondArg;

    /**
     * Told how the scheduling path ended: null once the event is queued, else the error.
     */
    public final EventHandler handler;

    /**
     * Always opcode 13, with the scheduler, request, handler and payload.
     */
    public DispatchTask(EventScheduler scheduler, ScheduleRequest request, EventHandler handler, EventPayload payload) {
        opcode = 13;
        receiver = scheduler;
        firstArg = request;
        secondArg = payload;
        this.handler = handler;
    }

    /**
     * Sets no handler, so it fits every opcode except 13, whose branch calls the handler on both
     * success and failure.
     */
    public DispatchTask(int opcode, Object receiver, Object firstArg, Object secondArg) {
        this.opcode = opcode;
        this.receiver = receiver;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.handler = null;
    }

    @Override
    public final void run() {
        // Each case casts the stored fields back to the types its target expects; a wrong type for
        // the opcode throws ClassCastException on the thread running the task, not when the task
        // was built.
        switch (this.opcode) {
            case 0:
                // Opcodes 0 to 12, 15, 16 and 19 to 28 only cast the three stored values and pass
                // them to one static method; some cases, such as 2 and 20, pass the second and
                // third values in swapped order.
                AdsMediaSource.b.b((AdsMediaSource.b) receiver, (MediaSource.MediaPeriodId) firstArg, (IOException) secondArg);
                return;
            case 1:
                AnalyticsClient.d((Sdk.SDKError.Reason) receiver, (String) firstArg, (LogEntry) secondArg);
                return;
            case 2:
                AppLovinAdServiceImpl service = (AppLovinAdServiceImpl) receiver;
                AppLovinAdLoadListener listener = (AppLovinAdLoadListener) firstArg;
                AppLovinAdServiceImpl.f(service, (AppLovinAd) secondArg, listener);
                return;
            case 3:
                AppLovinAdServiceImpl.b((AppLovinAdServiceImpl) receiver, (AppLovinError) firstArg, (AppLovinAdLoadListener) secondArg);
                return;
            case 4:
                WebMessageSender.send((WebMessageSender) receiver, (String) firstArg, (ValueCallback) secondArg);
                return;
            case 5:
                AssetDownloader.a((DownloadRequest) receiver, (AssetDownloader) firstArg, (AssetDownloadListener) secondArg);
                return;
            case 6:
                AudioRendererEventListener.EventDispatcher.c((AudioRendererEventListener.EventDispatcher) receiver, (Format) firstArg, (DecoderReuseEvaluation) secondArg);
                return;
            case 7:
                BaseCompositeMeasurer.a((BaseCompositeMeasurer) receiver, (Handler) firstArg, (Runnable) secondArg);
                return;
            case 8:
                Bo.a((AdConfig.WebAssetCacheConfig) receiver, (Bo) firstArg, (Context) secondArg);
                return;
            case 9:
                Ca.n((LevelPlayAdInfo) receiver, (LevelPlayAdError) firstArg, (Ca) secondArg);
                return;
            case 10:
                CompositingVideoSinkProvider.e.a((CompositingVideoSinkProvider.e) receiver, (VideoSink.Listener) firstArg, (VideoSize) secondArg);
                return;
            case 11:
                CompositingVideoSinkProvider.e.c((CompositingVideoSinkProvider.e) receiver, (VideoSink.Listener) firstArg, (VideoFrameProcessingException) secondArg);
                return;
            case 12:
                DefaultAdLoader$fetchAdMetadata$1.b((DefaultAdLoader) receiver, (Placement) firstArg, (Response) secondArg);
                return;
            case 13:
                EventScheduler scheduler = (EventScheduler) receiver;
                ScheduleRequest request = (ScheduleRequest) firstArg;
                // The request's backendName picks the transport backend from the scheduler's
                // registry; a null request throws here, before the try block.
                String transportName = request.backendName;
                EventPayload payload = (EventPayload) secondArg;

                // Throws NullPointerException for a null scheduler before the try block, so that
                // failure leaves run instead of reaching the handler.
                scheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                // Every exception from lookup, encoding or queueing is logged and handed to the
                // handler, not rethrown.
                try {
                    // Every exception from lookup, encoding or queueing below is caught, logged
                    // with its message and handed to the handler instead of being rethrown.
                    TransportBackend backend = scheduler.backendRegistry.get(transportName);
                    // An unknown backend name logs a warning and fails; nothing is encoded or queued.
                    if (backend == null) {
                        String message = "Transport backend '" + transportName + "' is not registered";
                        logger.warning(message);
                        handler.onSchedule(new IllegalArgumentException(message));
                    } else {
                        // The backend must also be an EventEncoder; any other type throws
                        // ClassCastException, which the catch below logs and passes to the
                        // handler.
                        EventPayload encodedPayload = ((EventEncoder) backend).encode(payload);
                        // The encoded payload, not the original, goes into the DeliveryTask with
                        // opcode 0 that the scheduler's task runner receives; the handler hears
                        // null only after the runner's run call returns without throwing.
                        scheduler.taskRunner.run(new DeliveryTask(0, scheduler, request, encodedPayload));
                        handler.onSchedule(null);
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    handler.onSchedule(e);
                }
                return;
            case 14:
                androidx.fragment.app.f host = (androidx.fragment.app.f) receiver;
                View view = (View) firstArg;
                androidx.fragment.app.e callback = (androidx.fragment.app.d) secondArg;

                // Ends the view's pending transition through the host before the callback is
                // invoked.
                host.a.endViewTransition(view);
                callback.a();
                return;
            case 15:
                DrmSessionEventListener.EventDispatcher.c((DrmSessionEventListener.EventDispatcher) receiver, (DrmSessionEventListener) firstArg, (Exception) secondArg);
                return;
            case 16:
                DtbOmSdkSessionManager.c((DtbOmSdkSessionManager) receiver, (View) firstArg, (FriendlyObstructionPurpose) secondArg);
                return;
            case 17:
                FontRequestInitializer initializer = (FontRequestInitializer) receiver;
                InitCallback initCallback = (InitCallback) firstArg;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) secondArg;

                try {
                    // A null lookup result becomes a RuntimeException so that a missing provider
                    // takes the same failure path as any other error.
                    FontProviderResult result = FontProvider.lookup(initializer.context);
                    if (result == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }

                    EmojiFontState state = (EmojiFontState) result.loader;
                    // The executor is stored in the loader's state under its lock before load is
                    // called, so the state already holds it when loading starts.
                    synchronized (state.lock) {
                        state.executor = executor;
                    }

                    ((FontLoader) result.loader).load(new FontResultCallback(initCallback, executor));
                } catch (Throwable e) {
                    // Any Throwable, including the missing-provider error, is reported to the init
                    // callback, and the executor passed in is shut down so it stops accepting new
                    // work.
                    initCallback.onFailed(e);
                    executor.shutdown();
                }
                return;
            case 18:
                IntentHandler intentHandler = (IntentHandler) receiver;
                Intent intent = (Intent) firstArg;
                TaskCompletionSource completionSource = (TaskCompletionSource) secondArg;

                try {
                    // The finally block resolves the TaskCompletionSource with null even when
                    // handleIntent throws, so anything waiting on its Task completes successfully;
                    // the exception still propagates out of run afterwards.
                    intentHandler.handleIntent(intent);
                } finally {
                    completionSource.setResult(null);
                }
                return;
            case 19:
                G3.a((G3) receiver, (ViewGroup) firstArg, (Uo) secondArg);
                return;
            case 20:
                GAMLoader.a loader = (GAMLoader.a) receiver;
                GAMLoader.b loadListener = (GAMLoader.b) firstArg;
                GAMLoader.a.a(loader, (AdsFormat) secondArg, loadListener);
                return;
            case 21:
                Ha.a((com.inmobi.media.xi) this.receiver, (Ha) this.firstArg, (String) this.secondArg);
                return;
            case 22:
                ImageViewUtils.g((com.applovin.impl.sdk.k) this.receiver, (Bitmap) this.firstArg, (ImageView) this.secondArg);
                return;
            case 23:
                InAppPurchaseAutoLogger.c((BillingClientHolder) this.receiver, (InAppPurchaseUtils.BillingClientVersion) this.firstArg, (Context) this.secondArg);
                return;
            case 24:
                IntentUtilsKt.a((Context) this.receiver, (String) this.firstArg, (Executable) this.secondArg);
                return;
            case 25:
                InternalAd.e((InternalAd) this.receiver, (Context) this.firstArg, (InternalLoadListener) this.secondArg);
                return;
            case 26:
                InternalFullscreenAd.i((InternalFullscreenAd) this.receiver, (Activity) this.firstArg, (InternalFullscreenAdPresentListener) this.secondArg);
                return;
            case 27:
                InternalGAMAd.b((InternalGAMAd) this.receiver, (Context) this.firstArg, (io.bidmachine.ads.networks.gam.InternalLoadListener) this.secondArg);
                return;
            case 28:
                InternalGAMFullscreenAd.h((InternalGAMFullscreenAd) this.receiver, (Activity) this.firstArg, (InternalGAMFullscreenAdPresentListener) this.secondArg);
                return;
            // Reached by any opcode without its own case, such as 29 and above or negative values,
            // and forwards the three values to LoadOperationState.
            default:
                LoadOperationState.b((LoadOperationState) this.receiver, (UnityAds.UnityAdsLoadError) this.firstArg, (String) this.secondArg);
                return;
        }
    }
}

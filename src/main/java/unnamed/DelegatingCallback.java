/*
 * One class implements many single-method callback interfaces and holds a target object and a kind
 * number. Each interface method casts target to the type it expects and forwards the call to it.
 * get, getScore, onProgress and execute(Object) switch on kind, so a caller must pair each kind
 * with a target of the matching type, or a ClassCastException follows. The other methods ignore
 * kind. The no-argument execute runs log-table cleanup inside one SQLite transaction.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.facebook.ads.AdClosedListener;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.facebook.login.widget.ProfilePictureView;
import com.ironsource.A;
import com.ironsource.C;
import com.ironsource.G;
import com.ironsource.K2;
import com.koushikdutta.quack.MemoizeFunc;
import com.koushikdutta.quack.QuackContext;
import com.cydero.unity.UnitySupport;
import com.tapjoy.TJTaskHandler;

import io.bidmachine.NetworkAdapter;
import io.bidmachine.NetworkConfig;
import io.bidmachine.NetworkRegistry;
import io.bidmachine.iab.mraid.MraidAdView;
import io.bidmachine.iab.mraid.MraidWebView;
import io.bidmachine.iab.utils.VisibilityTracker;
import io.bidmachine.media3.common.FlagSet;
import io.bidmachine.media3.common.Format;
import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.common.SimpleBasePlayer;
import io.bidmachine.media3.common.Tracks;
import io.bidmachine.media3.common.util.Consumer;
import io.bidmachine.media3.common.util.ListenerSet;
import io.bidmachine.media3.datasource.cache.CacheWriter;
import io.bidmachine.media3.exoplayer.analytics.PlayerId;
import io.bidmachine.media3.exoplayer.mediacodec.MediaCodecInfo;
import io.bidmachine.media3.exoplayer.mediacodec.MediaCodecUtil;
import io.bidmachine.media3.exoplayer.offline.ProgressiveDownloader;
import io.bidmachine.media3.exoplayer.source.ProgressiveMediaExtractor;
import io.bidmachine.media3.exoplayer.source.ProgressiveMediaSource;
import io.bidmachine.media3.exoplayer.trackselection.ExoTrackSelection;
import io.bidmachine.media3.exoplayer.trackselection.RandomTrackSelection;
import io.bidmachine.media3.exoplayer.trackselection.TrackSelectionUtil;
import io.bidmachine.media3.extractor.ExtractorsFactory;
import io.bidmachine.media3.extractor.text.CuesWithTiming;
import io.bidmachine.media3.extractor.text.SubtitleExtractor;
import io.bidmachine.protobuf.sdk.ContextualData;
import io.bidmachine.protobuf.sdk.Session;
import io.bidmachine.util.Executable;
import io.bidmachine.utils.lazy.LazyValue;
import io.cloudx.adapter.meta.MetaNativeAdapter;
import io.cloudx.adapter.meta.MetaNativeAdapter$createAdListener$1;
import io.cloudx.sdk.internal.httpclient.MetricsEventListener;
import io.cloudx.sdk.internal.telemetry.TelemetryMetricsCollector;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public final class DelegatingCallback implements C, RequestFilter, ResultHandler, Listener, AdClosedListener, Disposable, Executable, VisibilityTracker.Callback, LazyValue, ResponseHandler, ImageRequest.Callback, CacheWriter.ProgressListener, Mapper, ProgressiveMediaExtractor.Factory, MemoizeFunc, TrackSelectionUtil.AdaptiveTrackSelectionFactory, io.bidmachine.Executable, Transformer, ListenerSet.Event, ListenerSet.IterationFinishedEvent, EventSink, Consumer, TJTaskHandler, Provider, Prober {
    /**
     * The receiver of every forwarded call; its runtime type must match whatever the invoked
     * method casts it to.
     */
    public final Object target;
    /**
     * Chooses the branch in the switching methods; any value not listed in a switch falls to that
     * switch's default.
     */
    public final int kind;

    public DelegatingCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Like most single-case methods here, this ignores kind and passes the cast target first,
     * followed by the call's own arguments.
     */
    @Override
    public final com.ironsource.z a(A instanceInfo, G mediationBusProvider) {
        return K2.l((K2) this.target, instanceInfo, mediationBusProvider);
    }

    @Override
    public final void accept(Object obj) {
        SubtitleExtractor.a((SubtitleExtractor) this.target, (CuesWithTiming) obj);
    }

    /**
     * Appends the target under Registry.lock. CollectionsKt.plus builds a new list, which replaces
     * Registry.entries, so code that already holds the earlier list sees it unchanged.
     */
    public final void addToRegistry() {
        FlowBlock target = (FlowBlock) this.target;
        synchronized (Registry.lock) {
            Registry.entries = CollectionsKt.plus((Iterable) Registry.entries, (Object) target);
        }
    }

    @Override
    public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition p) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, p);
    }

    @Override
    public final ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        return ProgressiveMediaSource.Factory.a((ExtractorsFactory) this.target, playerId);
    }

    @Override
    public final Object execute() {
        LogStorage target = (LogStorage) ((ServiceHolder) this.target).helper;
        SQLiteDatabase writableDb = target.getDatabase();
        // Both statements take effect together: the dropped-event rows are deleted and the upload
        // time is stamped, or neither is if either throws.
        writableDb.beginTransaction();
        try {
            writableDb.compileStatement("DELETE FROM log_event_dropped").execute();
            // The time is concatenated into the SQL text as the millisecond number from
            // uploadTime.getTime().
            String sql = "UPDATE global_log_event_state SET last_metrics_upload_ms=" + target.uploadTime.getTime();
            writableDb.compileStatement(sql).execute();
            writableDb.setTransactionSuccessful();
            return null;
        } finally {
            // Running in finally, endTransaction rolls the work back unless
            // setTransactionSuccessful was reached.
            writableDb.endTransaction();
        }
    }

    @Override
    public final Object get() {
        // Kind 8 converts a NetworkConfig and kind 10 looks up a NetworkAdapter. Any other kind
        // treats target as a Provider of Boolean and yields true only if it reports true, test
        // mode is off and Cydero platform readiness is reported.
        switch (this.kind) {
            case 8:
                NetworkConfig target = (NetworkConfig) this.target;
                return ConfigMapper.from(target);
            case 10:
                NetworkAdapter target2 = (NetworkAdapter) this.target;
                return NetworkRegistry.b.a(target2);
            default:
                return ((Boolean) ((Provider) this.target).get()).booleanValue() && !Environment.INSTANCE.isTestMode && UnitySupport.getCyderoPlatformReady();
        }
    }

    @Override
    public final int getScore(Object obj) {
        // Kind 1 defers to MediaCodecUtil. In the other two branches a candidate scores 1 only if
        // its MIME type equals the format's own MIME type or the one the util class derives, and
        // it also supports the format with the flag false; otherwise it scores 0. Example: a
        // matching MIME type with no support scores 0.
        switch (this.kind) {
            case 1:
                Format target = (Format) this.target;
                MediaCodecInfo codec = (MediaCodecInfo) obj;
                return MediaCodecUtil.b(target, codec);
            case 2:
                AudioFormat target2 = (AudioFormat) this.target;
                AudioCandidate candidate = (AudioCandidate) obj;
                String candidateMime = candidate.mimeType;
                return ((!candidateMime.equals(target2.mimeType) && !candidateMime.equals(AudioUtil.getMimeType(target2))) || !candidate.supportsFormat(target2, false)) ? 0 : 1;
            default:
                androidx.media3.common.b format = (androidx.media3.common.b) this.target;
                VideoCandidate videoCandidate = (VideoCandidate) obj;
                String candidateMime2 = videoCandidate.mimeType;
                return ((!candidateMime2.equals(format.m) && !candidateMime2.equals(VideoUtil.getMimeType(format))) || !videoCandidate.supportsFormat(format, false)) ? 0 : 1;
        }
    }

    @Override
    public final void invoke(Object obj) {
        SimpleBasePlayer.F((Tracks) this.target, (Player.Listener) obj);
    }

    @Override
    public final void onAdClosed() {
        MetaNativeAdapter$createAdListener$1.a((MetaNativeAdapter) this.target);
    }

    @Override
    public final void onCancel() {
        ((androidx.fragment.app.x) this.target).a();
    }

    @Override
    public final void onComplete(Object obj) {
        ConfigLoader loader = (ConfigLoader) this.target;
        String idfa = (String) obj;
        // The getClass calls act as null checks: a null loader or idfa throws NullPointerException
        // before Settings.value is overwritten.
        loader.getClass();
        String tag = Settings.tag;
        idfa.getClass();
        Settings.value = idfa;
        // The ConfigTask of kind 1 is queued only after Settings.value has been set.
        loader.executor.execute(new ConfigTask(loader, 1));
    }

    @Override
    public final void onCompleted(ImageResponse response) {
        ProfilePictureView.a((ProfilePictureView) this.target, response);
    }

    @Override
    public final void onExecuted() {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public final void onProgress(long i, long j, long j2) {
        // Kind 12 forwards to the downloader. Other kinds report to the task's listener, when it
        // is set, with a percentage of j*100/i, or -1 when i is -1 or 0. Example: i=200 and j=50
        // give 25.0.
        switch (this.kind) {
            case 12:
                ProgressiveDownloader target = (ProgressiveDownloader) this.target;
                ProgressiveDownloader.a(target, i, j, j2);
                return;
            default:
                DownloadProgressListener listener = ((DownloadTask) this.target).listener;
                if (listener != null) {
                    listener.onProgress(i, j, i != -1 && i != 0 ? (j * 100.0f) / ((float) i) : -1.0f);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onVisibilityChanged(boolean z) {
        MraidWebView.a((MraidWebView) this.target, z);
    }

    @Override
    public final Object process() {
        Method target = (Method) this.target;
        return QuackContext.E(target);
    }

    @Override
    public final IEventListener createListener(HttpCall call) {
        return ((MetricsEventListener.Companion) null).a((TelemetryMetricsCollector) this.target, call);
    }

    @Override
    public final void invoke(Object obj, FlagSet flagSet) {
        SimpleBasePlayer.L((SimpleBasePlayer) this.target, (Player.Listener) obj, flagSet);
    }

    @Override
    public final void execute(Object obj) {
        // Kind 6 passes a String to the MRAID view, and kind 19 sets a context builder on a
        // session builder. Any other kind adds a contextual data builder to a context builder
        // target.
        switch (this.kind) {
            case 6:
                MraidAdView.e((MraidAdView) this.target, (String) obj);
                return;
            case 19:
                Session.Builder sessionBuilder = (Session.Builder) this.target;
                sessionBuilder.setContext((Session.Context.Builder) obj);
                return;
            default:
                Session.Context.Builder contextBuilder = (Session.Context.Builder) this.target;
                contextBuilder.addData((ContextualData.Builder) obj);
                return;
        }
    }
}

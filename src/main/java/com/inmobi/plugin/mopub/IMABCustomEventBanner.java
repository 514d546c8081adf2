/*
 * Adapts an InMobi banner to MoPub's custom-event banner contract: loadBanner takes the
 * InMobiBanner from the local extras, either directly or out of a BannerAdHolder, attaches a
 * BannerListenerAdapter built from MoPub's listener, and starts loading through the banner's
 * preload manager. Every call into MoPub goes through one of the static wrappers below. Each
 * wrapper logs through SafeDK's Logger, returns early when DexBridge reports the com.mopub SDK
 * disabled, and otherwise times the call with StartTimeStats. onInvalidate posts to the handler
 * that loadBanner creates, so a load must come before it.
 */
package com.inmobi.plugin.mopub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.inmobi.ads.InMobiBanner;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Custom event for serving InMobi ads with MoPub mediation
 */

public class IMABCustomEventBanner extends CustomEventBanner {
    /**
     * Simple class name, passed as the first log argument so MoPub log lines identify this
     * adapter.
     */
    private static final String logTag = IMABCustomEventBanner.class.getSimpleName();
    /**
     * Key under which the caller puts either a BannerAdHolder or a bare InMobiBanner in the local
     * extras; a value of any other type is not picked up.
     */
    public static final String AD_OBJECT_KEY = "_inMobi_ad_object";

    /**
     * Set by loadBanner from the extras and kept so onInvalidate can hand it to the invalidate
     * task; stays null until a load finds a banner.
     */
    @Nullable
    private InMobiBanner banner = null;
    /**
     * Bound to the main looper in loadBanner, so the invalidate task runs on the UI thread
     * whichever thread onInvalidate is called on.
     */
    private Handler handler;

    static {
        // Runs once at class load; staticInit runs and is timed only when DexBridge reports the
        // com.inmobi SDK enabled, while the debug line is logged either way.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/plugin/mopub/IMABCustomEventBanner;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/plugin/mopub/IMABCustomEventBanner;-><clinit>()V");
            staticInit();
            instance.stopMeasure("Lcom/inmobi/plugin/mopub/IMABCustomEventBanner;-><clinit>()V");
        }
    }

    /**
     * Fails with NETWORK_INVALID_STATE on a null context or null extras before any field is
     * touched. A holder supplies the banner and, while its MoPubView is still reachable, the
     * view's keywords are rewritten through KeywordFormatter before loading. A bare InMobiBanner
     * skips the keyword step.
     */
    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras, Map<String, String> content) {

        if (context == null) {
            notifyBannerFailed(customEventBannerListener, getNetworkInvalidStateCode());
            return;
        }

        if (localExtras == null) {
            notifyBannerFailed(customEventBannerListener, getNetworkInvalidStateCode());
            return;
        }
        // Created again on every load, so onInvalidate posts to the handler from the latest load.
        handler = new Handler(Looper.getMainLooper());
        Object object = localExtras.get(AD_OBJECT_KEY);
        if (object instanceof BannerAdHolder) {
            BannerAdHolder bannerAdHolder = (BannerAdHolder)object;
            banner = bannerAdHolder.banner;
            // The reference may already be cleared, which is why the keyword rewrite is guarded
            // below.
            MoPubView moPubView = bannerAdHolder.viewRef.get();

            if (moPubView != null) {
                setViewKeywords(moPubView, KeywordFormatter.formatter.format(getViewKeywords(moPubView)));
            }
        } else if (object instanceof InMobiBanner) {
            banner = (InMobiBanner) object;
        }

        // Catches a missing key, a value of another type and a holder whose banner is null; banner
        // is only reassigned on a match, so a value from an earlier load would survive here.
        if (banner == null) {
            logToMoPub(getCustomLogEvent(),
                    new Object[]{logTag, "Please pass non-null reference of InMobiBanner object in the local extras."});
            notifyBannerFailed(customEventBannerListener, getNetworkInvalidStateCode());
            return;
        }

        // The listener is attached before load() so that load results reach MoPub's listener
        // through the adapter.
        banner.setListener(new BannerListenerAdapter(customEventBannerListener));
        banner.getPreloadManager().load();
    }

    /**
     * Teardown is posted to the main thread, and the task receives only a WeakReference, so it
     * does not keep the banner reachable until it runs.
     */
    @Override
    protected void onInvalidate() {
        handler.post(new BannerInvalidateTask(new WeakReference<>(banner)));
    }

    /**
     * Forwards a load failure to MoPub; when com.mopub is disabled the listener is not called at
     * all.
     */
    public static void notifyBannerFailed(CustomEventBannerListener listener, MoPubErrorCode errorCode) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/CustomEventBanner$CustomEventBannerListener;->onBannerFailed(Lcom/mopub/mobileads/MoPubErrorCode;)V");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/CustomEventBanner$CustomEventBannerListener;->onBannerFailed(Lcom/mopub/mobileads/MoPubErrorCode;)V");
        listener.onBannerFailed(errorCode);
        instance.stopMeasure("Lcom/mopub/mobileads/CustomEventBanner$CustomEventBannerListener;->onBannerFailed(Lcom/mopub/mobileads/MoPubErrorCode;)V");
    }

    static void staticInit() {}

    /**
     * Wraps MoPubLog.log the same way; the log entry is dropped when com.mopub is disabled.
     */
    public static void logToMoPub(MoPubLog.MPLogEventType eventType, Object[] args) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/common/logging/MoPubLog;->log(Lcom/mopub/common/logging/MoPubLog$MPLogEventType;[Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub",
                "Lcom/mopub/common/logging/MoPubLog;->log(Lcom/mopub/common/logging/MoPubLog$MPLogEventType;[Ljava/lang/Object;)V");
        MoPubLog.log(eventType, args);
        instance.stopMeasure("Lcom/mopub/common/logging/MoPubLog;->log(Lcom/mopub/common/logging/MoPubLog$MPLogEventType;[Ljava/lang/Object;)V");
    }

    /**
     * Returns the view's keywords, or what DexBridge.generateEmptyObject produces for a String
     * when com.mopub is disabled; loadBanner feeds that value to KeywordFormatter.
     */
    public static String getViewKeywords(MoPubView view) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/MoPubView;->getKeywords()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/mobileads/MoPubView;->getKeywords()Ljava/lang/String;");
        String keywords = view.getKeywords();
        instance.stopMeasure("Lcom/mopub/mobileads/MoPubView;->getKeywords()Ljava/lang/String;");
        return keywords;
    }

    /**
     * Writes the formatted keywords back to the view; nothing is written when com.mopub is
     * disabled.
     */
    public static void setViewKeywords(MoPubView view, String keywords) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/MoPubView;->setKeywords(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/mobileads/MoPubView;->setKeywords(Ljava/lang/String;)V");
        view.setKeywords(keywords);
        instance.stopMeasure("Lcom/mopub/mobileads/MoPubView;->setKeywords(Ljava/lang/String;)V");
    }

    /**
     * Supplies NETWORK_INVALID_STATE, the one error code this adapter reports from its own checks;
     * with com.mopub disabled it returns what DexBridge.generateEmptyObject produces, which
     * notifyBannerFailed then never delivers.
     */
    public static MoPubErrorCode getNetworkInvalidStateCode() {
        Logger.d("MoPub|SafeDK: SField> Lcom/mopub/mobileads/MoPubErrorCode;->NETWORK_INVALID_STATE:Lcom/mopub/mobileads/MoPubErrorCode;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (MoPubErrorCode) DexBridge.generateEmptyObject("Lcom/mopub/mobileads/MoPubErrorCode;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/MoPubErrorCode;->NETWORK_INVALID_STATE:Lcom/mopub/mobileads/MoPubErrorCode;");
        MoPubErrorCode code = MoPubErrorCode.NETWORK_INVALID_STATE;
        instance.stopMeasure("Lcom/mopub/mobileads/MoPubErrorCode;->NETWORK_INVALID_STATE:Lcom/mopub/mobileads/MoPubErrorCode;");
        return code;
    }

    /**
     * Supplies the CUSTOM adapter log event used for the missing-banner message, with the same
     * disabled-SDK fallback.
     */
    public static MoPubLog.AdapterLogEvent getCustomLogEvent() {
        Logger.d("MoPub|SafeDK: SField> Lcom/mopub/common/logging/MoPubLog$AdapterLogEvent;->CUSTOM:Lcom/mopub/common/logging/MoPubLog$AdapterLogEvent;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (MoPubLog.AdapterLogEvent) DexBridge.generateEmptyObject("Lcom/mopub/common/logging/MoPubLog$AdapterLogEvent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub",
                "Lcom/mopub/common/logging/MoPubLog$AdapterLogEvent;->CUSTOM:Lcom/mopub/common/logging/MoPubLog$AdapterLogEvent;");
        MoPubLog.AdapterLogEvent event = MoPubLog.AdapterLogEvent.CUSTOM;
        instance.stopMeasure("Lcom/mopub/common/logging/MoPubLog$AdapterLogEvent;->CUSTOM:Lcom/mopub/common/logging/MoPubLog$AdapterLogEvent;");
        return event;
    }
}

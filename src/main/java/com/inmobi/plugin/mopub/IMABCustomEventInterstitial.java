/*
 * Adapts an InMobi interstitial to MoPub's custom-event interstitial contract in two phases.
 * loadInterstitial takes the InMobiInterstitial from the local extras, directly or from an
 * InterstitialAdHolder, wires an InterstitialListenerAdapter around MoPub's listener and starts a
 * preload. showInterstitial later displays it once InMobi reports it ready. The interstitial field
 * is the state that load, show and onInvalidate share. The static wrappers route each MoPub call
 * through SafeDK's Logger, a DexBridge check that com.mopub is enabled, and StartTimeStats timing;
 * when that check fails they skip the call or return what DexBridge.generateEmptyObject produces.
 */
package com.inmobi.plugin.mopub;

import android.content.Context;

import androidx.annotation.Nullable;

import com.inmobi.ads.InMobiInterstitial;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

/**
 * Custom event for serving InMobi ads with MoPub mediation
 */

public class IMABCustomEventInterstitial extends CustomEventInterstitial {

    /**
     * Simple class name, passed as the first log argument so MoPub log lines identify this
     * adapter.
     */
    private static final String logTag = IMABCustomEventInterstitial.class.getSimpleName();
    /**
     * Same key string as the banner adapter uses; here the value must be an InterstitialAdHolder
     * or an InMobiInterstitial to be picked up.
     */
    public static final String AD_OBJECT_KEY = "_inMobi_ad_object";
    /**
     * Set during a load, read by showInterstitial and cleared by onInvalidate; null means there is
     * nothing to show.
     */
    @Nullable
    private InMobiInterstitial interstitial = null;

    static {
        // Runs once at class load; staticInit runs and is timed only when DexBridge reports
        // com.inmobi enabled, while the debug line is logged either way.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/plugin/mopub/IMABCustomEventInterstitial;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/plugin/mopub/IMABCustomEventInterstitial;-><clinit>()V");
            staticInit();
            instance.stopMeasure("Lcom/inmobi/plugin/mopub/IMABCustomEventInterstitial;-><clinit>()V");
        }
    }

    /**
     * A null context or null extras fail at once with NETWORK_INVALID_STATE, before the
     * interstitial field changes.
     */
    @Override
    protected void loadInterstitial(Context context,
                                    final CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> content) {

        if (context == null) {
            notifyInterstitialFailed(customEventInterstitialListener, getNetworkInvalidStateCode());
            return;
        }

        if (localExtras == null) {
            notifyInterstitialFailed(customEventInterstitialListener, getNetworkInvalidStateCode());
            return;
        }

        // An absent key yields null, which matches neither instanceof test and falls through to
        // the null check below.
        Object interstitialAd = localExtras.get(AD_OBJECT_KEY);
        if (interstitialAd instanceof InterstitialAdHolder) {
            InterstitialAdHolder holder = (InterstitialAdHolder)interstitialAd;
            interstitial = holder.interstitial;
            // The holder keeps the MoPubInterstitial only weakly, so get() can return null once it
            // has been collected.
            MoPubInterstitial moPubInterstitial = holder.interstitialRef.get();

            // Keywords are formatted and written back before the load starts, and only while the
            // MoPubInterstitial is still reachable; a bare InMobiInterstitial skips this step.
            if (moPubInterstitial != null) {
                setInterstitialKeywords(moPubInterstitial,
                        KeywordFormatter.formatter.format(getInterstitialKeywords(moPubInterstitial)));
            }
        } else if (interstitialAd instanceof InMobiInterstitial) {
            interstitial = (InMobiInterstitial) interstitialAd;
        }

        // Also catches a holder whose interstitial is null; the field is only reassigned on a
        // match, so a value kept from an earlier load that onInvalidate has not cleared would pass
        // here.
        if (interstitial == null) {
            logToMoPub(getCustomLogEvent(),
                    new Object[]{logTag, "Please pass non-null reference of InMobiInterstitial object in the local extras."});
            notifyInterstitialFailed(customEventInterstitialListener, getNetworkInvalidStateCode());
            return;
        }

        // The listener is attached before load() so that load results reach MoPub's listener
        // through the adapter.
        interstitial.setListener(new InterstitialListenerAdapter(customEventInterstitialListener));
        interstitial.getPreloadManager().load();
    }

    /**
     * Only drops this adapter's reference; the InMobi object itself receives no call, and any
     * later showInterstitial does nothing.
     */
    @Override
    protected void onInvalidate() {
        if (interstitial != null) {
            interstitial = null;
        }
    }

    /**
     * Does nothing when no interstitial was loaded, after onInvalidate, or while isReady() is
     * false; MoPub is told nothing in those cases.
     */
    @Override
    protected void showInterstitial() {
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
        }
    }

    /**
     * Forwards a load failure to MoPub; when com.mopub is disabled the listener is not called at
     * all.
     */
    public static void notifyInterstitialFailed(CustomEventInterstitialListener listener,
            MoPubErrorCode errorCode) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialFailed(Lcom/mopub/mobileads/MoPubErrorCode;)V");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialFailed(Lcom/mopub/mobileads/MoPubErrorCode;)V");
        listener.onInterstitialFailed(errorCode);
        instance.stopMeasure("Lcom/mopub/mobileads/CustomEventInterstitial$CustomEventInterstitialListener;->onInterstitialFailed(Lcom/mopub/mobileads/MoPubErrorCode;)V");
    }

    static void staticInit() {}

    /**
     * Returns the interstitial's keywords, or what DexBridge.generateEmptyObject produces for a
     * String when com.mopub is disabled; that value is then passed to KeywordFormatter.
     */
    public static String getInterstitialKeywords(MoPubInterstitial moPubInterstitial) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/MoPubInterstitial;->getKeywords()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/mobileads/MoPubInterstitial;->getKeywords()Ljava/lang/String;");
        String keywords = moPubInterstitial.getKeywords();
        instance.stopMeasure("Lcom/mopub/mobileads/MoPubInterstitial;->getKeywords()Ljava/lang/String;");
        return keywords;
    }

    /**
     * Writes the formatted keywords back; nothing is written when com.mopub is disabled.
     */
    public static void setInterstitialKeywords(MoPubInterstitial moPubInterstitial, String keywords) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/MoPubInterstitial;->setKeywords(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub", "Lcom/mopub/mobileads/MoPubInterstitial;->setKeywords(Ljava/lang/String;)V");
        moPubInterstitial.setKeywords(keywords);
        instance.stopMeasure("Lcom/mopub/mobileads/MoPubInterstitial;->setKeywords(Ljava/lang/String;)V");
    }

    /**
     * Wraps MoPubLog.log the same way; the entry is dropped when com.mopub is disabled.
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
     * Supplies NETWORK_INVALID_STATE for every failure loadInterstitial reports; when com.mopub is
     * disabled it returns the DexBridge-generated object, which notifyInterstitialFailed then
     * never delivers.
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
     * Supplies the CUSTOM adapter log event used for the missing-interstitial message, with the
     * same disabled-SDK fallback.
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

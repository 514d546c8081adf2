package io.cloudx.adapter.unityads

import androidx.annotation.Keep
import com.unity3d.ads.metadata.MetaData
import io.cloudx.sdk.adapter.CloudXAdapterPrivacyHandler
import io.cloudx.sdk.adapter.CloudXAdapterPrivacyParams

/**
 * Handles privacy consent management for Unity Ads network SDK.
 *
 * Applies user consent decisions from CloudX SDK to Unity Ads SDK using MetaData API.
 */
@Keep
internal object PrivacyHandler : CloudXAdapterPrivacyHandler() {

    /**
     * A null hasUserConsent or isDoNotSell leaves that Unity key unwritten. privacy.mode is
     * written on every call.
     */
    override fun updatePrivacySettings(params: CloudXAdapterPrivacyParams) {
        val logger = params.logger
        val settings = params.settings

        logger.d("updatePrivacySettings(hasUserConsent=${settings.hasUserConsent}, isDoNotSell=${settings.isDoNotSell})")

        // Any exception is logged and swallowed, so it never reaches the caller. Keys committed
        // before the throw stay applied.
        try {
            // Apply GDPR consent if provided
            settings.hasUserConsent?.let { hasConsent ->
                val gdprMetaData = MetaData(params.context)
                gdprMetaData.set("gdpr.consent", hasConsent)
                gdprMetaData.commit()
            }

            // Apply CCPA DoNotSell if provided
            // DoNotSell = true means user opts out of sale → Unity consent = false
            // DoNotSell = false means user allows sale → Unity consent = true
            settings.isDoNotSell?.let { doNotSell ->
                val ccpaMetaData = MetaData(params.context)
                val consent = !doNotSell
                ccpaMetaData.set("privacy.consent", consent)
                ccpaMetaData.commit()
            }

            // Set privacy mode to mixed
            val modeMetaData = MetaData(params.context)
            modeMetaData.set("privacy.mode", "mixed")
            modeMetaData.commit()

        } catch (e: Exception) {
            logger.e("Failed to update Unity Ads privacy settings", e)
        }
    }
}

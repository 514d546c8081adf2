/*
 * Gathers the IAB consent strings and the manually set consent flags into one JSON object for the
 * config request.
 */
package io.cloudx.sdk.internal.privacy

import android.content.Context
import org.json.JSONObject

/**
 * The privacy signals that go with the config request.
 */
internal class PrivacyService(context: Context) {
    private val tcf = TCFProvider.instance(context)
    private val usp = USPrivacyProvider.instance(context)
    private val gpp = GPPProvider.instance(context)

    /**
     * Adds each key only when its source has a value. Blank IAB strings read as null, so with
     * nothing stored the result is an empty object.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        tcf.gdprApplies?.let { put("gdprApplies", it) }
        tcf.tcString?.let { put("tcString", it) }
        usp.usPrivacyString?.let { put("usPrivacy", it) }
        gpp.gppString?.let { put("gpp", it) }
        gpp.gppSid?.let { put("gppSid", it) }
        ManualPrivacyState.hasUserConsent?.let { put("hasUserConsent", it) }
        ManualPrivacyState.isDoNotSell?.let { put("doNotSell", it) }
    }
}

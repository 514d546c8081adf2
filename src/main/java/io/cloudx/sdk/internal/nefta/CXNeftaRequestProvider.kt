/*
 * Builds the JSON body and headers for Nefta's session init from the stored nuid, the session
 * number, the country and the device and app info.
 */
package io.cloudx.sdk.internal.nefta

import android.content.Context
import io.cloudx.sdk.internal.adapter.SDK_VERSION
import io.cloudx.sdk.internal.appinfo.AppInfoProvider
import io.cloudx.sdk.internal.deviceinfo.DeviceInfoProvider
import org.json.JSONObject

/**
 * The body and headers of Nefta's session init request.
 */
internal class CXNeftaRequestProvider(
    private val context: Context,
    private val country: String,
) {
    /**
     * The SDK header is always sent, and the nuid header is added only once a nuid is known.
     */
    fun buildHeaders(nuid: String): Map<String, String> = buildMap {
        put("X-Nefta-SDK", "cloudx-$SDK_VERSION")
        if (nuid.isNotEmpty()) put("X-Nefta-Nuid", nuid)
    }

    fun buildInitRequest(nuid: String, sessionId: Int): JSONObject {
        val device = DeviceInfoProvider.instance(context).deviceInfo
        return JSONObject().apply {
            // An empty nuid or country is left out rather than sent blank. For example, on a first
            // run with nuid "" the body has no "nuid" key.
            if (nuid.isNotEmpty()) put("nuid", nuid)
            put("session_id", sessionId)
            put("bundle", AppInfoProvider.instance(context).packageName)
            if (country.isNotEmpty()) put("country", country)
            put("os", device.os)
            put("os_version", device.osVersion)
            put("model", device.model)
            put("language", device.language)
        }
    }
}

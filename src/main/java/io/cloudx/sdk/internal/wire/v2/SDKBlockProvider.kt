/*
 * Gathers the SDK version and uptime, the app's identity and installer, and the device's hardware,
 * locale, carrier, network, screen, user agent and identifiers into three separate JSON objects,
 * one for each part of an SDKBlock.
 */
package io.cloudx.sdk.internal.wire.v2

import android.content.Context
import io.cloudx.sdk.internal.adapter.SDK_VERSION
import io.cloudx.sdk.internal.advertisingid.AdvertisingIdProvider
import io.cloudx.sdk.internal.appinfo.AppInfoProvider
import io.cloudx.sdk.internal.appsetid.AppSetIdProvider
import io.cloudx.sdk.internal.buildinfo.VirtualDeviceDetector
import io.cloudx.sdk.internal.common.service.AppUptime
import io.cloudx.sdk.internal.connectioninfo.ConnectionInfoProvider
import io.cloudx.sdk.internal.connectioninfo.toOrtbConnectionType
import io.cloudx.sdk.internal.deviceinfo.DeviceInfoProvider
import io.cloudx.sdk.internal.deviceinfo.toOrtbDeviceType
import io.cloudx.sdk.internal.httpclient.UserAgentProvider
import io.cloudx.sdk.internal.httpclient.WebViewInfoProvider
import io.cloudx.sdk.internal.screen.ScreenInfoProvider
import io.cloudx.sdk.internal.state.InstallIdProvider
import org.json.JSONObject

/**
 * Builds the "sdk" block from the device signal providers; each call reads them afresh.
 */
internal class SDKBlockProvider(
    private val context: Context,
    private val pluginVersion: String?,
) {
    suspend fun create(): SDKBlock {
        val app = AppInfoProvider.instance(context)
        val deviceInfo = DeviceInfoProvider.instance(context).deviceInfo
        val screen = ScreenInfoProvider.instance(context).screenInfo
        // The advertising id is read once here and feeds both ifa and lmt below, so the two fields
        // always come from the same reading.
        val advertisingId = AdvertisingIdProvider.instance(context).getAdvertisingId()

        val sdk = JSONObject()
            .put("version", SDK_VERSION)
            .put("uptimeMs", AppUptime.millis())
        // A null pluginVersion leaves the key out instead of writing null.
        pluginVersion?.let { sdk.put("pluginVersion", it) }

        val appJson = JSONObject()
            .put("bundle", app.packageName)
            .put("name", app.appName)
            .put("version", app.appVersion)
        // When there is no installer package, the installer key is omitted.
        app.getInstallerPackage()?.let { appJson.put("installer", it) }

        // The keys follow OpenRTB device field names, and lmt carries the limit-ad-tracking flag
        // as 1 or 0. When there is no connection info, the safe call hands a null type to
        // toOrtbConnectionType, which then decides the value.
        val device = JSONObject()
            .put("make", deviceInfo.manufacturer)
            .put("model", deviceInfo.model)
            .put("hwv", deviceInfo.hardware)
            .put("os", deviceInfo.os)
            .put("osv", deviceInfo.osVersion)
            .put("apiLevel", deviceInfo.apiLevel)
            .put("language", deviceInfo.language)
            .put("carrier", deviceInfo.mobileCarrier)
            .put("mccmnc", deviceInfo.mobileCountryCode)
            .put("devicetype", deviceInfo.toOrtbDeviceType())
            .put("connectiontype", ConnectionInfoProvider.instance(context).getConnectionInfo()?.type.toOrtbConnectionType())
            .put("w", screen.widthPx)
            .put("h", screen.heightPx)
            .put("pxratio", screen.density.toDouble())
            .put("ua", UserAgentProvider.instance(context).userAgentOrFallback())
            .put("isVirtual", VirtualDeviceDetector.isVirtualDevice())
            .put("installId", InstallIdProvider.instance(context).getInstallId())
            .put("ifa", advertisingId.advertisingId)
            .put("lmt", if (advertisingId.isLimitAdTrackingEnabled) 1 else 0)
        // App Set ID and WebView version are optional, and a null result leaves the key out rather
        // than writing null.
        AppSetIdProvider.instance(context).getAppSetId()?.let { device.put("appSetId", it) }
        WebViewInfoProvider.instance(context).versionOrNull()?.let { device.put("webViewVersion", it) }

        // The three objects stay separate here, and SDKBlock.toJson later copies sdk and nests app
        // and device inside it.
        return SDKBlock(sdk, appJson, device)
    }
}

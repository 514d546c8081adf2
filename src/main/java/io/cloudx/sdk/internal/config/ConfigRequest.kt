/*
 * Describes the config request the SDK sends and builds it from the app, the device and the
 * privacy state. createConfigRequest gathers the values once into a ConfigRequest, and toJson then
 * turns that snapshot into the JSON body text.
 */
package io.cloudx.sdk.internal.config

import android.content.Context
import io.cloudx.sdk.internal.adapter.SDK_VERSION
import io.cloudx.sdk.internal.appinfo.AppInfoProvider
import io.cloudx.sdk.internal.deviceinfo.DeviceInfoProvider
import io.cloudx.sdk.internal.privacy.PrivacyService
import org.json.JSONObject

/**
 * What the SDK tells the server when it asks for its config (the app key goes in the header).
 */
internal data class ConfigRequest(
    val sessionId: String,
    val forceTestMode: Boolean,
    val sdkVersion: String,
    val pluginVersion: String?,
    val bundle: String,
    val appVersion: String,
    val os: String,
    val osVersion: String,
    val deviceModel: String,
    val privacy: JSONObject,
)

/**
 * Reads the package name and app version from AppInfoProvider and the OS, OS version and model
 * from DeviceInfoProvider. The SDK version is fixed, and the privacy JSON is taken from the
 * service at the moment of the call.
 */
internal fun createConfigRequest(
    appContext: Context,
    sessionId: String,
    forceTestMode: Boolean,
    pluginVersion: String?,
    privacyService: PrivacyService,
): ConfigRequest {
    val app = AppInfoProvider.instance(appContext)
    val device = DeviceInfoProvider.instance(appContext).deviceInfo
    return ConfigRequest(
        sessionId = sessionId,
        forceTestMode = forceTestMode,
        sdkVersion = SDK_VERSION,
        pluginVersion = pluginVersion,
        bundle = app.packageName,
        appVersion = app.appVersion,
        os = device.os,
        osVersion = device.osVersion,
        deviceModel = device.model,
        privacy = privacyService.toJson(),
    )
}

/**
 * Leaves out optional keys rather than writing empty values. "test" appears only as 1 in test
 * mode, pluginVersion only when non-null, and privacy goes in as a nested object, not a string.
 */
internal fun toJson(configRequest: ConfigRequest): String = JSONObject().apply {
    put("sessionId", configRequest.sessionId)
    if (configRequest.forceTestMode) put("test", 1)
    put("sdkVersion", configRequest.sdkVersion)
    configRequest.pluginVersion?.let { put("pluginVersion", it) }
    put("bundle", configRequest.bundle)
    put("appVersion", configRequest.appVersion)
    put("os", configRequest.os)
    put("osVersion", configRequest.osVersion)
    put("deviceModel", configRequest.deviceModel)
    put("privacy", configRequest.privacy)
}.toString()

/*
 * Builds a DeviceInfo snapshot from build properties, app resources, the default locale and mobile
 * carrier data, and shares it through a ContextSingleton. The snapshot is built once, on first
 * access to deviceInfo, and then cached, so later locale or carrier changes do not show up in it.
 */
package io.cloudx.sdk.internal.deviceinfo

import android.content.Context

import io.cloudx.sdk.R
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.buildinfo.BuildInfoProvider
import io.cloudx.sdk.internal.util.ContextSingleton

import java.util.Locale

class DeviceInfoProvider internal constructor(
    private val appContext: Context,
    private val buildInfo: BuildInfoProvider,
    private val carrierProvider: MobileCarrierProvider = MobileCarrierProvider.instance(appContext),
) {

    companion object {
        private val singleton = ContextSingleton { context: Context ->
            DeviceInfoProvider(
                appContext = context,
                buildInfo = BuildInfoProvider()
            )
        }
        fun instance(context: Context) = singleton.get(context)
    }

    private val logger = CXLogger.forComponent("DeviceInfoProvider")

    val deviceInfo: DeviceInfo by lazy {
        // Use persisted carrier data, resolving and persisting it when absent
        val carrierData = carrierProvider.persistedOrNull() ?: carrierProvider.resolveAndPersist()

        DeviceInfo(
            manufacturer = buildInfo.manufacturer,
            model = buildInfo.model,
            hardware = buildInfo.hardware,
            isTablet = appContext.resources.getBoolean(R.bool.isTablet),
            os = "android",
            osVersion = buildInfo.versionRelease,
            apiLevel = buildInfo.sdkInt,
            language = Locale.getDefault().toLanguageTag()!!,
            mobileCarrier = carrierData.carrier,
            mobileCountryCode = carrierData.mccmnc,
            screenDensity = appContext.resources.displayMetrics.density
        )
    }
}

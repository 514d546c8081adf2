/*
 * Checks that an ad unit id names an entry in Config.adUnits whose kind matches the requested
 * AdType. Each validate function looks the id up and asks createAdUnitError for a CloudXError. On
 * an error it returns CXResult.Failure; otherwise it returns CXResult.Success holding the entry
 * cast to its specific subclass. createAdUnitError yields null only when the entry exists and
 * toAdType maps it to the expected type, which is what the casts rely on.
 */
package io.cloudx.sdk.internal.config

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.internal.AdType
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.toCloudXError

// Check if adUnit exists and has correct ad type
private fun Config.createAdUnitError(
  adUnitId: String,
  foundAdUnit: Config.AdUnit?,
  expectedAdType: AdType
): CloudXError? {
  when {
    foundAdUnit == null -> {
      // Lists only keys whose units map to the expected type; e.g. with "a" Interstitial and "b"
      // Rewarded, a missing Interstitial id reports "[a]", and no match reports "[]".
      val availableAdUnits = adUnits.filterValues { it.toAdType() == expectedAdType }.keys.joinToString(", ")
      return CloudXErrorCode.INVALID_AD_UNIT.toCloudXError(
        "Ad unit '$adUnitId' not found in SDK configuration. Available ${expectedAdType.name} ad units: [$availableAdUnits]."
      )
    }

    foundAdUnit.toAdType() != expectedAdType -> {
      val actualAdType = foundAdUnit.toAdType()
      return CloudXErrorCode.INVALID_AD_UNIT.toCloudXError(
        "Ad unit '$adUnitId' exists but has wrong ad type. Requested: ${expectedAdType.javaClass.simpleName}, Actual: ${actualAdType?.let { it.javaClass.simpleName } ?: "Unknown"}."
      )
    }

    else -> return null
  }
}

/**
 * Translates each config subclass into its AdType so a stored unit can be compared with the
 * requested type.
 */
internal fun Config.AdUnit.toAdType(): AdType? = when (this) {
  is Config.AdUnit.Banner.MREC -> AdType.Banner.MREC
  is Config.AdUnit.Banner.Standard -> AdType.Banner.Standard
  is Config.AdUnit.Interstitial -> AdType.Interstitial
  is Config.AdUnit.Rewarded -> AdType.Rewarded
  is Config.AdUnit.Native -> AdType.Native
}

internal fun Config.validateBannerAdUnit(adUnitId: String, expectedAdType: AdType): CXResult<Config.AdUnit.Banner> {
  val foundAdUnit = adUnits[adUnitId]
  val errIfAny = createAdUnitError(adUnitId, foundAdUnit, expectedAdType)
  if (errIfAny != null) {
    return CXResult.Failure(errIfAny)
  }
  // The cast relies on a null error, meaning the unit exists and its AdType equals expectedAdType.
  return CXResult.Success(foundAdUnit as Config.AdUnit.Banner)
}

internal fun Config.validateInterstitialAdUnit(adUnitId: String): CXResult<Config.AdUnit.Interstitial> {
  val foundAdUnit = adUnits[adUnitId]
  return when (val err = createAdUnitError(adUnitId, foundAdUnit, AdType.Interstitial)) {
    null -> CXResult.Success(foundAdUnit as Config.AdUnit.Interstitial)
    else -> CXResult.Failure(err)
  }
}

internal fun Config.validateNativeAdUnit(adUnitId: String): CXResult<Config.AdUnit.Native> {
  val foundAdUnit = adUnits[adUnitId]
  return when (val err = createAdUnitError(adUnitId, foundAdUnit, AdType.Native)) {
    null -> CXResult.Success(foundAdUnit as Config.AdUnit.Native)
    else -> CXResult.Failure(err)
  }
}

internal fun Config.validateRewardedAdUnit(adUnitId: String): CXResult<Config.AdUnit.Rewarded> {
  val foundAdUnit = adUnits[adUnitId]
  return when (val err = createAdUnitError(adUnitId, foundAdUnit, AdType.Rewarded)) {
    null -> CXResult.Success(foundAdUnit as Config.AdUnit.Rewarded)
    else -> CXResult.Failure(err)
  }
}

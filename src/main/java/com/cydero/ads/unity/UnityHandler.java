/*
 * Maps each ad and SDK lifecycle event to a fixed handler-method name string. The events cover
 * banners, interstitials, rewarded ads, offerwalls and SDK initialization. Each constant holds
 * only its string, and getMethodName is the sole accessor. Code elsewhere can therefore pass an
 * event as a type-safe constant and resolve the method name at the point of dispatch.
 */
package com.cydero.ads.unity;

public enum UnityHandler {
    /**
     * The constant names and their strings differ in places. For example, BannerClicked maps to
     * "HandleBannerTapped" and InterstitialShown maps to "HandleInterstitialDidAppear", so look up
     * the string rather than inferring it from the constant.
     */
    MaxInitSuccess("HandleMaxInitializationFinished"),
    MaxInitNotPerformed("HandleMaxInitializationNotPerformed"),
    BannerReady("HandleBannerReady"),
    BannerLoadFailed("HandleBannerLoadFailed"),
    BannerShowFailed("HandleBannerShowFailed"),
    BannerWillShow("HandleBannerWillShow"),
    BannerShown("HandleBannerShown"),
    BannerClicked("HandleBannerTapped"),
    BannerRtbFailed("HandleBannerRtbFailed"),
    BannerRtbReady("HandleBannerRtbReady"),
    InterstitialReady("HandleInterstitialReady"),
    InterstitialLoadFailed("HandleInterstitialLoadFailed"),
    InterstitialShowFailed("HandleInterstitialShowFailed"),
    InterstitialShown("HandleInterstitialDidAppear"),
    InterstitialFinished("HandleInterstitialFinished"),
    InterstitialClicked("HandleInterstitialTapped"),
    InterstitialRtbReady("HandleInterstitialRtbReady"),
    InterstitialRtbLoadFailed("HandleInterstitialRtbLoadFailed"),
    InterstitialRevenuePaid("HandleInterstitialRevenuePaid"),
    RewardedReady("HandleRewardedReady"),
    RewardedLoadFailed("HandleRewardedLoadFailed"),
    RewardedShown("HandleRewardedShown"),
    RewardedFinished("HandleRewardedFinished"),
    RewardedClicked("HandleRewardedTapped"),
    RewardedShowFailed("HandleRewardedShowFailed"),
    RewardedReward("HandleRewardedReward"),
    RewardedRtbReady("HandleRewardedRtbReady"),
    RewardedRtbLoadFailed("HandleRewardedRtbLoadFailed"),
    RewardedRevenuePaid("HandleRewardedRevenuePaid"),
    TapjoyInitSuccess("HandleTapjoyInitializationFinished"),
    TapjoyInitFailure("HandleTapjoyInitializationFailure"),
    OfferwallLoadFailed("HandleOfferwallLoadFailed"),
    OfferWallShowFailed("HandleOfferWallShowFailed"),
    OfferwallReady("HandleOfferWallReady"),
    OfferwallShown("HandleOfferWallShown"),
    OfferwallFinished("HandleOfferWallFinished"),
    OfferwallTapped("HandleOfferWallTapped"),
    NimbusInitSuccess("HandleNimbusInitializationFinished"),
    /**
     * Initialization failures for these SDKs map to "NotPerformed" handler names rather than
     * "Failure" ones, unlike the Tapjoy pair above.
     */
    NimbusInitFailure("HandleNimbusInitializationNotPerformed"),
    SoomlaInitSuccess("HandleSoomlaInitializationFinished"),
    SoomlaInitFailure("HandleSoomlaInitializationNotPerformed");

    /**
     * Only this string is exposed, not the constant's name, so renaming a constant leaves its
     * target method name unchanged.
     */
    private final String methodName;

    UnityHandler(final String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }
}

/*
 * Calls optional ad-mediation classes by reflection, so this class has no compile-time dependency
 * on them. Each of the three mediator classes is looked up lazily by name and cached together with
 * a not-found flag, so a missing class costs one lookup rather than one per call. Every public
 * method resolves its class first and returns false or does nothing when the class is absent.
 * Otherwise it invokes a static method by name, passing an explicit parameter-type array that
 * names the signature to call.
 */
package com.solrolor.sdk.ads.cloudx;

import com.cydero.ads.utils.ReflectionUtils;

public class CloudXBridge {

    // region CloudXMediator reflection

    private static final String CloudXLoadFailedReasonDetail = "Cydero CloudX SDK not present";

    private static final String CloudXMediatorClassName = "com.cydero.ads.networks.cloudx.CloudXMediator";
    /**
     * Remembers a failed lookup; without it a missing class would be searched for again on every
     * call, because the cached Class stays null.
     */
    private static boolean CloudXMediatorClassNotFound;
    private static Class<?> CloudXMediatorClass;
    private static Class<?> getCloudXMediatorClass() {
        // Example: on the first call with the class absent, the Class stays null and the flag
        // becomes true, so every later call skips the lookup and returns null at once.
        if (CloudXMediatorClass == null && !CloudXMediatorClassNotFound) {
            CloudXMediatorClass = ReflectionUtils.getClassForName(CloudXMediatorClassName);
            CloudXMediatorClassNotFound = CloudXMediatorClass == null;
        }
        return CloudXMediatorClass;
    }

    /**
     * true means only that the class was found and init was invoked, not whether init succeeded.
     * testMode is boxed into the Object array, while boolean.class names the primitive parameter
     * type to look up.
     */
    public static boolean initCloudX(String appKey, boolean testMode) {
        Class<?> cloudXMediatorClass = getCloudXMediatorClass();
        if (cloudXMediatorClass == null) {
            return false;
        }
        ReflectionUtils.invokeStaticMethod(cloudXMediatorClass, "init",
                new Class[]{String.class, boolean.class},
                new Object[]{appKey, testMode});
        return true;
    }

    public static void showCloudXMediationDebugger() {
        Class<?> cloudXMediatorClass = getCloudXMediatorClass();
        if (cloudXMediatorClass == null) {
            return;
        }
        // The empty arrays select a static method that takes no arguments.
        ReflectionUtils.invokeStaticMethod(cloudXMediatorClass, "showCloudXMediationDebbuger",
                new Class[]{},
                new Object[]{/* No parameters needed */});
    }

     // endregion

    // region InterstitialCloudXMediator reflection

    private static final String CloudXInterstitialMediatorClassName = "com.cydero.ads.networks.cloudx.interstitial.InterstitialCloudXMediator";
    private static boolean CloudXInterstitialMediatorClassNotFound;
    private static Class<?> CloudXInterstitialMediatorClass;

    /**
     * Uses the same lazy lookup and not-found caching as getCloudXMediatorClass, kept separate so
     * that one missing class does not hide the others.
     */
    private static Class<?> getCloudXInterstitialMediatorClass() {
        if (CloudXInterstitialMediatorClass == null && !CloudXInterstitialMediatorClassNotFound) {
            CloudXInterstitialMediatorClass = ReflectionUtils.getClassForName(CloudXInterstitialMediatorClassName);
            CloudXInterstitialMediatorClassNotFound = CloudXInterstitialMediatorClass == null;
        }
        return CloudXInterstitialMediatorClass;
    }

    public static boolean isInterstitialAvailableCloudX(String placement) {
        Class<?> cloudXInterstitialClass = getCloudXInterstitialMediatorClass();
        if (cloudXInterstitialClass == null) {
            return false;
        }
        // A missing class reads as no ad available; otherwise the boolean comes straight from the
        // reflective call.
        return ReflectionUtils.invokeStaticMethodReturnBoolean(cloudXInterstitialClass, "isInterstitialAvailable",
                new Class[]{String.class},
                new Object[]{placement});
    }

    /**
     * Like initCloudX, true reports only that the load request was dispatched; load completion is
     * not returned here.
     */
    public static boolean loadInterstitialCloudX(String placement, String adUnit) {
        Class<?> cloudXInterstitialMediatorClass = getCloudXInterstitialMediatorClass();
        if (cloudXInterstitialMediatorClass == null) {
            return false;
        }
        ReflectionUtils.invokeStaticMethod(cloudXInterstitialMediatorClass, "loadInterstitial",
                new Class[]{String.class, String.class},
                new Object[]{placement, adUnit});
        return true;
    }

    public static void showInterstitialCloudX(String appKey, String placement) {
        Class<?> cloudXInterstitialMediatorClass = getCloudXInterstitialMediatorClass();
        if (cloudXInterstitialMediatorClass == null) {
            return;
        }
        // Arguments go in appKey, placement order to match the two-String signature. A missing
        // class makes this a silent no-op that callers cannot tell apart from a successful show.
        ReflectionUtils.invokeStaticMethod(cloudXInterstitialMediatorClass, "showInterstitial",
                new Class[]{String.class, String.class},
                new Object[]{appKey, placement});
    }

    // endregion

    // region RewardedCloudXMediator reflection

    private static final String CloudXRewardedMediatorClassName = "com.cydero.ads.networks.cloudx.rewardedvideo.RewardedCloudXMediator";
    private static boolean CloudXRewardedMediatorClassNotFound;
    private static Class<?> CloudXRewardedMediatorClass;

    /**
     * A third cached lookup, independent of the other two, for the rewarded mediator.
     */
    private static Class<?> getCloudXRewardedMediatorClass() {
        if (CloudXRewardedMediatorClass == null && !CloudXRewardedMediatorClassNotFound) {
            CloudXRewardedMediatorClass = ReflectionUtils.getClassForName(CloudXRewardedMediatorClassName);
            CloudXRewardedMediatorClassNotFound = CloudXRewardedMediatorClass == null;
        }
        return CloudXRewardedMediatorClass;
    }

    public static boolean isRewardedAvailableCloudX(String placement) {
        Class<?> cloudXRewardedClass = getCloudXRewardedMediatorClass();
        if (cloudXRewardedClass == null) {
            return false;
        }
        // Mirrors the interstitial availability check: false when the class is absent, otherwise
        // the reflective result.
        return ReflectionUtils.invokeStaticMethodReturnBoolean(cloudXRewardedClass, "isRewardedAvailable",
                new Class[]{String.class},
                new Object[]{placement});
    }

    public static boolean loadRewardedCloudX(String placement, String adUnit) {
        Class<?> cloudXRewardedMediatorClass = getCloudXRewardedMediatorClass();
        if (cloudXRewardedMediatorClass == null) {
            return false;
        }
        // As with interstitials, the return value below says only that loadRewarded was invoked.
        ReflectionUtils.invokeStaticMethod(cloudXRewardedMediatorClass, "loadRewarded",
                new Class[]{String.class, String.class},
                new Object[]{placement, adUnit});
        return true;
    }

    public static void showRewardedCloudX(String appKey, String placement) {
        Class<?> cloudXRewardedMediatorClass = getCloudXRewardedMediatorClass();
        if (cloudXRewardedMediatorClass == null) {
            return;
        }
        // Silent no-op when the class is missing; the caller gets no signal either way.
        ReflectionUtils.invokeStaticMethod(cloudXRewardedMediatorClass, "showRewarded",
                new Class[]{String.class, String.class},
                new Object[]{appKey, placement});
    }

     // endregion
}

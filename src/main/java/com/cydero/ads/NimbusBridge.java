/*
 * Forwards ad calls to mediator classes named for Nimbus and Amazon, using reflection so that the
 * caller works whether or not those classes are on the classpath. Each public method resolves one
 * of seven mediator classes through a private getter. When that class is absent, the method
 * returns early with no effect, or returns false. Otherwise it invokes a static method by name,
 * with an explicit array of parameter types. The resolved classes and their not-found flags are
 * static fields shared by every caller, so a lookup done by one bridge method serves all the
 * others that use the same mediator. Banner, interstitial and rewarded calls go to separate
 * mediators, while init, consent and the existence check go to the two base mediators.
 */
package com.cydero.ads;

import com.cydero.ads.utils.ReflectionUtils;

public class NimbusBridge {
    // Mediator classes are looked up by name on first use; when a class is missing,
    // the lookup is not retried and the matching bridge calls do nothing
    private static final String AmazonNimbusInterstitialMediatorClassName = "com.cydero.ads.networks.amazon.interstitial.AmazonNimbusInterstitialMediator";
    /**
     * Holds the resolved class once it is found. It is null both before the first lookup and after
     * a failed one, so the flag on the next line is what tells those two states apart.
     */
    private static Class<?> AmazonNimbusInterstitialMediatorClass;
    private static boolean AmazonNimbusInterstitialMediatorClassNotFound = false;

    private static final String AmazonNimbusMediatorClassName = "com.cydero.ads.networks.amazon.AmazonNimbusMediator";
    private static Class<?> AmazonNimbusMediatorClass;
    private static boolean AmazonNimbusMediatorClassNotFound = false;

    private static final String AmazonNimbusRewardedMediatorClassName = "com.cydero.ads.networks.amazon.rewarded.AmazonNimbusRewardedMediator";
    private static Class<?> AmazonNimbusRewardedMediatorClass;
    private static boolean AmazonNimbusRewardedMediatorClassNotFound = false;

    private static final String NimbusBannerMediatorClassName = "com.cydero.ads.networks.nimbus.banner.NimbusBannerMediator";
    private static Class<?> NimbusBannerMediatorClass;
    private static boolean NimbusBannerMediatorClassNotFound = false;

    private static final String NimbusInterstitialMediatorClassName = "com.cydero.ads.networks.nimbus.interstitial.NimbusInterstitialMediator";
    private static Class<?> NimbusInterstitialMediatorClass;
    private static boolean NimbusInterstitialMediatorClassNotFound = false;
    private static final String NimbusLoadFailedReasonDetail = "Cydero Nimbus SDK not present";
    
    private static final String NimbusMediatorClassName = "com.cydero.ads.networks.nimbus.NimbusMediator";
    private static Class<?> NimbusMediatorClass;
    private static boolean NimbusMediatorClassNotFound = false;

    private static final String NimbusRewardedMediatorClassName = "com.cydero.ads.networks.nimbus.rewarded.NimbusRewardedMediator";
    private static Class<?> NimbusRewardedMediatorClass;
    private static boolean NimbusRewardedMediatorClassNotFound = false;

    /**
     * Dismisses through the no-argument static dismissInterstitial of the Nimbus interstitial
     * mediator; the empty type and argument arrays select the zero-parameter signature.
     */
    public static void dismissInterstitialNimbus(){
        Class<?> clazz = getNimbusInterstitialMediatorClass();
        // A missing class ends the call silently, and because the method returns void the caller
        // gets no signal that nothing happened.
        if(clazz == null) return;
        
        ReflectionUtils.invokeStaticMethod(
            clazz,
            "dismissInterstitial",
            new Class[]{},
            new Object[]{});
    }

    /**
     * Rewarded counterpart of dismissInterstitialNimbus, sent to the rewarded mediator's
     * no-argument dismissRewarded.
     */
    public static void dismissRewardedNimbus(){
        Class<?> clazz = getNimbusRewardedMediatorClass();
        if(clazz == null) return;
        
        ReflectionUtils.invokeStaticMethod(
            clazz,
            "dismissRewarded",
            new Class[]{},
            new Object[]{});
    }

    /**
     * Reports only whether the base Amazon mediator class could be found and invokes nothing on
     * it. The lookup it triggers fills the cache that initAmazonNimbus and
     * setDataSharingConsentStatusAmazonNimbus use later.
     */
    public static boolean existsAmazonNimbusMediator(){
        Class<?> clazz = getAmazonNimbusMediatorClass();
        return clazz != null;
    }

    /**
     * The duration is passed through unchanged. float.class in the type array names a primitive
     * float parameter on fadeInBanner, and the boxed Float in the argument array stands for it.
     */
    public static void fadeInBannerNimbus(float duration){
        Class<?> clazz = getNimbusBannerMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz,
            "fadeInBanner",
            new Class[]{float.class},
            new Object[]{duration});
    }

    /**
     * Mirror of fadeInBannerNimbus on the same banner mediator, differing only in the name of the
     * target method.
     */
    public static void fadeOutBannerNimbus(float duration){
        Class<?> clazz = getNimbusBannerMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz,
            "fadeOutBanner",
            new Class[]{float.class},
            new Object[]{duration});
    }

    /**
     * Lazily resolves the Amazon interstitial mediator, which only loadInterstitialAmazonNimbus
     * uses. The getter has three states: unresolved (null, flag false), found (non-null) and
     * missing (null, flag true).
     */
    private static Class<?> getAmazonNimbusInterstitialMediatorClass(){
        // Example: on the first call with the class absent, both tests pass, getClassForName
        // yields null and the flag becomes true. On the second call the flag fails the test, so
        // null is returned at once.
        if (AmazonNimbusInterstitialMediatorClass == null && ! AmazonNimbusInterstitialMediatorClassNotFound) {
            AmazonNimbusInterstitialMediatorClass = ReflectionUtils.getClassForName(AmazonNimbusInterstitialMediatorClassName);
            // The flag is derived from the lookup result rather than set separately. A successful
            // lookup therefore leaves the flag false and the field non-null, and later calls then
            // skip the block on the first test.
            AmazonNimbusInterstitialMediatorClassNotFound = AmazonNimbusInterstitialMediatorClass == null;
        }
        return AmazonNimbusInterstitialMediatorClass;
    }

    /**
     * Same three-state caching, for the base Amazon mediator, which existsAmazonNimbusMediator,
     * initAmazonNimbus and setDataSharingConsentStatusAmazonNimbus use.
     */
    private static Class<?> getAmazonNimbusMediatorClass(){
        if (AmazonNimbusMediatorClass == null && ! AmazonNimbusMediatorClassNotFound) {
            AmazonNimbusMediatorClass = ReflectionUtils.getClassForName(AmazonNimbusMediatorClassName);
            AmazonNimbusMediatorClassNotFound = AmazonNimbusMediatorClass == null;
        }
        return AmazonNimbusMediatorClass;
    }

    /**
     * Same caching, for the Amazon rewarded mediator, which only loadRewardedAmazonNimbus uses.
     */
    private static Class<?> getAmazonNimbusRewardedMediatorClass(){
        if (AmazonNimbusRewardedMediatorClass == null && ! AmazonNimbusRewardedMediatorClassNotFound) {
            AmazonNimbusRewardedMediatorClass = ReflectionUtils.getClassForName(AmazonNimbusRewardedMediatorClassName);
            AmazonNimbusRewardedMediatorClassNotFound = AmazonNimbusRewardedMediatorClass == null;
        }
        return AmazonNimbusRewardedMediatorClass;
    }

    /**
     * Same caching, for the banner mediator, which the fade, hide, load and layout calls share.
     */
    private static Class<?> getNimbusBannerMediatorClass(){
        if (NimbusBannerMediatorClass == null && ! NimbusBannerMediatorClassNotFound) {
            NimbusBannerMediatorClass = ReflectionUtils.getClassForName(NimbusBannerMediatorClassName);
            NimbusBannerMediatorClassNotFound = NimbusBannerMediatorClass == null;
        }
        return NimbusBannerMediatorClass;
    }

    /**
     * Same caching, for the Nimbus interstitial mediator, which the dismiss, availability, load,
     * show and every interstitial setter use.
     */
    private static Class<?> getNimbusInterstitialMediatorClass(){
        if (NimbusInterstitialMediatorClass == null && ! NimbusInterstitialMediatorClassNotFound) {
            NimbusInterstitialMediatorClass = ReflectionUtils.getClassForName(NimbusInterstitialMediatorClassName);
            NimbusInterstitialMediatorClassNotFound = NimbusInterstitialMediatorClass == null;
        }
        return NimbusInterstitialMediatorClass;
    }

    /**
     * Same caching, for the base Nimbus mediator, which initNimbus,
     * setDataSharingConsentStatusNimbus and setNimbusGdprConsent use.
     */
    private static Class<?> getNimbusMediatorClass(){
        if (NimbusMediatorClass == null && ! NimbusMediatorClassNotFound) {
            NimbusMediatorClass = ReflectionUtils.getClassForName(NimbusMediatorClassName);
            NimbusMediatorClassNotFound = NimbusMediatorClass == null;
        }
        return NimbusMediatorClass;
    }

    /**
     * Same caching, for the Nimbus rewarded mediator, which the dismiss, availability, load, show
     * and every rewarded setter use.
     */
    private static Class<?> getNimbusRewardedMediatorClass(){
        if (NimbusRewardedMediatorClass == null && ! NimbusRewardedMediatorClassNotFound) {
            NimbusRewardedMediatorClass = ReflectionUtils.getClassForName(NimbusRewardedMediatorClassName);
            NimbusRewardedMediatorClassNotFound = NimbusRewardedMediatorClass == null;
        }
        return NimbusRewardedMediatorClass;
    }

    /**
     * No-argument call on the banner mediator. Unlike loadBannerNimbus it returns nothing, so a
     * missing class cannot be detected from here.
     */
    public static void hideBannerNimbus(){
        Class<?> clazz = getNimbusBannerMediatorClass();
        if(clazz == null) return;
        
        ReflectionUtils.invokeStaticMethod(
            clazz,
            "hideBanner",
            new Class[]{},
            new Object[]{});
    }

    /**
     * Unlike initNimbus this returns void, so the caller cannot tell a missing Amazon mediator
     * from a completed call; existsAmazonNimbusMediator answers that separately.
     */
    public static void initAmazonNimbus(String accountKey, boolean testMode){
        Class<?> clazz = getAmazonNimbusMediatorClass();
        if(clazz == null) return;
        
        ReflectionUtils.invokeStaticMethod(
            clazz, 
            "init", 
            new Class[]{
                String.class, 
                boolean.class
            }, 
            new Object[]{
                accountKey, 
                testMode
            });
    }

    /**
     * Both keys are forwarded in this order. The type array names init(String, String, boolean),
     * so reordering or dropping an entry would look up a different signature.
     */
    public static boolean initNimbus(String accountKeyIos, String accountKeyAndroid, boolean testMode){
        Class<?> clazz = getNimbusMediatorClass();
        if(clazz == null) return false;

        ReflectionUtils.invokeStaticMethod(
            clazz, 
            "init",
            new Class[]{
                String.class, 
                String.class, 
                boolean.class
            }, 
            new Object[]{
                accountKeyIos, 
                accountKeyAndroid, 
                testMode
            });
        // True means only that the mediator class was found and the call was issued; nothing is
        // read back from the invoked init.
        return true;
    }

    /**
     * False covers both a missing mediator and the mediator reporting no ad. Otherwise the result
     * comes straight from invokeStaticMethodReturnBoolean.
     */
    public static boolean isInterstitialAvailableNimbus() {
        Class<?> clazz = getNimbusInterstitialMediatorClass();
        if(clazz == null) return false;

        return ReflectionUtils.invokeStaticMethodReturnBoolean(
            clazz,
            "isInterstitialAvailable",
            new Class[]{},
            new Object[]{});
    }

    /**
     * Same as isInterstitialAvailableNimbus, but against the rewarded mediator.
     */
    public static boolean isRewardedAvailableNimbus() {
        Class<?> clazz = getNimbusRewardedMediatorClass();
        if(clazz == null) return false;

        return ReflectionUtils.invokeStaticMethodReturnBoolean(
            clazz,
            "isRewardedAvailable",
            new Class[]{},
            new Object[]{});
    }

    public static boolean loadBannerNimbus(String placementName){
        Class<?> clazz = getNimbusBannerMediatorClass();
        if(clazz == null) return false;

        ReflectionUtils.invokeStaticMethod(
            clazz,
            "loadBanner",
            new Class[]{
                String.class
            }, 
            new Object[]{
                placementName
            });
        // As in initNimbus, true reflects only that the banner mediator was found.
        return true;
    }

    /**
     * Targets the Amazon interstitial mediator with a four-parameter loadInterstitial that adds an
     * extras string after the timeout. The plain Nimbus version uses three parameters on a
     * different class.
     */
    public static boolean loadInterstitialAmazonNimbus(String appId, String placementName, float timeout, String extras){
        Class<?> clazz = getAmazonNimbusInterstitialMediatorClass();
        if(clazz == null) return false;

        ReflectionUtils.invokeStaticMethod(
        clazz,
        "loadInterstitial",
        new Class[]{
            String.class, 
            String.class, 
            float.class,
            String.class
        }, 
        new Object[]{
            appId, 
            placementName,
            timeout,
            extras
        });
        // True reflects only that the Amazon interstitial mediator was found.
        return true;
    }

    /**
     * Three-parameter form: appId, placementName and a float timeout, in the same order as the
     * type array.
     */
    public static boolean loadInterstitialNimbus(String appId, String placementName, float timeout){
        Class<?> clazz = getNimbusInterstitialMediatorClass();
        if(clazz == null) return false;

        ReflectionUtils.invokeStaticMethod(
        clazz,
        "loadInterstitial",
        new Class[]{
            String.class, 
            String.class, 
            float.class
        }, 
        new Object[]{
            appId, 
            placementName,
            timeout
        });
        return true;
    }

    /**
     * Same shape as loadInterstitialAmazonNimbus, but against the loadRewarded method of the
     * Amazon rewarded mediator.
     */
    public static boolean loadRewardedAmazonNimbus(String appId, String placementName, float timeout, String extras){
        Class<?> clazz = getAmazonNimbusRewardedMediatorClass();
        if(clazz == null) return false;

        ReflectionUtils.invokeStaticMethod(
        clazz,
        "loadRewarded",
        new Class[]{
            String.class, 
            String.class, 
            float.class,
            String.class
        }, 
        new Object[]{
            appId, 
            placementName,
            timeout,
            extras
        });
        return true;
    }

    /**
     * Rewarded counterpart of loadInterstitialNimbus, without extras; as in the other load
     * methods, true only means the class was found.
     */
    public static boolean loadRewardedNimbus(String appId, String placementName, float timeout){
        Class<?> clazz = getNimbusRewardedMediatorClass();
        if(clazz == null) return false;

        ReflectionUtils.invokeStaticMethod(
        clazz,
        "loadRewarded",
        new Class[]{
            String.class, 
            String.class, 
            float.class
        }, 
        new Object[]{
            appId, 
            placementName,
            timeout
        });
        return true;
    }

    /**
     * The argument order is top, bottom, left, right, matching the type array position by
     * position. The four ints are forwarded as given, with no check on range or sign.
     */
    public static void setBannerLayoutNimbus(int marginTop, int marginBottom, int marginLeft, int marginRight){
        Class<?> clazz = getNimbusBannerMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz,
            "setBannerLayout",
            new Class[]{
                int.class,
                int.class,
                int.class,
                int.class
            }, 
            new Object[]{
                marginTop,
                marginBottom,
                marginLeft,
                marginRight
            });
    }

    /**
     * Consent for the Amazon side goes to the base Amazon mediator only.
     * setDataSharingConsentStatusNimbus sends its string to the base Nimbus mediator, and neither
     * call reaches the other mediator.
     */
    public static void setDataSharingConsentStatusAmazonNimbus(String privacyString){
        Class<?> clazz = getAmazonNimbusMediatorClass();
        if(clazz == null) return;
        
        ReflectionUtils.invokeStaticMethod(
            clazz,
            "setDataSharingConsentStatus",
            new Class[]{
                String.class
            }, 
            new Object[]{
                privacyString
            });
    }

    public static void setDataSharingConsentStatusNimbus(String privacyString){
        Class<?> clazz = getNimbusMediatorClass();
        if(clazz == null) return;
        
        ReflectionUtils.invokeStaticMethod(
            clazz,
            "setDataSharingConsentStatus",
            new Class[]{
                String.class
            }, 
            new Object[]{
                privacyString
            });
    }

    /**
     * Passes the flag as a primitive boolean parameter of setGdprConsent on the base Nimbus
     * mediator.
     */
    public static void setNimbusGdprConsent(boolean hasUserConsentForGdpr){
        Class<?> clazz = getNimbusMediatorClass();
        if(clazz == null) return;
        
        ReflectionUtils.invokeStaticMethod(
            clazz,
            "setGdprConsent",
            new Class[]{
                boolean.class
            }, 
            new Object[]{
                hasUserConsentForGdpr
            });
    }

    /**
     * The delay is a double here, while the timeout passed to loadInterstitialNimbus is a float.
     * Each type array must keep its own primitive so that the matching signature is found.
     */
    public static void setNimbusInterstitialCloseButtonDelay(double closeButtonDelay){
        Class<?> clazz = getNimbusInterstitialMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz,
            "setInterstitialCloseButtonDelay",
            new Class[]{
                double.class
            }, 
            new Object[]{
                closeButtonDelay
            });
    }

    /**
     * Sets a timeout on the mediator through setInterstitialLoadTimeOut. This is separate from the
     * float timeout that loadInterstitialNimbus passes with each request.
     */
    public static void setNimbusInterstitialLoadTimeOut(double interstitialLoadTimeOut){
        Class<?> clazz = getNimbusInterstitialMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz,
            "setInterstitialLoadTimeOut",
            new Class[]{
                double.class
            }, 
            new Object[]{
                interstitialLoadTimeOut
            });
    }

    /**
     * The minimum comes first and the maximum second. The pair is forwarded without checking that
     * the minimum is not greater than the maximum.
     */
    public static void setNimbusInterstitialVideoDuration(int minInterstitialVideoDuration, int maxInterstitialVideoDuration){
        Class<?> clazz = getNimbusInterstitialMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz,
            "setInterstitialVideoDuration",
            new Class[]{
                int.class,
                int.class
            }, 
            new Object[]{
                minInterstitialVideoDuration,
                maxInterstitialVideoDuration
            });
    }

    /**
     * Rewarded counterpart of setNimbusInterstitialCloseButtonDelay, also typed as double.
     */
    public static void setNimbusRewardedCloseButtonDelay(double closeButtonDelay){
        Class<?> clazz = getNimbusRewardedMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz,
            "setRewardedCloseButtonDelay",
            new Class[]{
                double.class
            }, 
            new Object[]{
                closeButtonDelay
            });
    }

    /**
     * Rewarded counterpart of setNimbusInterstitialLoadTimeOut, separate from the per-request
     * float timeout of loadRewardedNimbus.
     */
    public static void setNimbusRewardedLoadTimeOut(double rewardedLoadTimeOut){
        Class<?> clazz = getNimbusRewardedMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz,
            "setRewardedLoadTimeOut",
            new Class[]{
                double.class
            }, 
            new Object[]{
                rewardedLoadTimeOut
            });
    }

    /**
     * Minimum first, maximum second, forwarded unchecked, as in the interstitial version.
     */
    public static void setNimbusRewardedVideoDuration(int minRewardedVideoDuration, int maxRewardedVideoDuration){
        Class<?> clazz = getNimbusRewardedMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz,
            "setRewardedVideoDuration",
            new Class[]{
                int.class,
                int.class
            }, 
            new Object[]{
                minRewardedVideoDuration,
                maxRewardedVideoDuration
            });
    }

    /**
     * Show goes to the same interstitial mediator that load and availability use, so
     * isInterstitialAvailableNimbus is the matching check before this call.
     */
    public static void showInterstitialNimbus(){
        Class<?> clazz = getNimbusInterstitialMediatorClass();
        if(clazz == null) return;
        
        ReflectionUtils.invokeStaticMethod(
            clazz,
            "showInterstitial",
            new Class[]{},
            new Object[]{});
    }

    /**
     * Rewarded counterpart of showInterstitialNimbus; isRewardedAvailableNimbus queries the same
     * class.
     */
    public static void showRewardedNimbus(){
        Class<?> clazz = getNimbusRewardedMediatorClass();
        if(clazz == null) return;
        
        ReflectionUtils.invokeStaticMethod(
            clazz,
            "showRewarded",
            new Class[]{},
            new Object[]{});
    }
}

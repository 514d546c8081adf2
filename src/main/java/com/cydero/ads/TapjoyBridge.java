/*
 * Forwards Tapjoy setup, privacy and offerwall calls to two mediator classes resolved by
 * reflection on first use, so the caller works whether or not they are on the classpath. Setup,
 * user id, consent and age calls go to the base mediator. Loading, checking and showing the
 * offerwall go to a separate offerwall mediator, and each mediator has its own cached class and
 * not-found flag. Calls that return a boolean give false when their class is missing; the others
 * simply return.
 */
package com.cydero.ads;

import com.cydero.ads.utils.ReflectionUtils;

public class TapjoyBridge {
    // Mediator classes are looked up by name on first use; when a class is missing,
    // the lookup is not retried and the matching bridge calls do nothing
    private static final String TapjoyLoadFailedReasonDetail = "Cydero Tapjoy SDK not present";

    private static final String TapjoyMediatorClassName = "com.cydero.ads.networks.tapjoy.TapjoyMediator";    
    private static Class<?> TapjoyMediatorClass;
    private static boolean TapjoyMediatorClassNotFound = false;
    
    private static final String TapjoyOfferwallMediatorClassName = "com.cydero.ads.networks.tapjoy.offerwall.OfferwallTapjoyMediator";
    private static Class<?> TapjoyOfferwallMediatorClass;
    private static boolean TapjoyOfferwallMediatorClassNotFound = false;

    /**
     * Three-state lazy lookup: unresolved (null, flag false), found (non-null) or missing (null,
     * flag true). The base mediator serves initTapjoy, setUserIdTapjoy and the consent and age
     * setters.
     */
    private static Class<?> getTapjoyMediatorClass(){
        if (TapjoyMediatorClass == null && ! TapjoyMediatorClassNotFound) {
            TapjoyMediatorClass = ReflectionUtils.getClassForName(TapjoyMediatorClassName);
            TapjoyMediatorClassNotFound = TapjoyMediatorClass == null;
        }
        return TapjoyMediatorClass;
    }

    /**
     * Same caching for the offerwall mediator, which isOfferwallAvailable, loadOfferWall and
     * showOfferWall use. It is resolved independently, so it can be present while the base
     * mediator is missing.
     */
    private static Class<?> getTapjoyOfferwallMediatorClass(){
        if (TapjoyOfferwallMediatorClass == null && ! TapjoyOfferwallMediatorClassNotFound) {
            TapjoyOfferwallMediatorClass = ReflectionUtils.getClassForName(TapjoyOfferwallMediatorClassName);
            TapjoyOfferwallMediatorClassNotFound = TapjoyOfferwallMediatorClass == null;
        }
        return TapjoyOfferwallMediatorClass;
    }

    public static boolean initTapjoy(String appId, String appSecret, String apiKey) {
        Class<?> clazz = getTapjoyMediatorClass();
        if(clazz == null) return false;

        ReflectionUtils.invokeStaticMethod(
            clazz, 
            "init", 
            new Class[]{
                String.class, 
                String.class, 
                String.class
            }, 
            new Object[]{
                appId, 
                appSecret, 
                apiKey
            });
        // True means the base mediator was found and init(String, String, String) was invoked with
        // the three values in order. No result of init is read back.
        return true;
    }

    /**
     * False stands both for a missing offerwall mediator and for the mediator reporting no
     * offerwall.
     */
    public static boolean isOfferwallAvailable() {
        Class<?> clazz = getTapjoyOfferwallMediatorClass();
        if(clazz == null) return false;

        return ReflectionUtils.invokeStaticMethodReturnBoolean(
            clazz,
            "isOfferwallAvailable", 
            new Class[]{},
            new Object[]{});
    }

    /**
     * The currency id comes before the offerwall name, matching the type array. True again reports
     * only that the class was found.
     */
    public static boolean loadOfferWall(String currencyId, String offerwallName) {
        Class<?> clazz = getTapjoyOfferwallMediatorClass();
        if(clazz == null) return false;

        ReflectionUtils.invokeStaticMethod(
            clazz, 
            "loadOfferWall",
            new Class[]{
                String.class,
                String.class
            },
            new Object[] {
                currencyId,
                offerwallName
            });
        return true;
    }

    /**
     * The consent string, GDPR flag and age flag each go straight to a setter of the same name on
     * the base mediator. The code enforces no order relative to initTapjoy.
     */
    public static void setDataSharingConsentStatusTapjoy(String privacyString) {
        Class<?> clazz = getTapjoyMediatorClass();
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
     * The flag is passed as a primitive boolean to setGdprConsentStatus, the only parameter type
     * the array names.
     */
    public static void setGdprConsentStatusTapjoy(boolean hasUserConsentForGdpr) {
        Class<?> clazz = getTapjoyMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz, 
            "setGdprConsentStatus", 
            new Class[]{
                boolean.class
            }, 
            new Object[]{
                hasUserConsentForGdpr
            });
    }

    public static void setIsAgeRestrictedTapjoy(boolean isAgeRestricted) {
        Class<?> clazz = getTapjoyMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz,
             "setIsAgeRestricted", 
             new Class[]{
                boolean.class
            }, 
            new Object[]{
                isAgeRestricted
            });
    }

    /**
     * The user id is forwarded as given to setUserId on the base mediator, with no check here.
     */
    public static void setUserIdTapjoy(String userId) {
        Class<?> clazz = getTapjoyMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz, 
            "setUserId", 
            new Class[]{
                String.class
            }, 
            new Object[]{
                userId
            });
    }

    /**
     * No-argument show on the offerwall mediator; isOfferwallAvailable is the matching check on
     * the same class.
     */
    public static void showOfferWall() {
        Class<?> clazz = getTapjoyOfferwallMediatorClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz,
            "showOfferWall", 
            new Class[]{},
            new Object[]{});
    }
}

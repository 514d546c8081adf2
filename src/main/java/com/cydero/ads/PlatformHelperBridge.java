/*
 * Forwards a few platform helper calls to helper classes resolved by reflection on first use:
 * starting a fragment, reading the display size and applying a privacy string. Each public method
 * goes through a private getter that caches the class, or a not-found flag, in static fields. It
 * then invokes a no-argument static method by name.
 */
package com.cydero.ads;

import com.cydero.ads.utils.ReflectionUtils;

public class PlatformHelperBridge {
    // Helper classes are looked up by name on first use; when a class is missing,
    // the lookup is not retried and the matching bridge calls fall back to defaults
    private static final String AdsFragmentClassName = "com.cydero.ads.utils.AdsFragment";
    private static Class<?> AdsFragmentClass;
    private static boolean AdsFragmentClassNotFound = false;

    private static final String DisplayUtilsClassName = "com.cydero.ads.utils.DisplayUtils";
    private static Class<?> DisplayUtilsClass;
    private static boolean DisplayUtilsClassNotFound = false;

    private static final String PrivacyUtilsClassName = "com.cydero.ads.utils.PrivacyUtils";
    private static Class<?> PrivacyUtilsClass;
    private static boolean PrivacyUtilsClassNotFound = false;
    
    /**
     * Calls the helper's static start(). Nothing is returned, so a missing helper class leaves no
     * trace for the caller.
     */
    public static void createAdsFragment(){
        Class<?> clazz = getAdsFragmentClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz, 
            "start",
            new Class[]{},
            new Object[]{});
    }

    /**
     * Three-state cache: null with the flag false means not yet looked up, a non-null value means
     * found, and null with the flag true means missing.
     */
    private static Class<?> getAdsFragmentClass(){
        if (AdsFragmentClass == null && ! AdsFragmentClassNotFound) {
            AdsFragmentClass = ReflectionUtils.getClassForName(AdsFragmentClassName);
            AdsFragmentClassNotFound = AdsFragmentClass == null;
        }
        return AdsFragmentClass;
    }

    /**
     * Returns -1 when the display helper class is absent. Otherwise the int comes unchanged from
     * invokeStaticMethodReturnInt.
     */
    public static int getDisplayHeight(){
        Class<?> clazz = getDisplayUtilsClass();
        if(clazz == null) return -1;

        return ReflectionUtils.invokeStaticMethodReturnInt(
            clazz, 
            "getDisplayHeight",
            new Class[]{},
            new Object[]{});
    }

    private static Class<?> getDisplayUtilsClass(){
        if (DisplayUtilsClass == null && ! DisplayUtilsClassNotFound) {
            DisplayUtilsClass = ReflectionUtils.getClassForName(DisplayUtilsClassName);
            DisplayUtilsClassNotFound = DisplayUtilsClass == null;
        }
        return DisplayUtilsClass;
    }

    /**
     * Shares the cached display helper class with getDisplayHeight, so a lookup made by either
     * method serves both.
     */
    public static int getDisplayWidth(){
        Class<?> clazz = getDisplayUtilsClass();
        if(clazz == null) return -1;

        return ReflectionUtils.invokeStaticMethodReturnInt(
            clazz, 
            "getDisplayWidth",
            new Class[]{},
            new Object[]{});
    }

    private static Class<?> getPrivacyUtilsClass(){
        if (PrivacyUtilsClass == null && ! PrivacyUtilsClassNotFound) {
            PrivacyUtilsClass = ReflectionUtils.getClassForName(PrivacyUtilsClassName);
            PrivacyUtilsClassNotFound = PrivacyUtilsClass == null;
        }
        return PrivacyUtilsClass;
    }

    /**
     * Takes no argument, so the string that gets applied comes from the helper itself rather than
     * from the caller.
     */
    public static void setGDPRString(){
        Class<?> clazz = getPrivacyUtilsClass();
        if(clazz == null) return;

        ReflectionUtils.invokeStaticMethod(
            clazz, 
            "setGDPRString", 
            new Class[]{},
            new Object[]{});
    }
}

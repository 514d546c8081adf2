/*
 * Routes ad calls to mediator classes that may or may not be on the classpath, finding each one by
 * name the first time it is needed. There are eight cached class slots: a general, interstitial,
 * rewarded and banner class for the Max family and the same four for the AmazonMax family. Each
 * public method resolves its class. If the class is absent it returns a fallback (false, an empty
 * string, "UNKNOWN", or nothing). Otherwise it calls the static mediator method of the same
 * purpose through ReflectionUtils, with an explicit parameter-type array. The only shared state is
 * the static cache fields; no instance is ever created.
 */
package com.solrolor.sdk.ads.max;

import com.cydero.ads.utils.ReflectionUtils;

public class MaxBridge {
	
	/**
	 * Each Class field works with a name constant and a NotFound flag. A null field with a false
	 * flag means the class has not been looked up yet, and a non-null field means it was found. A
	 * null field with a true flag means the lookup failed and will be skipped from then on.
	 */
	private static Class<?> MaxMediatorClass;
	private final static String MaxMediatorClassName = "com.cydero.ads.networks.max.MaxMediator";
	private static boolean MaxMediatorClassNotFound = false;
	private static Class<?> MaxInterstitialMediatorClass;
	private final static String MaxInterstitialMediatorClassName = "com.cydero.ads.networks.max.interstitial.InterstitialMaxMediator";
	private static boolean MaxInterstitialMediatorClassNotFound = false;
	private static Class<?> MaxRewardedMediatorClass;
	private final static String MaxRewardedMediatorClassName = "com.cydero.ads.networks.max.rewardedvideo.RewardedVideoMaxMediator";
	private static boolean MaxRewardedMediatorClassNotFound = false;
	private static Class<?> MaxBannerMediatorClass;
	private final static String MaxBannerMediatorClassName = "com.cydero.ads.networks.max.banner.BannerMaxMediator";
	private static boolean MaxBannerMediatorClassNotFound = false;
	private static final String MaxLoadFailedReasonDetail = "Acme Max SDK not present";
	private static Class<?> AmazonMaxMediatorClass;
	private final static String AmazonMaxMediatorClassName = "com.cydero.ads.networks.amazon.AmazonMaxMediator";
	private static boolean AmazonMaxMediatorClassNotFound = false;
	private static Class<?> AmazonMaxInterstitialMediatorClass;
	private final static String AmazonMaxInterstitialMediatorClassName =
			"com.cydero.ads.networks.amazon.interstitial.AmazonMaxInterstitialMediator";
	private static boolean AmazonMaxInterstitialMediatorClassNotFound = false;
	private static Class<?> AmazonMaxRewardedMediatorClass;
	private final static String AmazonMaxRewardedMediatorClassName =
			"com.cydero.ads.networks.amazon.rewarded.AmazonMaxRewardedMediator";
	private static boolean AmazonMaxRewardedMediatorClassNotFound = false;
	private static Class<?> AmazonMaxBannerMediatorClass;
	private final static String AmazonMaxBannerMediatorClassName = "com.cydero.ads.networks.amazon.banner.AmazonMaxBannerMediator";
	private static boolean AmazonMaxBannerMediatorClassNotFound = false;
	private static final String AmazonLoadFailedReasonDetail = "Acme Amazon Max SDK not present";
	
	/**
	 * Only the general AmazonMax class is checked, so a true result says nothing about the banner,
	 * interstitial or rewarded AmazonMax classes. Calling this also fills that class's cache slot
	 * as a side effect.
	 */
	public static boolean existsAmazonMaxMediator() {
		return getAmazonMaxMediatorClass() != null;
	}
	
	/**
	 * The float is autoboxed into the argument array but declared as Float.TYPE, so the signature
	 * looked up is fadeInBanner(float). If the banner class is missing, the call is silently
	 * dropped.
	 */
	public static void fadeInBannerMax(float durationSeconds) {
		Class<?> clazz = getMaxBannerMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "fadeInBanner",
				new Class<?>[]{Float.TYPE}, new Object[]{durationSeconds});
	}

	public static void fadeOutBannerMax(float durationSeconds) {
		Class<?> clazz = getMaxBannerMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "fadeOutBanner",
				new Class<?>[]{Float.TYPE}, new Object[]{durationSeconds});
	}
	
	// Each mediator class is looked up once; a failed lookup is remembered and not retried.
	private static Class<?> getAmazonMaxBannerMediatorClass() {
		// Trace of this getter: on the first call the field is null and the flag is false, so
		// getClassForName runs. If it returns null, the flag becomes true and later calls return
		// null at once without another lookup. If it returns a class, the field is non-null and
		// this branch is never entered again.
		if (AmazonMaxBannerMediatorClass == null && !AmazonMaxBannerMediatorClassNotFound) {
			AmazonMaxBannerMediatorClass = ReflectionUtils.getClassForName(AmazonMaxBannerMediatorClassName);
			AmazonMaxBannerMediatorClassNotFound = AmazonMaxBannerMediatorClass == null;
		}
		return AmazonMaxBannerMediatorClass;
	}
	
	private static Class<?> getAmazonMaxInterstitialMediatorClass() {
		if (AmazonMaxInterstitialMediatorClass == null && !AmazonMaxInterstitialMediatorClassNotFound) {
			AmazonMaxInterstitialMediatorClass = ReflectionUtils.getClassForName(AmazonMaxInterstitialMediatorClassName);
			AmazonMaxInterstitialMediatorClassNotFound = AmazonMaxInterstitialMediatorClass == null;
		}
		return AmazonMaxInterstitialMediatorClass;
	}
	
	private static Class<?> getAmazonMaxMediatorClass() {
		if (AmazonMaxMediatorClass == null && !AmazonMaxMediatorClassNotFound) {
			AmazonMaxMediatorClass = ReflectionUtils.getClassForName(AmazonMaxMediatorClassName);
			AmazonMaxMediatorClassNotFound = AmazonMaxMediatorClass == null;
		}
		return AmazonMaxMediatorClass;
	}
	
	private static Class<?> getAmazonMaxRewardedMediatorClass() {
		if (AmazonMaxRewardedMediatorClass == null && !AmazonMaxRewardedMediatorClassNotFound) {
			AmazonMaxRewardedMediatorClass = ReflectionUtils.getClassForName(AmazonMaxRewardedMediatorClassName);
			AmazonMaxRewardedMediatorClassNotFound = AmazonMaxRewardedMediatorClass == null;
		}
		return AmazonMaxRewardedMediatorClass;
	}

	/**
	 * When the general class is absent this returns an empty string rather than null. Callers
	 * cannot tell that case apart from a mediator that reports an empty country.
	 */
	public static String getCountry() {
		Class<?> clazz = getMaxMediatorClass();

		if (clazz == null) {
			return "";
		}

		return ReflectionUtils.invokeStaticMethodReturnString(clazz, "getCountry",
				new Class<?>[0], new Object[0]);
	}

	/**
	 * "UNKNOWN" is returned only when the general class is missing; otherwise the mediator's own
	 * string is passed through unchanged.
	 */
	public static String getGdprConsentStatusMax() {
		Class<?> clazz = getMaxMediatorClass();

		if (clazz == null) {
			return "UNKNOWN";
		}

		return ReflectionUtils.invokeStaticMethodReturnString(clazz, "getGdprConsentStatus",
				new Class<?>[0], new Object[0]);
	}

	private static Class<?> getMaxBannerMediatorClass() {
		if (MaxBannerMediatorClass == null && !MaxBannerMediatorClassNotFound) {
			MaxBannerMediatorClass = ReflectionUtils.getClassForName(MaxBannerMediatorClassName);
			MaxBannerMediatorClassNotFound = MaxBannerMediatorClass == null;
		}
		return MaxBannerMediatorClass;
	}

	private static Class<?> getMaxInterstitialMediatorClass() {
		if (MaxInterstitialMediatorClass == null && !MaxInterstitialMediatorClassNotFound) {
			MaxInterstitialMediatorClass = ReflectionUtils.getClassForName(MaxInterstitialMediatorClassName);
			MaxInterstitialMediatorClassNotFound = MaxInterstitialMediatorClass == null;
		}
		return MaxInterstitialMediatorClass;
	}

	private static Class<?> getMaxMediatorClass() {
		if (MaxMediatorClass == null && !MaxMediatorClassNotFound) {
			MaxMediatorClass = ReflectionUtils.getClassForName(MaxMediatorClassName);
			MaxMediatorClassNotFound = MaxMediatorClass == null;
		}
		return MaxMediatorClass;
	}

	private static Class<?> getMaxRewardedMediatorClass() {
		if (MaxRewardedMediatorClass == null && !MaxRewardedMediatorClassNotFound) {
			MaxRewardedMediatorClass = ReflectionUtils.getClassForName(MaxRewardedMediatorClassName);
			MaxRewardedMediatorClassNotFound = MaxRewardedMediatorClass == null;
		}
		return MaxRewardedMediatorClass;
	}

	/**
	 * Nothing reports whether the grant reached a mediator. Callers that need to know can check
	 * getGdprConsentStatusMax afterwards.
	 */
	public static void grantGdprConsentMax() {
		Class<?> clazz = getMaxMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "grantGdprConsent", new Class<?>[0], new Object[0]);

		return;
	}

	/**
	 * This uses the same method name as hideBannerMax, but it targets the AmazonMax banner class,
	 * so the two banners are hidden independently.
	 */
	public static void hideBannerAmazonMax() {
		Class<?> clazz = getAmazonMaxBannerMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "hideBanner", new Class<?>[0], new Object[0]);
	}

	public static void hideBannerMax() {
		Class<?> clazz = getMaxBannerMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "hideBanner", new Class<?>[0], new Object[0]);
	}

	/**
	 * Returns nothing, so the caller gets no sign of whether the class was present.
	 * existsAmazonMaxMediator answers that question beforehand.
	 */
	public static void initAmazonMax(String sdkKey, boolean testMode) {
		Class<?> clazz = getAmazonMaxMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "init",
				new Class<?>[]{String.class, Boolean.TYPE}, new Object[]{sdkKey, testMode});
	}

	/**
	 * True means only that the general class was found and init was invoked, not that
	 * initialisation succeeded. The nine values must line up position by position with the type
	 * array: String, boolean, then seven Strings, ending with sdkKey.
	 */
	public static boolean initMax(String androidAmazonAppId, boolean testMode,
								  String androidAppIdDiscoveryUrl,
								  String androidAppIdDiscoveryUrlUser,
								  String androidAppIdDiscoveryUrlPassword,
								  String updateUrl, String updateUrlUser, String updateUrlPassword,
								  String sdkKey) {
		Class<?> clazz = getMaxMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "init",
				new Class<?>[]{String.class, Boolean.TYPE, String.class, String.class,
						String.class, String.class, String.class,
						String.class, String.class},
				new Object[]{androidAmazonAppId, testMode, androidAppIdDiscoveryUrl,
						androidAppIdDiscoveryUrlUser, androidAppIdDiscoveryUrlPassword,
						updateUrl, updateUrlUser, updateUrlPassword, sdkKey});

		return true;
	}

	/**
	 * False covers both an absent banner class and a mediator that reports no banner, so the two
	 * cases look the same to the caller.
	 */
	public static boolean isBannerAvailableMax() {
		Class<?> clazz = getMaxBannerMediatorClass();

		if (clazz == null) {
			return false;
		}

		return ReflectionUtils.invokeStaticMethodReturnBoolean(clazz, "isBannerAvailable",
				new Class<?>[0], new Object[0]);
	}

	/**
	 * The placement is forwarded as is, and null is not checked here.
	 */
	public static boolean isInterstitialAvailableMax(String placement) {
		Class<?> clazz = getMaxInterstitialMediatorClass();

		if (clazz == null) {
			return false;
		}

		return ReflectionUtils.invokeStaticMethodReturnBoolean(clazz,
				"isInterstitialAvailable", new Class<?>[]{String.class}, new Object[]{placement});
	}

	/**
	 * This mirrors isInterstitialAvailableMax but resolves the rewarded class, so each
	 * availability check depends only on its own class being present.
	 */
	public static boolean isRewardedAvailableMax(String placement) {
		Class<?> clazz = getMaxRewardedMediatorClass();

		if (clazz == null) {
			return false;
		}

		return ReflectionUtils.invokeStaticMethodReturnBoolean(clazz,
				"isRewardedAvailable", new Class<?>[]{String.class}, new Object[]{placement});
	}

	/**
	 * The AmazonMax banner load takes an extra appKey compared with loadBannerMax. The true result
	 * means the call was dispatched, not that a banner loaded.
	 */
	public static boolean loadBannerAmazonMax(String sdkKey, String appKey, boolean isEnabled) {
		Class<?> clazz = getAmazonMaxBannerMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "loadBanner",
				new Class<?>[]{String.class, String.class, Boolean.TYPE},
				new Object[]{sdkKey, appKey, isEnabled});

		return true;
	}

	/**
	 * The isEnabled flag is declared as Boolean.TYPE, so the target signature is
	 * loadBanner(String, boolean).
	 */
	public static boolean loadBannerMax(String sdkKey, boolean isEnabled) {
		Class<?> clazz = getMaxBannerMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "loadBanner",
				new Class<?>[]{String.class, Boolean.TYPE},
				new Object[]{sdkKey, isEnabled});

		return true;
	}

	/**
	 * The double floor is declared with the wrapper Double.class rather than Double.TYPE. The
	 * signature looked up therefore names a Double parameter, unlike the primitive types used for
	 * float, boolean and int elsewhere.
	 */
	public static boolean loadInterstitialAmazonMax(
			String sdkKey, String appKey, String country, double floor) {
		Class<?> clazz = getAmazonMaxInterstitialMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "loadInterstitial",
				new Class<?>[]{String.class, String.class, String.class, Double.class},
				new Object[]{sdkKey, appKey, country, floor});

		return true;
	}

	/**
	 * This floor-taking overload is chosen when the caller passes three arguments. It resolves
	 * loadInterstitial(String, String, Double) on the Max interstitial class.
	 */
	public static boolean loadInterstitialMax(String sdkKey, String country, double floor) {
		Class<?> clazz = getMaxInterstitialMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "loadInterstitial",
				new Class<?>[]{String.class, String.class, Double.class},
				new Object[]{sdkKey, country, floor});

		return true;
	}

	/**
	 * Same dispatch shape as loadInterstitialAmazonMax, with four arguments, but it uses the
	 * AmazonMax rewarded class and the loadRewarded name.
	 */
	public static boolean loadRewardedAmazonMax(String sdkKey, String appKey, String country,
												double floor) {
		Class<?> clazz = getAmazonMaxRewardedMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "loadRewarded",
				new Class<?>[]{String.class, String.class, String.class, Double.class},
				new Object[]{sdkKey, appKey, country, floor});

		return true;
	}

	/**
	 * The argument order is sdkKey, country, floor, and it must match the type array exactly.
	 */
	public static boolean loadRewardedMax(String sdkKey, String country, double floor) {
		Class<?> clazz = getMaxRewardedMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "loadRewarded",
				new Class<?>[]{String.class, String.class, Double.class},
				new Object[]{sdkKey, country, floor});

		return true;
	}

	/**
	 * Counterpart of grantGdprConsentMax. It is silently skipped when the general class is
	 * missing.
	 */
	public static void revokeGdprConsentMax() {
		Class<?> clazz = getMaxMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "revokeGdprConsent", new Class<?>[0], new Object[0]);

		return;
	}

	/**
	 * The AmazonMax layout passes six ints, adding horizontal and vertical padding. The Max
	 * version passes only four, so each looks up a different setBannerLayout signature.
	 */
	public static void setBannerLayoutAmazonMax(int left, int top,
												int width, int height,
												int horizontalPadding, int verticalPadding) {
		Class<?> clazz = getAmazonMaxBannerMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "setBannerLayout",
				new Class<?>[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
						Integer.TYPE, Integer.TYPE},
				new Object[]{left, top, width, height, horizontalPadding, verticalPadding});
	}

	/**
	 * The four ints are declared as Integer.TYPE and are boxed only in the argument array.
	 */
	public static void setBannerLayoutMax(int left, int top, int width, int height) {
		Class<?> clazz = getMaxBannerMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "setBannerLayout",
				new Class<?>[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE},
				new Object[]{left, top, width, height});
	}

	/**
	 * The placement is sent to the banner class, not the general one, so it has effect only when
	 * the banner class is present.
	 */
	public static void setBannerPlacementMax(String placement) {
		Class<?> clazz = getMaxBannerMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "setBannerPlacement",
				new Class<?>[]{String.class}, new Object[]{placement});
	}

	/**
	 * The AmazonMax variant forwards the status as a String. The Max variant below forwards a
	 * boolean, so each targets a different parameter type under the same method name.
	 */
	public static void setDataSharingConsentStatusAmazonMax(String status) {
		Class<?> clazz = getAmazonMaxMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "setDataSharingConsentStatus",
				new Class<?>[]{String.class}, new Object[]{status});
	}

	public static void setDataSharingConsentStatusMax(boolean consented) {
		Class<?> clazz = getMaxMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "setDataSharingConsentStatus",
				new Class<?>[]{Boolean.TYPE}, new Object[]{consented});
	}

	/**
	 * The id is passed through to setUserInfo without checks or changes.
	 */
	public static void setUserInfoMax(String id) {
		Class<?> clazz = getMaxMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "setUserInfo", new Class<?>[]{String.class},
				new Object[]{id});
	}

	/**
	 * Unlike hideBannerMax, this reports whether the call was made. True only means the banner
	 * class exists and showBanner was invoked.
	 */
	public static boolean showBannerMax() {
		Class<?> clazz = getMaxBannerMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "showBanner", new Class<?>[0], new Object[0]);

		return true;
	}

	/**
	 * The country comes before the placement, and this order must match the mediator's
	 * showInterstitial parameters.
	 */
	public static void showInterstitialMax(String country, String placement) {
		Class<?> clazz = getMaxInterstitialMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "showInterstitial",
				new Class<?>[]{String.class, String.class}, new Object[]{country, placement});
	}

	/**
	 * This resolves the general Max class, not a format-specific one, and does nothing if that
	 * class is absent.
	 */
	public static void showMaxMediationDebugger() {
		Class<?> clazz = getMaxMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "showMaxMediationDebugger", new Class<?>[0], new Object[0]);
	}

	/**
	 * All three values are declared as String and passed in the order country, placement,
	 * placementData.
	 */
	public static void showRewardedMax(String country, String placement, String placementData) {
		Class<?> clazz = getMaxRewardedMediatorClass();

		if (clazz == null) {
			return;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "showRewarded",
				new Class<?>[]{String.class, String.class, String.class},
				new Object[]{country, placement, placementData});
	}

	/**
	 * This overload without a floor passes three Strings, so it resolves a loadInterstitial
	 * signature separate from the four-argument version above.
	 */
	public static boolean loadInterstitialAmazonMax(String sdkKey, String appKey, String country) {
		Class<?> clazz = getAmazonMaxInterstitialMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "loadInterstitial",
				new Class<?>[]{String.class, String.class, String.class},
				new Object[]{sdkKey, appKey, country});

		return true;
	}

	/**
	 * This two-String overload is the floor-free form of loadInterstitialMax. It returns false
	 * only when the interstitial class is missing.
	 */
	public static boolean loadInterstitialMax(String sdkKey, String country) {
		Class<?> clazz = getMaxInterstitialMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "loadInterstitial",
				new Class<?>[]{String.class, String.class},
				new Object[]{sdkKey, country});

		return true;
	}

	/**
	 * This three-String overload is the floor-free counterpart of the four-argument
	 * loadRewardedAmazonMax.
	 */
	public static boolean loadRewardedAmazonMax(String sdkKey, String appKey, String country) {
		Class<?> clazz = getAmazonMaxRewardedMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "loadRewarded",
				new Class<?>[]{String.class, String.class, String.class},
				new Object[]{sdkKey, appKey, country});

		return true;
	}

	/**
	 * This resolves loadRewarded(String, String) on the Max rewarded class. As with every load
	 * method, true means the call was dispatched, not that an ad loaded.
	 */
	public static boolean loadRewardedMax(String sdkKey, String country) {
		Class<?> clazz = getMaxRewardedMediatorClass();

		if (clazz == null) {
			return false;
		}

		ReflectionUtils.invokeStaticMethod(clazz, "loadRewarded",
				new Class<?>[]{String.class, String.class},
				new Object[]{sdkKey, country});

		return true;
	}
}

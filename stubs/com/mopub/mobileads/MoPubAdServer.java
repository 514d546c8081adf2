// Stand-in for MoPub's ad server (MoPub is an ad network, not rebuilt here; see README): what it
// answers for an ad unit. The start script names an ad unit's custom event, the class that serves it
// through another network, with its server extras; MoPubView and MoPubInterstitial create that class
// by name. An ad unit with none set MoPub fills itself.
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

public final class MoPubAdServer {
    private static final Map<String, String> customEvents = new HashMap<>();
    private static final Map<String, Map<String, String>> serverExtras = new HashMap<>();

    private MoPubAdServer() {
    }

    public static void setCustomEvent(String adUnitId, String className, Map<String, String> extras) {
        customEvents.put(adUnitId, className);
        serverExtras.put(adUnitId, extras);
    }

    /** The class name of the ad unit's custom event, null for none. */
    static String customEvent(String adUnitId) {
        return customEvents.get(adUnitId);
    }

    static Map<String, String> serverExtras(String adUnitId) {
        return serverExtras.get(adUnitId);
    }

    /** Creates the custom event with its no-argument constructor, as MoPub does; null if it can't be created. */
    static <T> T create(String className, Class<T> base) {
        try {
            return base.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            return null;
        }
    }
}

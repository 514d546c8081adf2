package com.cydero.ads.networks.fyber;

import com.cydero.ads.utils.ReflectionUtils;

/**
 * Forwards the consent flag to the Fyber SDK by reflection.
 */
public class FyberGDPRWrapper {
    public static void setConsent(boolean consent) {
        // The Fyber SDK may be absent, so it is reached through reflection
        Class<?> inneractiveAdManagerClass = ReflectionUtils.getClassForName("com.fyber.inneractive.sdk.external.InneractiveAdManager");
        // When the class cannot be loaded the consent flag is dropped silently, so nothing is
        // forwarded.
        if (inneractiveAdManagerClass == null) return;

        ReflectionUtils.invokeStaticMethod(
                inneractiveAdManagerClass,
                "setGdprConsent",
                new Class[]{boolean.class},
                new Object[]{consent}
        );
    }

}

// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): every SDK is enabled, as SafeDK
// has them until its server turns one off; an empty object is the class's no-argument instance.
package com.safedk.android.internal;

import com.safedk.android.analytics.StartTimeStats;

public class DexBridge {
    public static boolean isSDKEnabled(String sdkPackage) {
        return true;
    }

    /** call: "sdkPackage|name"; while that SDK is enabled, starts timing the named call. */
    public static boolean startMeasureIfSDKEnabled(String call) {
        int bar = call.indexOf('|');
        String sdkPackage = call.substring(0, bar);
        if (!isSDKEnabled(sdkPackage)) {
            return false;
        }
        StartTimeStats.getInstance().startMeasure(sdkPackage, call.substring(bar + 1));
        return true;
    }

    /** descriptor: a JVM type descriptor such as "Lcom/example/Kit;". */
    public static Object generateEmptyObject(String descriptor) {
        try {
            String name = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

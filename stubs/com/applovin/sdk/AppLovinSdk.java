// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): its version.
package com.applovin.sdk;

public class AppLovinSdk {
    public static final int VERSION_CODE = 13020000;
}

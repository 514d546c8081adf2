// Stand-in for the Verve ad SDK's entry (an ad service that can't be had here). Nothing in the app
// starts that SDK, so it has no device info (no context, no advertising ID) and no user data.
package com.zenlebex;

import android.content.Context;

public class AdSdk {
    private static final DeviceInfo deviceInfo = new DeviceInfo();

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static String getGender() {
        return null;
    }

    public static String getAge() {
        return null;
    }

    public static class DeviceInfo {
        public Context getContext() {
            return null;
        }

        public String getAdvertisingId() {
            return null;
        }

        public boolean limitTracking() {
            return false;
        }
    }
}

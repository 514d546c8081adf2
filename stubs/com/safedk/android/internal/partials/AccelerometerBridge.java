// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): an SDK may read the accelerometer
// while it is enabled.
package com.safedk.android.internal.partials;

import android.hardware.Sensor;

import com.safedk.android.internal.DexBridge;

public class AccelerometerBridge {
    public static boolean isAccelerometerEnabled(String sdkPackage) {
        return DexBridge.isSDKEnabled(sdkPackage);
    }

    public static boolean isSensorAccelerometer(Sensor sensor) {
        return sensor != null && sensor.getType() == Sensor.TYPE_ACCELEROMETER;
    }
}

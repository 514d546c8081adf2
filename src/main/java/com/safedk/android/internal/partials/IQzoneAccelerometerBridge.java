/*
 * Wraps SensorManager.registerListener for the com.IQzone SDK, refusing accelerometer
 * registrations while that SDK's accelerometer access is disabled.
 */
package com.safedk.android.internal.partials;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.safedk.android.utils.Logger;

public class IQzoneAccelerometerBridge {
	public static boolean sensorManagerRegisterListener(SensorManager sensorManager, SensorEventListener listener, Sensor type, int samplingPeriodUs) {
        Logger.d("IQzoneAccelerometer|SafeDK: Partial-Accelerometer> Lcom/safedk/android/internal/partials/IQzoneAccelerometerBridge;->sensorManagerRegisterListener(Landroid/hardware/SensorManager;Landroid/hardware/SensorEventListener;Landroid/hardware/Sensor;I)Z");
        // Only accelerometer sensors are blocked when disabled; any other sensor still registers,
        // and the false return matches a failed registration.
        if(!AccelerometerBridge.isAccelerometerEnabled("com.IQzone"))
        {
            if((AccelerometerBridge.isSensorAccelerometer(type)))
            {
                return false;
            }
        }
        return sensorManager.registerListener(listener, type, samplingPeriodUs);
    }
}

/*
 * Plays short haptic effects chosen by integer codes: a selection tick, three notification
 * waveforms and three impact strengths. The constructor picks the default vibrator through the API
 * that fits the OS level. Every play path first checks isVibrationSupported, so devices with no
 * vibrator, below API 26, or without amplitude control get no vibration at all.
 */
package com.cydero.vibration;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import androidx.annotation.NonNull;

public class WofVibrationManager
{
    private Vibrator vibrator;

    public WofVibrationManager(@NonNull Context context)
    {
        // VibratorManager exists from API 31; older releases get the Vibrator service directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            VibratorManager vibratorManager = (VibratorManager)context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            vibrator = vibratorManager.getDefaultVibrator();
        }
        else
        {
            vibrator = GetVibratorDeprecated(context);
        }
    }

    private Vibrator GetVibratorDeprecated(@NonNull Context context)
    {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public boolean hasVibrator()
    {
        return vibrator != null && vibrator.hasVibrator();
    }

    public boolean isVibratorSupportedByOS()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public boolean hasAmplitudeControl()
    {
        // The OS check runs first because hasAmplitudeControl and VibrationEffect exist only from
        // API 26.
        return isVibratorSupportedByOS() && vibrator != null && vibrator.hasAmplitudeControl();
    }

    public boolean isVibrationSupported()
    {
        return hasVibrator() && hasAmplitudeControl();
    }

    private final int selectionDuration = 20;
    /**
     * Amplitude uses the 1 to 255 scale that VibrationEffect accepts, so 50 gives a light tick
     * lasting 20 ms.
     */
    private final int selectionAmplitude = 50;
    public void playSelectionVibration()
    {
        if(isVibrationSupported())
            vibrator.vibrate(VibrationEffect.createOneShot(selectionDuration, selectionAmplitude));
    }

    /**
     * Each duration pattern alternates off and on times in milliseconds, starting with a zero
     * delay, and the matching amplitude array gives each segment's strength, with 0 for off.
     * Success is two 15 ms pulses at 170 with 150 ms between them, 180 ms in all; error is four 20
     * ms pulses, with only the last at full strength.
     */
    private final long[] successNotificationDurationPattern = new long[] {0, 15, 150, 15};
    private final int[] successNotificationAmplitudePattern = new int[] {0, 170, 0, 170};
    private final long[] warningNotificationDurationPattern = new long[] {0, 20, 200, 20};
    private final int[] warningNotificationAmplitudePattern = new int[] {0, 255, 0, 255};
    private final long[] errorNotificationDurationPattern = new long[] {0, 20, 100, 20, 100, 20, 100, 20};
    private final int[] errorNotificationAmplitudePattern = new int[] {0, 85, 0, 85, 0, 85, 0, 255};

    /**
     * Codes 0, 1 and 2 select success, warning and error; any other value plays nothing.
     */
    public void playNotificationVibration(int notificationType)
    {
        switch(notificationType)
        {
            //success
            case 0:
                    playNotificationVibration(successNotificationDurationPattern, successNotificationAmplitudePattern);
                    break;
            //warning
            case 1:
                    playNotificationVibration(warningNotificationDurationPattern, warningNotificationAmplitudePattern);
                    break;
            //error
            case 2:
                    playNotificationVibration(errorNotificationDurationPattern, errorNotificationAmplitudePattern);
                    break;
        }
    }

    private void playNotificationVibration(@NonNull long[] durationPattern, @NonNull int[] amplitudePattern)
    {
        // A repeat index of -1 plays the waveform once.
        if(isVibrationSupported())
            vibrator.vibrate(VibrationEffect.createWaveform(durationPattern, amplitudePattern, -1));
    }

    private final int impactDuration = 25;

    /**
     * All impacts share one 25 ms length and differ only in amplitude: light, medium and heavy are
     * one third, two thirds and all of 255.
     */
    private final int lightImpactAmplitude = 85;
    private final int mediumImpactAmplitude = 170;
    private final int heavyImpactAmplitude = 255;

    public void playImpactVibration(int impactStrength)
    {
        if(isVibrationSupported())
        {
            int amplitude = ConvertImpactStrengthToAmplitude(impactStrength);
            // An unknown strength plays nothing, as an unknown notification type does.
            if(amplitude > 0)
                vibrator.vibrate(VibrationEffect.createOneShot(impactDuration, amplitude));
        }
    }

    private int ConvertImpactStrengthToAmplitude(int impactStrength)
    {
        switch(impactStrength)
        {
            //light
            case 0:
                return lightImpactAmplitude;
            //medium
            case 1:
                return mediumImpactAmplitude;
            //heavy
            case 2:
                return heavyImpactAmplitude;
            default:
                // 0 means none: createOneShot would reject it, so playImpactVibration skips it.
                return 0;
        }
    }
}

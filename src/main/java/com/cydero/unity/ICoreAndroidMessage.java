package com.cydero.unity;

/**
 * Implemented on Unity's C# side (an AndroidJavaProxy): receives the core events of
 * CoreMessageBridge.
 */
public interface ICoreAndroidMessage extends IAndroidMessage {
    void HandleNativeOpenUrl(String url);

    void OnEmulatorCheckNative(Boolean isEmulator);

    void AndroidTrimMessage(Integer level);

    void OnPermissionDenied(String permission);

    void OnPermissionGranted(String permission);

    void OnPermissionDeniedShowRationale(String permission);
}

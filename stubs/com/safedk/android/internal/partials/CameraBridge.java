// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): an SDK may open the camera while
// it is enabled.
package com.safedk.android.internal.partials;

import android.content.Intent;
import android.provider.MediaStore;

import com.safedk.android.internal.DexBridge;

public class CameraBridge {
    public static boolean isCameraEnabled(String sdkPackage) {
        return DexBridge.isSDKEnabled(sdkPackage);
    }

    public static boolean isIntentCameraAction(Intent intent) {
        String action = intent.getAction();
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action)
                || MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action)
                || MediaStore.INTENT_ACTION_VIDEO_CAMERA.equals(action);
    }
}

// Stand-in for SafeDK (an ad-SDK monitor that can't be had here): an SDK may use files while it is
// enabled.
package com.safedk.android.internal.partials;

import com.safedk.android.internal.DexBridge;

public class FilesBridge {
    public static boolean isFilesEnabled(String sdkPackage) {
        return DexBridge.isSDKEnabled(sdkPackage);
    }
}

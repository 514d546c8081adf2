package com.cydero.ads.utils;

import androidx.annotation.Nullable;

/**
 * Something that knows the device's advertising id, once it has been looked up.
 */
public interface AdvertisingIdSource {
    @Nullable
    String getAdvertisingId();
}

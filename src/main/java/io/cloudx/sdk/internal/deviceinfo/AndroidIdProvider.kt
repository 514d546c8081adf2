/*
 * Exposes the device's ANDROID_ID setting, with one shared instance per ContextSingleton.
 */
package io.cloudx.sdk.internal.deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

import io.cloudx.sdk.internal.util.ContextSingleton

@SuppressLint("HardwareIds")
class AndroidIdProvider(private val context: Context) {

    companion object {
        private val singleton = ContextSingleton(::AndroidIdProvider)
        fun instance(context: Context) = singleton.get(context)
    }

    /**
     * Read on first access and cached after that; a null setting becomes an empty string.
     */
    val androidId: String by lazy {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}

package io.cloudx.sdk.internal.util

import android.content.Context

/**
 * One instance per process, made on first use from the application context.
 */
class ContextSingleton<T>(private val factory: (Context) -> T) {
    @Volatile
    private var instance: T? = null

    fun get(context: Context): T = instance ?: synchronized(this) {
        instance ?: factory(context.applicationContext).also { instance = it }
    }
}

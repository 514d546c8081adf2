// Stand-in for Vungle's (Liftoff's) ad SDK (ad networks are not rebuilt here; see README): its
// service locator, which makes each service once for the app, from the app's context.
package com.vungle.ads

import android.content.Context

class ServiceLocator private constructor(private val context: Context) {
    private val services = HashMap<Class<*>, Any>()

    @Synchronized
    fun <T : Any> getService(type: Class<T>): T =
        type.cast(services.getOrPut(type) { type.getConstructor(Context::class.java).newInstance(context) })!!

    companion object {
        @Volatile
        private var instance: ServiceLocator? = null

        fun getInstance(context: Context): ServiceLocator = instance ?: synchronized(this) {
            instance ?: ServiceLocator(context.applicationContext).also { instance = it }
        }
    }
}

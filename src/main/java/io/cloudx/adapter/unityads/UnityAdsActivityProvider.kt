package io.cloudx.adapter.unityads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Tracks the current foreground [Activity] for the Unity Ads banner adapter.
 *
 * We register [Application.ActivityLifecycleCallbacks] once during Unity Ads SDK
 * initialization (see [Initializer.initialize]) and expose the most recently resumed
 * Activity. The reference is held weakly so it cannot leak.
 */
internal object UnityAdsActivityProvider {

    @Volatile
    private var currentActivityRef: WeakReference<Activity>? = null

    @Volatile
    private var registered: Boolean = false

    /**
     * Returns the most recently resumed [Activity] observed since [register] was
     * called, or null if no Activity is known to be in the foreground.
     */
    fun current(): Activity? = currentActivityRef?.get()

    /**
     * Idempotently registers the [Application.ActivityLifecycleCallbacks] on [application].
     * Subsequent calls are no-ops.
     */
    fun register(application: Application) {
        // Lock-free fast path. registered is only ever set to true, so a true read here is final.
        if (registered) return
        synchronized(this) {
            // Checked again under the lock so two racing callers register the callbacks only once.
            // The first Application passed in is the one used.
            if (registered) return
            application.registerActivityLifecycleCallbacks(callbacks)
            // Set only after registration returns, so a throw leaves it false and a later call
            // retries.
            registered = true
        }
    }

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            // Each resume replaces the reference, so the last resumed Activity is the one tracked.
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // Clear only if the paused Activity is the one we're tracking. This avoids
            // wiping a newer Activity's reference if callbacks fire out of order.
            if (currentActivityRef?.get() === activity) {
                currentActivityRef = null
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}

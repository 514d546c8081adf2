package io.cloudx.sdk.internal.renderer

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * Fullscreen presentation slot. [show] launches the presenting Activity
 * and suspends until the presentation is dismissed; the Activity reports
 * its lifecycle through [onActivityCreated] and [onActivityDestroyed].
 *
 * [show] uses `try/finally`; the Activity `FLAG_ACTIVITY_NEW_TASK`
 * launch lives inside the `try` so a synchronous `startActivity()`
 * failure still resets the slot.
 */
internal class FullscreenPresentationSlot<P : Any>(
    activityClass: Class<out Activity>,
    private val startActivity: (Context) -> Unit = { context ->
        context.startActivity(
            Intent(context, activityClass).apply {
                // A non-Activity context, such as the application context, can only start an
                // Activity in a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        )
    },
) {

    // A StateFlow keeps its latest value, so a dismissal signalled before show reaches first()
    // still ends the wait.
    private val dismiss = MutableStateFlow(false)
    private var currentActivity: WeakReference<Activity>? = null
    // Incremented on every show, so a destroy report carrying an older id cannot end the current
    // presentation.
    private var activePresentationId = 0L
    private var payload: P? = null

    /** The payload of the active presentation, or `null` when none is shown. */
    val currentPayload: P?
        get() = payload

    /**
     * Asks the currently-presented Activity to finish. Returns `false`
     * if no presentation is shown.
     */
    fun dismissCurrent(): Boolean {
        if (currentActivity?.get() == null) return false
        dismiss.value = true
        return true
    }

    /**
     * Called from renderer-provided Activity `onCreate`. Records the
     * Activity so [dismissCurrent] can finish it, and returns the
     * presentation id the Activity should use when reporting
     * destruction.
     */
    fun onActivityCreated(activity: Activity): Long {
        currentActivity = WeakReference(activity)
        return activePresentationId
    }

    /**
     * Called from renderer-provided Activity `onDestroy`. Signals
     * dismissal when the destroyed Activity belongs to the active
     * presentation, then clears the stored Activity if it still
     * matches.
     */
    fun onActivityDestroyed(activity: Activity, presentationId: Long, isFinishing: Boolean) {
        // A destroy that is not finishing, such as a configuration change, keeps the presentation
        // alive.
        if (isFinishing && presentationId == activePresentationId) {
            dismiss.value = true
        }
        // Identity check, so a late destroy of a replaced instance does not drop the reference to
        // the newer one.
        if (currentActivity?.get() === activity) {
            currentActivity = null
        }
    }

    /**
     * Signals the active Activity to dismiss itself.
     */
    fun requestDismiss() {
        dismiss.value = true
    }

    /**
     * Launches the Activity via [startActivity] and suspends until
     * dismissal is signalled or the coroutine is cancelled. On every
     * exit the dismiss flag is reset, the bound Activity is finished
     * and the payload is cleared.
     */
    suspend fun show(context: Context, payload: P) {
        try {
            this.payload = payload
            // Clears any request made while no presentation was running, so this show waits for
            // its own dismissal.
            dismiss.value = false
            // Launch inside try so a synchronous startActivity()
            // failure still resets the slot via finally.
            activePresentationId += 1
            // The id is already bumped, so onActivityCreated from this launch returns the new id.
            startActivity(context)
            dismiss.first { it }
        } finally {
            // Reset the flag so the next show suspends until its own
            // dismissal; finish() is a no-op when no Activity is bound.
            dismiss.value = false
            // Also runs on cancellation, so a cancelled show still closes its Activity.
            currentActivity?.get()?.finish()
            this.payload = null
        }
    }
}

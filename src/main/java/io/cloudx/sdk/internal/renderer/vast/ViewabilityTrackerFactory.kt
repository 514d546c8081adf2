package io.cloudx.sdk.internal.renderer.vast

import android.view.View
import io.cloudx.sdk.internal.common.ViewabilityTracker
import io.cloudx.sdk.internal.common.createViewabilityTracker
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a [ViewabilityTracker] for [view] in the given scope.
 */
internal class ViewabilityTrackerFactory(private val view: View) {

    /**
     * The view is fixed at construction; only the coroutine scope changes between calls.
     */
    operator fun invoke(scope: CoroutineScope): ViewabilityTracker =
        view.createViewabilityTracker(scope)
}

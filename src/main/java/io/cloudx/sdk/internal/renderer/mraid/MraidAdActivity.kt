package io.cloudx.sdk.internal.renderer.mraid

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.CXLogger
import io.cloudx.sdk.internal.renderer.CloseButton
import io.cloudx.sdk.internal.renderer.LoadingOverlay
import io.cloudx.sdk.internal.renderer.RendererTelemetry
import io.cloudx.sdk.internal.renderer.padForSafeArea
import io.cloudx.sdk.internal.util.ThreadUtils
import java.lang.ref.WeakReference
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Full-screen activity hosting an [MraidWebView].
 *
 * ## Lifecycle
 *
 * [show] launches the activity and suspends until [dismiss] flips true.
 * The close button and back press set [dismiss] and call [finish]
 * immediately; other teardowns are routed through [onDestroy].
 */
internal class MraidAdActivity : ComponentActivity() {

    private lateinit var closeButton: CloseButton
    private var presentationId: Long = 0L
    private val logger: CloudXLogger = CXLogger.forComponent("MraidAdActivity")
    private val scope: CoroutineScope = ThreadUtils.createMainScope("MraidAdActivity")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before the early returns so dismissCurrent can still find this instance.
        currentActivity = WeakReference(this)
        // Capture the presentation id this activity belongs to.
        val presentationId = activePresentationId
        this.presentationId = presentationId

        val webView = mraidWebView ?: run {
            finish()
            return
        }

        // Set dismiss before finishing so show returns. onDestroy then sees it already set and
        // does not count a teardown.
        if (webView.hasUnrecoverableError.value) {
            dismiss.value = true
            finish()
            return
        }

        val root = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }

        val loadingOverlay = LoadingOverlay(this)
        root.addView(loadingOverlay, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        scope.launch {
            // combine reads the current value of both flows and re-emits
            // when either changes; first{} stops after the overlay is
            // removed once the creative is ready or has failed.
            combine(creativeReady, webView.hasUnrecoverableError) { ready, err -> ready || err }
                .first { it }
            root.removeView(loadingOverlay)
        }

        webView.visibility = View.VISIBLE
        webView.fitsSystemWindows = false
        (webView.parent as? ViewGroup)?.removeView(webView)
        root.addView(webView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        // Added after the web view so it draws on top of it.
        closeButton = CloseButton(this, onClose = {
            dismiss.value = true
            finish()
        }).also {
            root.addView(it, FrameLayout.LayoutParams(it.sizePx, it.sizePx, Gravity.TOP or Gravity.END))
            // Registered as a friendly obstruction so OMID measurement does not treat the button
            // as covering the creative.
            webView.addOmidFriendlyObstruction(it)
            it.revealAfter(closeButtonDelay, scope)
        }

        root.padForSafeArea()

        setContentView(root)

        // Cleared after the call so a recreated instance does not fire it a second time.
        onVisible?.invoke()
        onVisible = null

        // Back press closes only once the close button is closeable.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The callback stays enabled, so until the delay elapses a back press is consumed
                // and ignored.
                if (!closeButton.isCloseable) return
                dismiss.value = true
                finish()
            }
        })

        // Apply MRAID orientation properties as they arrive.
        lifecycleScope.launch {
            // orientationFlow is a StateFlow, so a recreated instance gets the latest properties
            // at once. A null value means none were set.
            orientationFlow.collect { event ->
                event?.let { applyOrientationProperties(it.first, it.second) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after the id bump in show's finally only if the activity outlives the wait. Once
        // the ids differ it never touches dismiss or telemetry.
        val outcome = teardownAction(presentationId, activePresentationId, isFinishing, dismiss.value)
        when (outcome) {
            TeardownAction.DELIVER_AND_COUNT -> {
                logger.w("Fullscreen ad torn down outside SDK close paths (singleTask host relaunch?)")
                rendererTelemetry?.track("renderer_fullscreen_android_singletask_teardown")
                dismiss.value = true
            }
            TeardownAction.DELIVER -> {
                dismiss.value = true
            }
            TeardownAction.NONE -> Unit
        }

        scope.cancel()
        // A newer instance may already have replaced the reference, so clear it only if it still
        // points here.
        if (currentActivity?.get() === this) currentActivity = null
    }

    override fun onStart() {
        super.onStart()
        writeForeground(presentationId, true)
    }

    override fun onStop() {
        super.onStop()
        writeForeground(presentationId, false)
    }

    /**
     * Maps MRAID orientation properties to a requested orientation; when no
     * orientation is forced and changes are not allowed, the current
     * orientation is locked.
     */
    private fun applyOrientationProperties(allowOrientationChange: Boolean, forceOrientation: String) {
        requestedOrientation = when {
            forceOrientation == "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            forceOrientation == "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // LOCKED keeps whatever orientation is current.
            !allowOrientationChange -> ActivityInfo.SCREEN_ORIENTATION_LOCKED
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /** What [onDestroy] does with the dismiss signal. */
    enum class TeardownAction { NONE, DELIVER, DELIVER_AND_COUNT }

    companion object {

        private var mraidWebView: MraidWebView? = null
        private var onVisible: (() -> Unit)? = null
        private var closeButtonDelay: Duration = Duration.ZERO
        private var rendererTelemetry: RendererTelemetry? = null
        private var currentActivity: WeakReference<MraidAdActivity>? = null

        private val orientationFlow = MutableStateFlow<Pair<Boolean, String>?>(null)
        private val creativeReady = MutableStateFlow<Boolean>(false)
        private val dismiss = MutableStateFlow(false)

        /** Per-presentation id — bumped on every [show] entry and finally-cleanup. */
        var activePresentationId: Long = 0
            private set

        /** Foreground flag for the active, most-recently-shown presentation. */
        private val foreground = MutableStateFlow(false)
        val presentationForeground: StateFlow<Boolean> = foreground.asStateFlow()

        fun dismissCurrent(): Boolean {
            // False when no live activity exists. This only signals; the activity is finished in
            // show's finally.
            val activity = currentActivity?.get() ?: return false
            dismiss.value = true
            return true
        }

        fun markCreativeReady() {
            creativeReady.value = true
        }

        fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientation: String) {
            orientationFlow.value = Pair(allowOrientationChange, forceOrientation)
        }

        /**
         * Routing for an activity being destroyed. Only a finishing activity
         * that still belongs to the active presentation delivers the dismiss
         * signal; it is counted as an unexpected teardown unless the dismiss
         * signal was already set.
         */
        fun teardownAction(
            activityPresentationId: Long,
            activePresentationId: Long,
            isFinishing: Boolean,
            dismissAlreadySet: Boolean,
        ): TeardownAction = when {
            // A destroy without finishing, such as a configuration change, recreates the activity,
            // so the dismiss signal must not fire.
            !isFinishing -> TeardownAction.NONE
            activityPresentationId != activePresentationId -> TeardownAction.NONE
            // The close button, back press, dismissCurrent or an unrecoverable error already set
            // dismiss. Deliver without counting it as an unexpected teardown.
            dismissAlreadySet -> TeardownAction.DELIVER
            else -> TeardownAction.DELIVER_AND_COUNT
        }

        /**
         * Writes the foreground flag for the active presentation. Stale
         * writes (an old instance's onStop firing after [show] has bumped
         * the presentation id) become no-ops.
         */
        fun writeForeground(activityPresentationId: Long, isForeground: Boolean) {
            if (activityPresentationId == activePresentationId) {
                foreground.value = isForeground
            }
        }

        suspend fun show(
            context: Context,
            mraidWebView: MraidWebView,
            closeButtonDelay: Duration,
            onVisible: (() -> Unit)?,
            rendererTelemetry: RendererTelemetry,
        ) {
            try {
                this.mraidWebView = mraidWebView
                this.onVisible = onVisible
                this.closeButtonDelay = closeButtonDelay
                this.rendererTelemetry = rendererTelemetry
                // Reset before launching so a true value left over from a prior run cannot end the
                // wait at once.
                this.creativeReady.value = false
                this@Companion.dismiss.value = false
                this@Companion.foreground.value = false
                // Bumping the id here and again in finally leaves every activity from an earlier
                // run holding a stale id, so its onDestroy and writeForeground calls do nothing.
                // Example: entry sets 4, the activity captures 4, finally sets 5, and that
                // activity's later onDestroy sees 4 != 5 and returns NONE.
                this@Companion.activePresentationId += 1L
                Intent(context, MraidAdActivity::class.java).run {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(this)
                }
                // Suspends until dismiss is true. Cancelling the caller also reaches finally.
                this@Companion.dismiss.first { it }
            } finally {
                this@Companion.activePresentationId += 1L
                this@Companion.dismiss.value = false
                this@Companion.foreground.value = false
                // Covers exits where the activity is still alive: dismissCurrent only sets the
                // flag, and a cancelled caller never passes through a close path.
                this.currentActivity?.get()?.finish()
                this.mraidWebView = null
                this.onVisible = null
                this.closeButtonDelay = Duration.ZERO
                this.rendererTelemetry = null
                this.orientationFlow.value = null
                this.creativeReady.value = false
            }
        }
    }
}

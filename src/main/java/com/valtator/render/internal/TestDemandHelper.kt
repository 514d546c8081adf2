/*
 * Adds a tappable test button to a view group so an ad can be previewed from a typed URL. A tap
 * launches a main-thread coroutine that suspends on an input dialog, fetches the URL's body on the
 * IO dispatcher, parses it as a BidResponse, wraps it in a NimbusResponse and hands it to the
 * caller's renderer. The button is looked up by id and only built and added to the group when the
 * lookup finds nothing.
 */
package com.valtator.render.internal

import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.valtator.NimbusAd
import com.valtator.internal.Components
import com.valtator.internal.Logger
import com.valtator.openrtb.response.BidResponse
import com.valtator.render.R
import com.valtator.request.NimbusResponse
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal fun ViewGroup.setupTestDemandButton(renderer: (NimbusAd) -> Unit) {
    testDemandButton.setOnClickListener {
        Components.nimbusScope.launch(Dispatchers.Main) {
            try {
                // A cancelled dialog yields null, which ends the coroutine before any fetch or
                // render.
                val dasUrl = showUrlInputDialog(context) ?: return@launch
                val json = fetchStringFromUrl(dasUrl)
                val bidResponse = BidResponse.fromJson(json)
                val ad = NimbusResponse(bidResponse)
                renderer(ad)
            } catch (e: Throwable) {
                Logger.log(Log.ERROR, "failed when retrieving DAS ad $e")
            }
        }
    }
}

/**
 * Turns the callback-based AlertDialog into a suspend call that resumes with the URL on the
 * positive button or with null on cancel. The isActive checks stop a second resume once the
 * coroutine is already answered or cancelled.
 */
internal suspend fun showUrlInputDialog(context: Context): String? =
    suspendCancellableCoroutine { continuation ->
        val input = EditText(context).apply {
            hint = "Enter DAS URL"
            // Converts 16dp to pixels, so a density of 2.0 gives 32 px of padding on each side.
            val padding = (resources.displayMetrics.density * 16f).roundToInt()
            setPadding(padding, padding, padding, padding)
        }

        val dialog = AlertDialog.Builder(context)
            .setTitle("Creative Testing")
            .setView(input)
            .setPositiveButton("Preview Ad") { _, _ ->
                if (continuation.isActive) {
                    val urlStr = input.text.toString().let { if (!it.startsWith("http")) "https://$it" else it }
                    continuation.resume(urlStr)
                }
            }
            .setOnCancelListener {
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }
            .create()

        // Dismiss the dialog when the coroutine is cancelled
        continuation.invokeOnCancellation {
            dialog.dismiss()
        }

        dialog.setOnShowListener {
            // The view is focused first because the soft keyboard is shown for the focused input.
            input.requestFocus()
            // Shows the keyboard so the URL can be typed right away
            ContextCompat.getSystemService(context, InputMethodManager::class.java)?.showSoftInput(
                input,
                InputMethodManager.SHOW_IMPLICIT
            )
        }
        dialog.show()
    }

/**
 * Blocking network work runs on the IO dispatcher, with five-second connect and read timeouts. A
 * 2xx reply returns the body text; any other status throws HttpException carrying the code.
 */
internal suspend fun fetchStringFromUrl(urlString: String): String = withContext(Dispatchers.IO) {
    val url = URL(urlString)
    val connection = url.openConnection() as HttpURLConnection
    try {
        connection.apply {
            requestMethod = "GET"
            setRequestProperty("Nimbus-Sdkv", "2.36.1")
            connectTimeout = 5000
            readTimeout = 5000
        }

        val code = connection.responseCode
        if (code in 200..299) {
            connection.inputStream.bufferedReader().use { it.readText() }
        } else {
            // A missing error stream becomes an empty string, and trim drops the trailing space
            // left after the period.
            val error = connection.errorStream?.bufferedReader()?.use { it.readText() } ?: ""
            throw HttpException("HTTP $code: ${connection.responseMessage}. $error".trim(), code)
        }
    } finally {
        // Runs on both the return and the throw paths, releasing the connection either way.
        connection.disconnect()
    }
}

/**
 * Adding the new view to this group is a side effect of reading this property.
 */
internal val ViewGroup.testDemandButton: ImageView
    get() = findViewById<ImageView>(R.id.nimbus_test_demand) ?: ImageView(context).apply {
        setImageResource(R.drawable.ic_nimbus_settings)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        isClickable = true
        adjustViewBounds = true

        // Padding is 16dp at the start, 48dp at the end and 8dp at the bottom, each converted to
        // pixels.
        setPadding(
            16.toPx(this@testDemandButton.context),
            0,
            48.toPx(this@testDemandButton.context),
            8.toPx(this@testDemandButton.context)
        )

        // Anchored to the bottom end corner of the parent
        addView(this, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.END or Gravity.BOTTOM
        ).apply {
            marginStart = 48.toPx(this@testDemandButton.context)
            bottomMargin = 20.toPx(this@testDemandButton.context)
        })
    }

/**
 * Converts a dp value to pixels and truncates toward zero, so 8dp at density 1.33 gives 10.64 and
 * becomes 10 px.
 */
internal fun <T : Number> T.toPx(context: Context): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    toFloat(),
    context.resources.displayMetrics
).toInt()

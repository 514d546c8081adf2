@file:JvmName("UtilsKt")

package io.cloudx.sdk.internal.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import io.cloudx.sdk.CloudXLogger
import java.util.UUID
import kotlin.math.roundToInt
import org.json.JSONObject

fun pxToDp(px: Int, density: Float): Int = if (density > 0f) (px / density).roundToInt() else px

fun randomUUID(): String = UUID.randomUUID().toString()

fun utcNowEpochMillis(): Long = System.currentTimeMillis()

/**
 * The app's default preferences, where consent tools keep the IAB strings (IABTCF_*, IABGPP_*,
 * IABUSPrivacy_String).
 */
fun Context.createIabSharedPreferences(): SharedPreferences =
    getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)

/**
 * The object's values as a Bundle: strings, booleans, numbers (Int, Long or Double as the JSON
 * gives them) and nested objects; arrays and anything else as their JSON text.
 */
fun JSONObject.toBundle(): Bundle = Bundle().also { bundle ->
    for (key in keys()) {
        when (val value = get(key)) {
            is String -> bundle.putString(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Number -> bundle.putDouble(key, value.toDouble())
            is JSONObject -> bundle.putBundle(key, value.toBundle())
            JSONObject.NULL -> bundle.putString(key, null)
            else -> bundle.putString(key, value.toString())
        }
    }
}

/**
 * True (and logged) when the object was destroyed, so that [method] does nothing.
 */
fun Boolean.guardDestroyed(logger: CloudXLogger, method: String): Boolean {
    if (this) logger.w("$method called after destroy; ignored")
    return this
}

/**
 * The ad's revenue in USD (impression-level revenue data) that an adapter put in an event's
 * extra info under "ilrd_revenue_usd", or null when it is absent or no number.
 */
fun Bundle.tryExtractIlrdRevenueUsd(logger: CloudXLogger): Double? {
    val value = get("ilrd_revenue_usd") ?: return null
    return (value as? Number)?.toDouble() ?: value.toString().toDoubleOrNull()
        ?: null.also { logger.w("Ignoring ILRD revenue that is no number: $value") }
}

/*
 * Turns publisher extra parameters into values that can be placed in a bid request's JSON.
 * coercePubBidRequestExtra routes each key. The two floor keys become a non-negative Double, or a
 * JSONArray of them. Any other key is rebuilt recursively into JSONObject and JSONArray values,
 * and unsupported or non-finite pieces are dropped and logged. toPubBidRequestExtrasJson then
 * wraps a map of such values into one JSONObject.
 */
package io.cloudx.sdk.internal.bid

import io.cloudx.sdk.CloudXLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// When specific keys are present in local_extra_parameters,
// they are coerced to valid values.
private const val MIN_FLOOR_KEY = "minFloor"
private const val MIN_FLOORS_KEY = "minFloors"

/**
 * Accepts numbers or numeric strings; NaN, infinities and negatives give null. Example: " 1.5 "
 * gives 1.5, while "-2" gives null.
 */
private fun coerceFloor(value: Any): Double? = (when (value) {
    is Number -> value.toDouble()
    is String -> value.trim().toDoubleOrNull()
    else -> null
})?.takeIf { it.isFinite() && it >= 0.0 }

/**
 * All or nothing: an empty input, or any null or invalid element, makes the whole result null. A
 * string is parsed as a JSON array, so the text [0.5, 1] gives [0.5, 1.0].
 */
private fun coerceFloors(value: Any): List<Double>? {
    val elements: List<Any?> = when (value) {
        is Iterable<*> -> value.toList()
        is Array<*> -> value.toList()
        is IntArray -> value.toList()
        is LongArray -> value.toList()
        is FloatArray -> value.toList()
        is DoubleArray -> value.toList()
        is String -> {
            val trimmed = value.trim()
            if (trimmed.isEmpty()) return null
            // Text that is not a JSON array makes JSONArray throw, and runCatching turns that into
            // null for the whole value.
            trimmed.runCatching { JSONArray(this) }
                .getOrNull()?.let { arr -> List(arr.length()) { arr[it] } }
                ?: return null
        }
        else -> return null
    }

    if (elements.isEmpty()) return null

    return elements.map { coerceFloor(it ?: return null) ?: return null }
}

/**
 * Doubles and Floats are checked before the general Number case because JSONObject rejects NaN and
 * infinite numbers. Maps and array-likes recurse with a dotted or indexed path that is used in the
 * log messages.
 */
private fun coerceJsonValue(value: Any?, path: String, logger: CloudXLogger): Any? = when (value) {
    null -> null
    is Double -> value.takeIf { it.isFinite() } ?: run {
        logger.w("Dropped $path: non-finite Double ($value) not permitted in JSON")
        null
    }
    is Float -> value.takeIf { it.isFinite() } ?: run {
        logger.w("Dropped $path: non-finite Float ($value) not permitted in JSON")
        null
    }
    is String, is Number, is Boolean -> value
    is Map<*, *> -> coerceJsonObject(value, path, logger)
    is Iterable<*> -> coerceJsonArray(value, path, logger)
    is Array<*> -> coerceJsonArray(value.asList(), path, logger)
    is DoubleArray -> coerceJsonArray(value.toList(), path, logger)
    is FloatArray -> coerceJsonArray(value.toList(), path, logger)
    is IntArray -> coerceJsonArray(value.toList(), path, logger)
    is LongArray -> coerceJsonArray(value.toList(), path, logger)
    else -> {
        logger.w("Dropped $path of unsupported type ${value::class.java.simpleName}")
        null
    }
}

private fun coerceJsonArray(items: Iterable<*>, path: String, logger: CloudXLogger): JSONArray? {
    val array = JSONArray()
    items.forEachIndexed { index, element ->
        val coerced = coerceJsonValue(element, "$path[$index]", logger) ?: run {
            logger.w("Discarding $path: element at index $index is unsupported")
            return@coerceJsonArray null
        }
        array.put(coerced)
    }
    // Empty input yields null, which an enclosing object omits and an enclosing array treats as a
    // failed element.
    return if (array.length() == 0) null else array
}

private fun coerceJsonObject(
    map: Map<*, *>,
    path: String,
    logger: CloudXLogger
): JSONObject? {
    val obj = JSONObject()
    map.forEach { (rawKey, rawValue) ->
        val key = rawKey as? String ?: run {
            logger.w("Dropped $path entry with non-string key: $rawKey")
            return@forEach
        }
        // Values that coerce to null are left out rather than stored.
        coerceJsonValue(rawValue, "$path.$key", logger)?.let { obj.put(key, it) }
    }
    // An empty map, or one whose entries were all dropped, yields null.
    return if (obj.length() == 0) null else obj
}

/**
 * Returns null when the value should be omitted; failures for the two floor keys are logged here.
 */
internal fun coercePubBidRequestExtra(key: String, value: Any, logger: CloudXLogger): Any? =
    when (key) {
        MIN_FLOOR_KEY -> coerceFloor(value).also {
            if (it == null) logger.w("Dropped invalid $MIN_FLOOR_KEY value: $value")
        }
        // The coerced list is wrapped in a JSONArray so that it can be put into JSON directly.
        MIN_FLOORS_KEY -> coerceFloors(value)?.let { JSONArray(it) }.also {
            if (it == null) logger.w("Dropped invalid $MIN_FLOORS_KEY value: $value")
        }
        else -> coerceJsonValue(value, "local_extra_parameters.$key", logger)
    }

@Throws(JSONException::class)
internal fun Map<String, Any?>.toPubBidRequestExtrasJson(): JSONObject? {
    // An empty map gives null rather than an empty object. Values are put as they are, and
    // JSONObject.put throws JSONException on a NaN or infinite Double.
    if (isEmpty()) return null
    val json = JSONObject()
    forEach { (key, value) -> json.put(key, value) }
    return json
}

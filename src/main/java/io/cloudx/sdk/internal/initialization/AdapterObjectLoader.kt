package io.cloudx.sdk.internal.initialization

import io.cloudx.sdk.CloudXError
import io.cloudx.sdk.CloudXErrorCode
import io.cloudx.sdk.CloudXLogger
import io.cloudx.sdk.internal.telemetry.MetricsTelemetryTracker
import io.cloudx.sdk.internal.telemetry.TelemetryError
import io.cloudx.sdk.internal.telemetry.TelemetryMetric
import io.cloudx.sdk.internal.util.CXResult
import io.cloudx.sdk.internal.util.toFailure
import io.cloudx.sdk.internal.util.toSuccess

/**
 * Resolves a published entry point by class name. Failures are logged and, when a tracker is
 * given, reported as telemetry; every bad path yields null to the caller.
 */
internal object AdapterObjectLoader {

    /**
     * Resolves a Kotlin `object` class by name. Discovered via the `INSTANCE` static field
     * which the compiler synthesizes for each `object` declaration. Caching (if wanted)
     * is the caller's responsibility—this method always reflects.
     *
     * @param className fully-qualified class name.
     * @param tracker optional telemetry tracker that receives discovery failures.
     * @return the `INSTANCE` of the class, or `null` for any bad path.
     */
    fun load(
        className: String,
        logger: CloudXLogger,
        tracker: MetricsTelemetryTracker? = null,
    ): Any? =
        when (val result = loadInstance(className)) {
            // A missing class means the adapter is not bundled. That is expected, so it gets a
            // debug log and no telemetry.
            null -> {
                logger.d("Adapter object not found: $className")
                null
            }
            is CXResult.Success -> result.value
            is CXResult.Failure -> {
                val error: CloudXError = result.error
                logger.e("Adapter object ${error.message}: $className", error.cause)
                // Only real discovery failures reach telemetry, never absent classes.
                tracker?.track(discoveryFailure(className, error.message, error.cause?.toString()))
                null
            }
        }

    private fun discoveryFailure(className: String, message: String, cause: String?) =
        TelemetryMetric.AdapterDiscoveryFailure(
            className,
            TelemetryError(CloudXErrorCode.INTERNAL_ERROR.code, message, cause),
        )

    /**
     * Three outcomes: null when the class is absent, Success, or Failure.
     */
    private fun loadInstance(className: String): CXResult<Any>? =
        try {
            // INSTANCE is a static field, so it is read with a null receiver.
            Class.forName(className)
                .getField("INSTANCE")
                .get(null)
                ?.toSuccess()
                ?: CloudXErrorCode.INTERNAL_ERROR.toFailure("null INSTANCE")
        } catch (err: LinkageError) {
            // LinkageError is an Error, not an Exception, so the final catch would miss it. It
            // also covers a failing static initializer.
            CloudXErrorCode.INTERNAL_ERROR.toFailure("link failure", err)
        } catch (err: ClassNotFoundException) {
            // Must precede the Exception catch, since ClassNotFoundException is a subclass that
            // would otherwise be reported as a failure.
            null
        } catch (err: NoSuchFieldException) {
            CloudXErrorCode.INTERNAL_ERROR.toFailure("missing INSTANCE field", err)
        } catch (err: Exception) {
            CloudXErrorCode.INTERNAL_ERROR.toFailure("unexpected failure", err)
        }
}

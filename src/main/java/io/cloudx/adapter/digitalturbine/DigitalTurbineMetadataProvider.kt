package io.cloudx.adapter.digitalturbine

/**
 * Adapter version.
 */
internal const val AdapterVersion = "8.4.5.0"

/**
 * Digital Turbine SDK version.
 */
internal const val DigitalTurbineSdkVersion = "8.4.5"

package io.cloudx.sdk

/**
 * What a successful initialization hands the app; it carries nothing the app reads yet.
 */
interface CloudXSdkConfiguration

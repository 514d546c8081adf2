/*
 * Singleton handed to apps when initialization succeeds; it carries no data.
 */
package io.cloudx.sdk.internal

import io.cloudx.sdk.CloudXSdkConfiguration

internal object CXSdkConfiguration : CloudXSdkConfiguration

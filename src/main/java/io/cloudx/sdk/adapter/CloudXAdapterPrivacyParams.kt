/*
 * What a privacy handler receives: a context, the current privacy settings and a logger.
 */
package io.cloudx.sdk.adapter

import android.content.Context
import io.cloudx.sdk.CloudXLogger

interface CloudXAdapterPrivacyParams {
    val context: Context
    val settings: CloudXAdapterPrivacySettings
    val logger: CloudXLogger
}

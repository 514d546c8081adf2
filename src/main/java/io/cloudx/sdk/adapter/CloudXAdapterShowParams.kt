/*
 * Show parameters: the activity a fullscreen ad is presented from.
 */
package io.cloudx.sdk.adapter

import android.app.Activity

interface CloudXAdapterShowParams {
    val activity: Activity
}

/*
 * Adapts a Kotlin callback to a Play services success listener.
 */
package io.cloudx.sdk.internal.state

import com.google.android.gms.tasks.OnSuccessListener

internal class InstallIdStoreSuccessListener(private val function: (Any?) -> Unit) : OnSuccessListener<Any?>{
    override fun onSuccess(o: Any?) {
        // Forwards the result unchanged, even null.
        function(o)
    }
}

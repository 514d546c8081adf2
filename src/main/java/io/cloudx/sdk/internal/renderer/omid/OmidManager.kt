package io.cloudx.sdk.internal.renderer.omid

import android.content.Context
import com.iab.omid.library.cloudxio.Omid
import io.cloudx.sdk.internal.util.ContextSingleton

/** Activates the OM SDK once per process; sessions are made only while it is active. */
internal class OmidManager private constructor(context: Context) {

    init {
        Omid.activate(context)
    }

    val isActive: Boolean
        get() = Omid.isActive()

    companion object {
        private val singleton = ContextSingleton { context -> OmidManager(context) }

        fun instance(context: Context): OmidManager = singleton.get(context)
    }
}

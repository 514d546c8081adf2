package io.cloudx.sdk.internal.util

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

/**
 * The SDK's scopes: a failed job doesn't cancel its siblings, and each scope is named for
 * debugging.
 */
object ThreadUtils {
    val IODispatcher: CoroutineDispatcher = Dispatchers.IO

    fun createScope(name: String, dispatcher: CoroutineDispatcher): CoroutineScope =
        CoroutineScope(SupervisorJob() + dispatcher + CoroutineName(name))

    fun createIOScope(name: String): CoroutineScope = createScope(name, IODispatcher)

    fun createMainScope(name: String): CoroutineScope = createScope(name, Dispatchers.Main)

    fun createMainImmediateScope(name: String): CoroutineScope = createScope(name, Dispatchers.Main.immediate)

    /**
     * Runs [block] now on the main thread, else posts it there.
     */
    fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}

suspend fun <T> withIOContext(block: suspend CoroutineScope.() -> T): T = withContext(ThreadUtils.IODispatcher, block)

suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)

package io.cloudx.sdk.internal.renderer.vast.media

import android.content.Context
import java.io.File
import java.util.UUID

/**
 * The app's cache folder for downloaded VAST videos; the VAST web view serves them from here
 * (`VastMediaRequestHandler`). Each ad deletes its file when it is destroyed.
 */
internal class VastMediaCache private constructor(val directory: File) {

    /** A new, not yet existing file for a video of the given extension. */
    fun newFile(extension: String): File {
        directory.mkdirs()
        return File(directory, "${UUID.randomUUID()}.$extension")
    }

    fun delete(file: File) {
        if (file.parentFile == directory) file.delete()
    }

    companion object {
        fun forContext(context: Context): VastMediaCache = VastMediaCache(File(context.applicationContext.cacheDir, "cloudx-vast"))
    }
}

/*
 * Gates File.exists for the "com.iab.omid.library" tag: when FilesBridge.isFilesEnabled denies it,
 * the file reads as absent without touching the filesystem.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;

public class OpenMeasurementFilesBridge {
    public static boolean fileExists(File file) {
        Logger.d("OpenMeasurementFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OpenMeasurementFilesBridge;->fileExists(Ljava/io/File;)Z");

        return FilesBridge.isFilesEnabled("com.iab.omid.library") ? file.exists() : false;
    }
}

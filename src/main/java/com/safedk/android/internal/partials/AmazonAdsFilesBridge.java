/*
 * Wraps java.io file operations for one ad library so each can be allowed or refused at run time.
 * Every method logs its own name and JVM signature, then, except printWriterCtor, asks
 * FilesBridge.isFilesEnabled with a fixed package key. On true it makes the plain java.io call; on
 * false it returns a failure shaped like that call's own: false, an empty array, or a thrown
 * IOException or FileNotFoundException.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class AmazonAdsFilesBridge {
    private static final String TAG = "AmazonAdsFiles";

    public static File fileCreateTempFile(String prefix, String suffix, File dir) throws IOException {
        Logger.d(TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AmazonAdsFilesBridge;->fileCreateTempFile(Ljava/lang/String;Ljava/lang/String;Ljava/io/File;)Ljava/io/File;");

        // When refused, no temp file is created, and the message-less IOException is already
        // declared by File.createTempFile, so existing catch blocks handle it.
        if (!FilesBridge.isFilesEnabled("com.amazon.device.ads"))
            throw new IOException();

        return File.createTempFile(prefix, suffix, dir);
    }

    public static boolean fileDelete(File file) {
        Logger.d(TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AmazonAdsFilesBridge;->fileDelete(Ljava/io/File;)Z");

        // A refusal looks like an ordinary failed delete: the file stays and the caller sees
        // false.
        if (!FilesBridge.isFilesEnabled("com.amazon.device.ads"))
            return false;

        return file.delete();
    }

    public static boolean fileExists(File file) {
        Logger.d(TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AmazonAdsFilesBridge;->fileExists(Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled("com.amazon.device.ads"))
            return false;

        return file.exists();
    }

    public static File[] fileListFiles(File file) {
        Logger.d(TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AmazonAdsFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");

        // An empty array rather than the null File.listFiles can return, so a caller's loop runs
        // zero times instead of failing.
        if (!FilesBridge.isFilesEnabled("com.amazon.device.ads"))
            return new File[0];

        return file.listFiles();
    }

    public static boolean fileMkdir(File file) {
        Logger.d(TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AmazonAdsFilesBridge;->fileMkdir(Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled("com.amazon.device.ads"))
            return false;

        return file.mkdir();
    }

    public static boolean fileRenameTo(File fromFile, File toFile) {
        Logger.d(TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AmazonAdsFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled("com.amazon.device.ads"))
            return false;

        return fromFile.renameTo(toFile);
    }

    public static FileWriter fileWriterCtor(File file) throws IOException {
        Logger.d(TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AmazonAdsFilesBridge;->fileWriterCtor(Ljava/io/File;)Ljava/io/FileWriter;");

        if (!FilesBridge.isFilesEnabled("com.amazon.device.ads"))
            throw new IOException();

        return new FileWriter(file);
    }

    public static void fileWriterWrite(FileWriter fileWriter, String str) throws IOException {
        Logger.d(TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AmazonAdsFilesBridge;->fileWriterWrite(Ljava/io/FileWriter;Ljava/lang/String;)V");

        // Checked on each write, so a writer opened while enabled starts throwing once the check
        // turns false.
        if (!FilesBridge.isFilesEnabled("com.amazon.device.ads"))
            throw new IOException();

        fileWriter.write(str);
    }

    /**
     * No enabled check here, since wrapping a Writer opens no file.
     */
    public static PrintWriter printWriterCtor(Writer writer) {
        Logger.d(TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AmazonAdsFilesBridge;->printWriterCtor(Ljava/io/Writer;)Ljava/io/PrintWriter;");

        return new PrintWriter(writer);
    }

    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d(TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AmazonAdsFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");

        // FileNotFoundException is what the FileInputStream constructor declares, so a refusal
        // reaches callers as a missing file.
        if (!FilesBridge.isFilesEnabled("com.amazon.device.ads"))
            throw new FileNotFoundException();

        return new FileInputStream(file);
    }
}

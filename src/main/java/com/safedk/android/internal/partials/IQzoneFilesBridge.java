/*
 * Offers versions of java.io and Context file operations for the com.IQzone SDK that first log the
 * call and then ask FilesBridge whether file access is enabled for that SDK. When enabled, a
 * method does the plain library operation; when disabled, queries return a neutral value such as
 * false, an empty string, zero or an empty array, while opening, creating, reading and writing
 * throw FileNotFoundException or IOException. Some streams opened from a path are also passed to
 * CreativeInfoManager. The two PrintWriter factories do not consult FilesBridge at all.
 */
package com.safedk.android.internal.partials;

import android.content.Context;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Writer;

public class IQzoneFilesBridge {

	/**
	 * Disabled access reports false, the same answer as for a file lacking the permission, so
	 * callers cannot tell the two apart.
	 */
	public static boolean fileCanExecute(File file) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileCanExecute(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
        {
            return file.canExecute();
        }
        return false;
    }
	
	public static boolean fileCanRead(File file) {
		Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileCanRead(Ljava/io/File;)Z");
		if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return file.canRead();
		}
		return false;
	}
	
	public static boolean fileCanWrite(File file) {
		Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileCanWrite(Ljava/io/File;)Z");
		if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return file.canWrite();
		}
		return false;
	}

	/**
	 * Unlike the boolean queries, disabled access throws a bare IOException rather than returning
	 * false, which File.createNewFile returns when the file already exists.
	 */
	public static boolean fileCreateNewFile(File file) throws IOException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileCreateNewFile(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
        {
            return file.createNewFile();
        }
        else
        {
            throw new IOException();
        }
    }
	
	public static boolean fileDelete(File file) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileDelete(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
        {
            return file.delete();
        }
        else
        {
            return false;
        }
    }
	
	/**
	 * A disabled check reports the file as absent, and a follow-up attempt to create it through
	 * this class gets an exception or false as well.
	 */
	public static boolean fileExists(File file) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileExists(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
        {
            return file.exists();
        }
        return false;
    }
	
	/**
	 * Disabled access yields a fresh empty String, not null, so calls on the result do not throw.
	 */
	public static String fileGetName(File file)
	{
		Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
		if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return file.getName();
		}
		return new String();
	}

	public static String fileGetPath(File file) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");
		if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return file.getPath();
		}
		return new String();
	}
	
	/**
	 * Returns 0 when disabled, which File.length also returns for a missing file.
	 */
	public static long fileLength(File file) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileLength(Ljava/io/File;)J");
		if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return file.length();
		}
		return 0;
	}
	
	/**
	 * When enabled, File.list may return null for a non-directory or an I/O error, but the
	 * disabled path returns an empty array, so callers should handle both.
	 */
	public static String[] fileList(File file) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileList(Ljava/io/File;)[Ljava/lang/String;");
		if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return file.list();
		}
		return new String[0];
	}


	/**
	 * The same null-versus-empty split as fileList applies to both listFiles overloads.
	 */
	public static File[] fileListFiles(File file) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
		if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return file.listFiles();
		}
		return new File[0];
	}
	
	/**
	 * The filter is only applied when access is enabled; disabled access returns an empty array
	 * without ever calling it.
	 */
	public static File[] fileListFiles(File file, FileFilter filter) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileListFiles(Ljava/io/File;Ljava/io/FileFilter;)[Ljava/io/File;");
		if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return file.listFiles(filter);
		}
		return new File[0];
	}
	
	/**
	 * Disabled access returns false, which File.mkdirs also returns when the directories already
	 * exist.
	 */
	public static boolean fileMkdirs(File file) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
        {
            return file.mkdirs();
        }
        else
        {
            return false;
        }
    }
	
	/**
	 * Neither file is touched when disabled; the rename is reported as failed.
	 */
	public static boolean fileRenameTo(File file, File dest) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
        {
            return file.renameTo(dest);
        }
        else
        {
            return false;
        }
    }
	
	/**
	 * Only the owner-only setWritable(boolean) form is wrapped; disabled access leaves permissions
	 * unchanged and returns false.
	 */
	public static boolean fileSetWritable(File file, boolean writable) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileSetWritable(Ljava/io/File;Z)Z");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
        {
            return file.setWritable(writable);
        }
        else
        {
            return false;
        }
    }
	
	/**
	 * Disabled access throws a FileNotFoundException with no message, the same type FileReader
	 * throws for a missing or unreadable file.
	 */
	public static FileReader fileReaderCtor(File file) throws FileNotFoundException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileReaderCtor(Ljava/io/File;)Ljava/io/FileReader;");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return new FileReader(file);
		}
        else
		{
			throw new FileNotFoundException();
		}
    }
	
	/**
	 * No FilesBridge check: only the call is logged and the writer is built around the given
	 * stream.
	 */
	public static PrintWriter printWriterCtor(OutputStream out) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->printWriterCtor(Ljava/io/OutputStream;)Ljava/io/PrintWriter;");
		return new PrintWriter(out);
    }
	
	public static PrintWriter printWriterCtor(Writer out) {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->printWriterCtor(Ljava/io/Writer;)Ljava/io/PrintWriter;");
		return new PrintWriter(out);
    }
	
	/**
	 * The mode value goes straight to Context.openFileOutput; disabled access throws before any
	 * file is created.
	 */
	public static FileOutputStream contextOpenFileOutput(Context context, String name, int mode) throws FileNotFoundException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->contextOpenFileOutput(Landroid/content/Context;Ljava/lang/String;I)Ljava/io/FileOutputStream;");
		if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return context.openFileOutput(name, mode);
		}
		else
		{
			throw new FileNotFoundException();
		}
	}

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			FileOutputStream result = new FileOutputStream(file);
			// The caller receives whatever CreativeInfoManager.a returns for the SDK, path and new
			// stream, not necessarily the stream built on the line above.
			return CreativeInfoManager.a("com.IQzone", file.getPath(), result);
		}
        else
		{
			throw new FileNotFoundException();
		}
    }
    
    public static FileOutputStream fileOutputStreamCtor(File file, boolean append) throws FileNotFoundException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileOutputStreamCtor(Ljava/io/File;Z)Ljava/io/FileOutputStream;");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			// This overload skips CreativeInfoManager, so appending streams opened this way are
			// returned as plain FileOutputStream objects.
			return new FileOutputStream(file, append);
		}
        else
		{
			throw new FileNotFoundException();
		}
    }
    
    public static FileOutputStream fileOutputStreamCtor(String name) throws FileNotFoundException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			FileOutputStream result = new FileOutputStream(name);
			// Same handling as the File overload, keyed by the name string as given rather than a
			// File path.
			return CreativeInfoManager.a("com.IQzone", name, result);
		}
        else
		{
			throw new FileNotFoundException();
		}
    }
    
    /**
     * Offset and count are passed through unchecked, so FileOutputStream.write enforces their
     * bounds.
     */
    public static void fileOutputStreamWrite(FileOutputStream fos, byte[] buffer, int offset, int count) throws IOException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[BII)V");
        // The check runs on every write, so a stream opened while access was enabled throws on
        // later writes if it becomes disabled.
        if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			fos.write(buffer, offset, count);
		}
        else
		{
			throw new IOException();
		}
    }
    
    public static void fileOutputStreamWrite(FileOutputStream fos, byte[] buffer) throws IOException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[B)V");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			fos.write(buffer);
		}
        else
		{
			throw new IOException();
		}
    }
    
    /**
     * Only the low 8 bits of oneByte are written, as with OutputStream.write(int).
     */
    public static void fileOutputStreamWrite(FileOutputStream fos, int oneByte) throws IOException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;I)V");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			fos.write(oneByte);
		}
        else
		{
			throw new IOException();
		}
    }
    
	/**
	 * The File overload does not call CreativeInfoManager; only the path-string form does.
	 */
	public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return new FileInputStream(file);
		}
        else
		{
			throw new FileNotFoundException();
		}
    }
	
	public static FileInputStream fileInputStreamCtor(String path) throws FileNotFoundException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			FileInputStream result = new FileInputStream(path);
			// Here the return value of CreativeInfoManager.a is ignored and the stream built above
			// is returned, unlike fileOutputStreamCtor.
			CreativeInfoManager.a("com.IQzone", result, path);
			return result;
		}
        else
		{
			throw new FileNotFoundException();
		}
    }

    /**
     * When enabled, the result is that of FileInputStream.read: bytes read, or -1 at end of
     * stream; disabled access throws instead of reporting end of stream.
     */
    public static int fileInputStreamRead(FileInputStream fis, byte[] b) throws IOException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->fileInputStreamRead(Ljava/io/FileInputStream;[B)I");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return fis.read(b);
		}
        else
		{
			throw new IOException();
		}
    }
    
    /**
     * The mode string, such as "r" or "rw", is checked by RandomAccessFile only when access is
     * enabled; otherwise FileNotFoundException comes first.
     */
    public static RandomAccessFile randomAccessFileCtor(File file, String mode) throws FileNotFoundException {
        Logger.d("IQzoneFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/IQzoneFilesBridge;->randomAccessFileCtor(Ljava/io/File;Ljava/lang/String;)Ljava/io/RandomAccessFile;");
        if(FilesBridge.isFilesEnabled("com.IQzone"))
		{
			return new RandomAccessFile(file, mode);
		}
        else
		{
			throw new FileNotFoundException();
		}
    }
}

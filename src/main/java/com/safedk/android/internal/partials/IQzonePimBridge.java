package com.safedk.android.internal.partials;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.safedk.android.utils.Logger;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Wraps ContentResolver calls made by "com.IQzone", which may read user data, behind PimBridge
 * checks.
 */
public class IQzonePimBridge {
    // ContentResolver
    public static Cursor contentResolverQuery(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.d("IQzonePim|SafeDK: Partial-Pim> Lcom/safedk/android/internal/partials/IQzonePimBridge;->contentResolverQuery(Landroid/content/ContentResolver;Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;");

        // ContentResolver#query() may be used to query user data,
        // so report the access before checking whether it is allowed.
        int extraData = PimBridge.reportUserDataAccess("com.IQzone", uri, "android.content.ContentResolver.query");
        // The extraData returned by the report is passed to the check. A denied query returns
        // null, as a provider may do.
        return PimBridge.isPIMEnabled("com.IQzone", extraData)?
                contentResolver.query(uri, projection, selection, selectionArgs, sortOrder):null;
    }

    public static InputStream contentResolverOpenInputStream(ContentResolver contentResolver, Uri uri) throws FileNotFoundException {
        Logger.d("IQzonePim|SafeDK: Partial-Pim> Lcom/safedk/android/internal/partials/IQzonePimBridge;->contentResolverOpenInputStream(Landroid/content/ContentResolver;Landroid/net/Uri;)Ljava/io/InputStream;");
        // ContentResolver#openInputStream() may be used to query user data,
        // so report the access before checking whether it is allowed.
        int extraData = PimBridge.reportUserDataAccess("com.IQzone", uri, "android.content.ContentResolver.openInputStream");

        if(!PimBridge.isPIMEnabled("com.IQzone", extraData)) {
            // Denial is a FileNotFoundException, the exception that openInputStream already
            // declares.
            throw new FileNotFoundException();
        }

        return contentResolver.openInputStream(uri);
    }
}

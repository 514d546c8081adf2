/*
 * Gates ContentResolver.query for one named library: the Uri and call name are reported to
 * PimBridge before any check, whatever the outcome, and the returned code decides whether the
 * query runs.
 */
package com.safedk.android.internal.partials;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.safedk.android.utils.Logger;

public class MintegralPimBridge {

    private static final String TAG = "MintegralPim";

    public static Cursor contentResolverQuery(ContentResolver cr, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.d(TAG + "|SafeDK: Partial-Pim> Lcom/safedk/android/internal/partials/MintegralPimBridge;->contentResolverQuery(Landroid/content/ContentResolver;Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;");

        String sdkName = "com.mintegral.msdk";

        int uriCode = PimBridge.reportUserDataAccess(sdkName, uri,"android.content.ContentResolver.query");
        boolean pimEnabled = PimBridge.isPIMEnabled(sdkName, uriCode);

        if (pimEnabled) {
            return cr.query(uri, projection, selection, selectionArgs, sortOrder);
        } else {
            // ContentResolver.query can already return null, so callers with a null check need no
            // new path for a refused query.
            return null;
        }
    }
}

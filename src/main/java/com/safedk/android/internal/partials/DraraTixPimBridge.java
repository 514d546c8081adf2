/*
 * Gates one ContentResolver observer registration for a single named library: the Uri is reported
 * to PimBridge, which returns a code, and that code with the library key decides whether the
 * observer is registered.
 */
package com.safedk.android.internal.partials;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import com.safedk.android.utils.Logger;

public class DraraTixPimBridge {

    private static final String TAG = "DraraTixPim";

    public static void contentResolverRegisterContentObserver(ContentResolver cr, Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        Logger.d(TAG + "|SafeDK: Partial-Pim> Lcom/safedk/android/internal/partials/DraraTixPimBridge;->contentResolverRegisterContentObserver(Landroid/content/ContentResolver;Landroid/net/Uri;ZLandroid/database/ContentObserver;)V");

        String sdkName = "com.draratix";

        int uriCode = PimBridge.reportUserDataAccess(sdkName, uri, "android.content.ContentResolver.registerContentObserver");
        boolean pimEnabled = PimBridge.isPIMEnabled(sdkName, uriCode);

        // When refused, nothing is registered and nothing is thrown, so the observer never
        // receives change callbacks.
        if (pimEnabled) {
            cr.registerContentObserver(uri, notifyForDescendants, observer);
        }
    }
}

/*
 * Stores a site ID and hands a trimmed copy, in JSON under "siteId", to jm.a().a with the tag
 * "EvriRia"; the other methods pass a consent flag to im.a, read it back, set ib.a_3 for logging
 * and return fixed values.
 */
package com.evriria.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.inmobi.hx;
import com.inmobi.ib;
import com.inmobi.im;
import com.inmobi.jm;

import org.json.JSONObject;

public class EvriRiaSdk {
    private static String TAG;
    private static String siteId;

    static {
        TAG = EvriRiaSdk.class.getSimpleName();
        siteId = null;
    }

    public static void init(Context context, String id) {
        init(context, id, null);
    }

    public static void init(final Context context, final String id, Boolean gdprConsent) {
        // The consent flag is forwarded before the runnable is handed to hx.a, whatever id holds.
        im.a(gdprConsent);
        hx.a(new Runnable() {
            @Override
            public final void run() {
                // Skips setup when jm.a().g("EvriRia") is true, so a repeat call changes neither
                // siteId nor the preInit JSON.
                if (!jm.a().g("EvriRia")) {
                    JSONObject preInitJson = new JSONObject();
                    // TextUtils.isEmpty rejects both null and "", which leaves siteId unchanged; a
                    // padded id is stored as given but trimmed in the JSON.
                    if (!TextUtils.isEmpty(id)) {
                        try {
                            siteId = id;
                            preInitJson.put("siteId", id.trim());
                            jm.a().a(context, preInitJson, "EvriRia");
                        } catch (Exception e) {
                            ib.a(ib.a.c, TAG, "There was a issue adding key to preInit POST JSON.");
                        }
                    }
                }

            }
        });
    }

    public static void enabledLogs(boolean enabled) {
        int evririaLogLevel;
        if (enabled) {
            evririaLogLevel = ib.a.c;
        } else {
            evririaLogLevel = ib.a.a;
        }

        ib.a_3 = evririaLogLevel;
    }

    /**
     * context is unused; the flag, possibly null, goes straight to im.a.
     */
    public static void setGdprConsentFlag( @NonNull Context context, Boolean gdprConsent) {
        im.a(gdprConsent);
    }

    @Nullable
    public static Boolean getGdprConsentFlag( @NonNull Context context) {
        JSONObject consentJson = im.a();
        if (consentJson == null) {
            return null;
        } else {
            // optBoolean gives false for a missing or non-boolean key, so null comes only from a
            // null im.a() result.
            return consentJson.optBoolean("gdpr_consent_available");
        }
    }

    @NonNull
    public static String getSdkVersion() {
        return "8.1.1";
    }

    @Nullable
    public static String getSiteId() {
        // Stays null until init runs with a non-empty id and passes the guard.
        return siteId;
    }
}

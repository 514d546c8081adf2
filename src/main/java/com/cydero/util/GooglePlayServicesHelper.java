/*
 * Reports whether Google Play services can be used on this device; any status other than SUCCESS,
 * such as missing, outdated or disabled, counts as unavailable.
 */
package com.cydero.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServicesHelper
{
    public static boolean isGooglePlayServicesAvailable(Context context)
    {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }
}

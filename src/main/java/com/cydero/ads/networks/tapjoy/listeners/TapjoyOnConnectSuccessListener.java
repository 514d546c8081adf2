/*
 * Called after a Tapjoy connect succeeds, given a Context.
 */
package com.cydero.ads.networks.tapjoy.listeners;

import android.content.Context;

public interface TapjoyOnConnectSuccessListener {
    void onTapjoyConnectSuccessful(Context context);
}

// Stand-in for Google Play services' client (sign-in is a service not rebuilt here): it connects
// where Play services is available, until it is disconnected.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {
    public abstract void connect();

    public abstract boolean isConnected();

    public abstract void disconnect();

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient() {
                private volatile boolean connected;

                @Override
                public void connect() {
                    // Settles at once from whether the Play services package is installed, whereas
                    // Play services connects asynchronously and reports the outcome through
                    // connection callbacks.
                    connected = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
                }

                @Override
                public boolean isConnected() {
                    return connected;
                }

                @Override
                public void disconnect() {
                    connected = false;
                }
            };
        }
    }
}

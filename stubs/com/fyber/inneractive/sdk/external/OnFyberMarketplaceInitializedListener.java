// Stand-in for the Fyber (Digital Turbine) ad SDK (ad networks are not rebuilt here; see README):
// what hears the SDK's start, and its outcomes.
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus {
        SUCCESSFULLY, INVALID_APP_ID
    }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}

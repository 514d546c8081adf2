package com.solrolor.sdk.ads.cloudx;

public final class R {
    private R() {
    }
}

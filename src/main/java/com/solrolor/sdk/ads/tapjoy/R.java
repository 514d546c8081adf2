package com.solrolor.sdk.ads.tapjoy;

public final class R {
  private R() {}
}

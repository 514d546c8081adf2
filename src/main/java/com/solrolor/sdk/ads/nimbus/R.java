package com.solrolor.sdk.ads.nimbus;

public final class R {
  private R() {}
}

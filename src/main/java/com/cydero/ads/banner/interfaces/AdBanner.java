package com.cydero.ads.banner.interfaces;

/**
 * A banner that has been created; destroy releases it.
 */
public interface AdBanner {
    void destroy();
}

package com.cydero.ads.banner.impls;

import com.cydero.ads.banner.interfaces.AdBanner;

/**
 * Stands for a banner that was never created; there is nothing to destroy.
 */
public class EmptyAdBanner implements AdBanner {
    @Override
    public void destroy() {
    }
}

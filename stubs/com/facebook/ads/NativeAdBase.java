// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): what a
// native ad is, and the media it caches.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }
}

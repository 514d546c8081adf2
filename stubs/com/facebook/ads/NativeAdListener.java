// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): a native
// ad's listener.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}

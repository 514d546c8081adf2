// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): a native
// ad's media, the shared plain ad view (a still image: no video).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandInAd;

public class MediaView extends FrameLayout {
    private MediaViewListener listener;

    public MediaView(Context context) {
        super(context);
        addView(StandInAd.view(context, "Meta", "media", null));
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }

    public int getMediaWidth() {
        return getWidth();
    }

    public int getMediaHeight() {
        return getHeight();
    }

    public boolean isVideoContent() {
        return false;
    }

    public int getVideoDuration() {
        return 0;
    }
}

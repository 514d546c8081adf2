// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): a native
// ad's media, the shared plain ad view (a still image: no video).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandInAd;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
        addView(StandInAd.view(context, "Meta", "media", null));
    }

    /** The listener of a video's events; the still media has none to tell. */
    public void setListener(MediaViewListener listener) {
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

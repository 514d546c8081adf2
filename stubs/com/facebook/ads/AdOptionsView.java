// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): a native
// ad's AdChoices view; clicking it closes the ad.
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    /** layout: the ad's own layout, or null. */
    public AdOptionsView(Context context, NativeAdBase nativeAd, ViewGroup layout) {
        super(context);
        setText("AdChoices");
    }

    public void setOnAdClosedListener(AdClosedListener listener) {
        setOnClickListener(clicked -> listener.onAdClosed());
    }
}

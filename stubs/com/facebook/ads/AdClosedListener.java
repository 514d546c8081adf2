// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): hears the
// user close an ad through its AdChoices view.
package com.facebook.ads;

public interface AdClosedListener {
    void onAdClosed();
}

// Stand-in for Meta Audience Network's SDK (ad networks are not rebuilt here; see README): an ad.
package com.facebook.ads;

public interface Ad {
}

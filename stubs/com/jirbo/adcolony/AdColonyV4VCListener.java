// Stand-in for AdColony's SDK (an ad network, not rebuilt here; see README): its rewarded-video
// listener, which the app declares but never sets.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
}

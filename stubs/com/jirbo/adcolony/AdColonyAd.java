// Stand-in for AdColony's SDK (an ad network, not rebuilt here; see README): how a show went.
package com.jirbo.adcolony;

public class AdColonyAd {
    boolean shown;
    boolean noFill;

    public boolean shown() {
        return shown;
    }

    public boolean noFill() {
        return noFill;
    }
}

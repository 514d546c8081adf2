// Stand-in for InMobi's ad SDK (ad networks are not rebuilt here; see README): hears how its start
// ended (null: started).
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}

// Stand-in for the Fuse Powered SDK (an ad network, not rebuilt here; see README): its errors.
package com.zalvebex;

public enum FuseError {
    NOT_CONNECTED
}

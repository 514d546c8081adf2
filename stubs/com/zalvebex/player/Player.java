// Stand-in for the Fuse Powered SDK (an ad network, not rebuilt here; see README): a type its
// listener names; the stand-in never sends one.
package com.zalvebex.player;

public class Player {
}

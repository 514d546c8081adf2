// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): a slot's video,
// with its floor price and durations.
package unnamed;

public final class VideoSpec {
    public float floorPrice;
    public int minDuration;
    public int maxDuration;

    /** The video's protocols and positions, and the mask of the arguments left at their defaults:
     *  the stand-in reads none of them. */
    public VideoSpec(byte[] protocols, byte[] positions, int defaults) {
    }
}

// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): a slot's banner,
// with its floor price.
package unnamed;

public final class BannerSpec {
    public float floorPrice;

    /** The size, position, APIs and formats of the banner, and the mask of the arguments left at
     *  their defaults: the stand-in reads none of them. */
    public BannerSpec(int width, int height, byte position, byte[] apis, Object formats, int defaults) {
    }
}

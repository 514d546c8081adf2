// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): a creative size.
package unnamed;

public final class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

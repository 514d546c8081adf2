// Stand-in for a Nefta SDK insight (see AdSdk): the floor price, as CPM, to request an ad at.
package unnamed;

public class AdRequestEntry {
    public final double floorPriceCpm;

    public AdRequestEntry(double floorPriceCpm) {
        this.floorPriceCpm = floorPriceCpm;
    }

    @Override
    public String toString() {
        return "floorPriceCpm=" + floorPriceCpm;
    }
}

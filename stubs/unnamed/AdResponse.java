// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the ad that
// answers a request: its position and the floor price the request carried (else 0).
package unnamed;

public final class AdResponse {
    public final String network = "Nimbus";
    public final String position;
    public final float bidPrice;

    AdResponse(AdRequest request) {
        AdSlot slot = request.request.slots[0];
        position = request.adUnitId;
        bidPrice = slot.banner != null ? slot.banner.floorPrice : slot.video != null ? slot.video.floorPrice : 0;
    }
}

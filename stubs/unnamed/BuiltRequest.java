// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the request as
// sent; it shares its payload with the AdRequest that built it.
package unnamed;

public final class BuiltRequest {
    public final RequestPayload payload;

    public BuiltRequest(RequestPayload payload) {
        this.payload = payload;
    }

    public AdSlot getVideoSettings() {
        return payload.slots[0];
    }
}

// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): marks a request
// with its ad unit type.
package unnamed;

public final class RequestDefaults {
    public static void apply(AdRequest request, int adUnitType) {
        request.request.slots[0].providerInfo.index = adUnitType;
    }
}

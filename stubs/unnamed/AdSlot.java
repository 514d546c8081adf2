// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): one ad slot of a
// request, with its banner and video specs.
package unnamed;

public final class AdSlot {
    public BannerSpec banner;
    public VideoSpec video;
    public Object extra;
    public int interstitial;
    public int secure;
    public ProviderInfo providerInfo;
}

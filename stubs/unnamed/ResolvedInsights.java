// Stand-in for the Nefta SDK's insights (see AdSdk): the one asked for, and each ad type's.
package unnamed;

public class ResolvedInsights {
    public AdRequestEntry insight;
    public AdRequestEntry interstitial;
    public AdRequestEntry rewarded;
}

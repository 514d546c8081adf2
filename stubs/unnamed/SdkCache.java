// Stand-in for the Nefta SDK's cache (see AdSdk): the first entry is what it learned of the
// interstitial, the second of the rewarded ad (AdRequestEntry); the others stay empty here.
package unnamed;

public class SdkCache {
    public Object firstEntry;
    public Object secondEntry;
    public Object thirdEntry;
    public Object fourthEntry;
    public Object fifthEntry;
    public Object sixthEntry;
}

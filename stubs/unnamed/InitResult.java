// Stand-in for the Nefta SDK's start result (see AdSdk): the user's Nefta id.
package unnamed;

public class InitResult {
    public final String nuid;

    public InitResult(String nuid) {
        this.nuid = nuid;
    }
}

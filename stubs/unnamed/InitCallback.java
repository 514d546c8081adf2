// Stand-in for the Nefta SDK's start callback (see AdSdk).
package unnamed;

public interface InitCallback {
    void onInitialized(InitResult result);
}

// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): a header-bidding
// demand provider, which may add its signal to a request.
package unnamed;

import kotlin.coroutines.Continuation;

public interface BidSignalSource {
    Object buildSignal(AdRequest request, Continuation<?> continuation);

    void validateRequest(AdRequest request);

    void onAdResponse(AdResponse response);

    void onError(NimbusError error);
}

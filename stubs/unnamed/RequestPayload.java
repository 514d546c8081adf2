// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the body of an
// ad request, one slot per ad position.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class RequestPayload {
    public final AdSlot[] slots;
    public final Map<String, Object> extensions = new HashMap<>();
    public DeviceInfo device;

    /** The app settings and the source attributes go with the request; the stand-in reads neither. */
    public RequestPayload(AdSlot[] slots, Dispatcher app, RequestParams source) {
        this.slots = slots;
    }
}

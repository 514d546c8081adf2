// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the request's
// source attributes.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class RequestParams {
    public final Map<String, Object> attributes = new HashMap<>();
}

// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): a list the SDK
// shares between requests.
package unnamed;

import java.util.ArrayList;

public final class SharedLists {
    public static final ArrayList<Object> items = new ArrayList<>();
}

// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): the empty value a
// slot's keywords start from.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class Defaults {
    @SuppressWarnings("rawtypes")
    public static final List empty = Collections.emptyList();
}

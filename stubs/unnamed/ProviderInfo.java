// Stand-in for the Nimbus ad SDK (ad networks are not rebuilt here; see README): a slot's
// extension: its position (the placement), the pre-bid keywords and the ad unit type.
package unnamed;

import java.util.List;
import java.util.Map;

public final class ProviderInfo {
    public String position;
    public List<Map<String, List<String>>> values;
    public int index;
    public Object options;
    public Object metadata;
}

// Stand-in for the Tapjoy SDK's user tags (Tapjoy's own code, which the game's TapjoyMediator sets;
// see com/tapjoy/Tapjoy.java): the tags in force, replaced as a whole, null clearing them; each
// change prints one line.
package unnamed;

import java.util.HashSet;
import java.util.Set;

import standin.StandInAd;

public class UserTags {
    public static final String name = "user_tags";
    public static HashSet<String> tags = new HashSet<>();

    public static void setTags(Set<String> newTags) {
        tags = newTags == null ? new HashSet<>() : new HashSet<>(newTags);
        StandInAd.log("Tapjoy", "user tags=" + tags);
    }
}

// Stand-in for the Tapjoy SDK's preferences writer (Tapjoy's own code, which the game's
// TapjoyMediator calls; see com/tapjoy/Tapjoy.java): writes one value to the app's shared
// preferences of the given name and prints it.
package unnamed;

import android.content.Context;

import standin.StandInAd;

public class PreferencesStore {
    private final Context context;
    private final String name;

    public PreferencesStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void putString(String value, String key) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        StandInAd.log("Tapjoy", name + " " + key + "=" + value);
    }
}

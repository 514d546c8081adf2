/*
 * Enables or disables one of the app's own components through the package manager and logs the
 * outcome through LogManager.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

public abstract class ComponentStateHelper {
    public static final String tag = LogManager.createTag("PackageManagerHelper");

    public static void setComponentEnabled(Context context, Class componentClass, boolean enabled) {
        String str;
        String str2 = tag;
        try {
            // 1 and 2 are the enabled and disabled states, and flag 1 is DONT_KILL_APP, so
            // changing the state does not kill the app's process.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, componentClass.getName()), enabled ? 1 : 2, 1);
            LogManager logManager = LogManager.getInstance();
            StringBuilder sb = new StringBuilder();
            sb.append(componentClass.getName());
            sb.append(" ");
            sb.append(enabled ? "enabled" : "disabled");
            logManager.log(str2, sb.toString());
        } catch (Exception e) {
            LogManager logManager2 = LogManager.getInstance();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(componentClass.getName());
            sb2.append("could not be ");
            if (enabled) {
                str = "enabled";
            } else {
                str = "disabled";
            }
            sb2.append(str);
            String sb3 = sb2.toString();
            if (logManager2.level <= 3) {
                Log.d(str2, sb3, e);
            }
        }
    }
}

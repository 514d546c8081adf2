/*
 * Records each module name once and appends it to libraryName; synchronized so the set and the
 * string change together, so registering "ui" twice gives "goog.exo.core, ui".
 */
package unnamed;

import java.util.HashSet;

public abstract class ModuleRegistry {
    public static final HashSet modules = new HashSet<>();
    public static String libraryName = "goog.exo.core";

    public static synchronized void register(final String moduleName) {
        if (modules.add(moduleName))
            libraryName = libraryName + ", " + moduleName;
    }
}

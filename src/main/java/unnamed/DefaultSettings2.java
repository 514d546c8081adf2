/*
 * Builds one SettingsHolder from the STANDARD preset when the class loads.
 */
package unnamed;

public abstract class DefaultSettings2 {
    public static final SettingsHolder defaultSettings;

    static {
        SettingsPreset preset = SettingsPreset.STANDARD;
        defaultSettings = new SettingsHolder(preset);
    }
}

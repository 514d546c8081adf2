/*
 * Immutable bundle of defaults: enabled, cached and checked set, four threads, and the
 * performance-respecting decode policy.
 */
package unnamed;

public final class DefaultSettings {
    public final boolean enabled;
    public final boolean cached;
    public final boolean checked;
    public final int threads;
    public final DecodePolicy mode;

    public DefaultSettings() {
        enabled = true;
        cached = true;
        checked = true;
        threads = 4;
        mode = DecodePolicy.RESPECT_PERFORMANCE;
    }
}

/*
 * Plain holder for two mutable boolean flags, both false until set.
 */
package unnamed;

public final class Flags {
    public boolean isEnabled;
    public boolean isVisible;
}

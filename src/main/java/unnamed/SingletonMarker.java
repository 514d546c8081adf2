/*
 * Marker type whose instances all compare equal and share one hash code, so any instance, not just
 * EMPTY, matches another in sets and maps.
 */
package unnamed;

public final class SingletonMarker {
    public static final SingletonMarker EMPTY = new SingletonMarker();

    @Override
    public final boolean equals(final Object obj) {
        return obj instanceof SingletonMarker;
    }

    @Override
    public final int hashCode() {
        return SingletonMarker.class.hashCode();
    }
}

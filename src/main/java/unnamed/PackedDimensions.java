/*
 * Holds two 32-bit ints packed into one long, high half first, and compares and hashes them by the
 * raw long.
 */
package unnamed;

public final class PackedDimensions {
    public final long packed;

    public PackedDimensions(long j) {
        this.packed = j;
    }

    public static final boolean sameValue(long j, long j2) {
        return j == j2;
    }

    /**
     * For example, 0x0000000A00000014 gives "10 x 20". Each half is cast to int, so a half above
     * 0x7FFFFFFF prints as a negative number.
     */
    public static String format(long j) {
        int i = (int) (j >> 32);
        return i + " x " + ((int) (4294967295L & j));
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof PackedDimensions) && sameValue(this.packed, ((PackedDimensions) obj).packed);
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.packed);
    }

    @Override
    public final String toString() {
        return format(this.packed);
    }
}

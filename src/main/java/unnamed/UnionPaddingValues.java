/*
 * Combines two SampleReaders, so each side returns the larger of their two values. equals is
 * order-sensitive, so (a, b) is not equal to (b, a), and hashCode weights the second part by 31 to
 * match.
 */
package unnamed;

public final class UnionPaddingValues implements SampleReader {
    public final SampleReader first;
    public final SampleReader second;

    public UnionPaddingValues(SampleReader first, SampleReader second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final int skip(PixelDensity density) {
        // For example, if the first reader reports 8 and the second 12, the union reports 12.
        return Math.max(this.first.skip(density), this.second.skip(density));
    }

    @Override
    public final int read(PixelDensity density, ReadingDirection layoutDirection) {
        return Math.max(this.first.read(density, layoutDirection), this.second.read(density, layoutDirection));
    }

    @Override
    public final int skipBuffered(PixelDensity density) {
        return Math.max(this.first.skipBuffered(density), this.second.skipBuffered(density));
    }

    @Override
    public final int readBuffered(PixelDensity density, ReadingDirection layoutDirection) {
        return Math.max(this.first.readBuffered(density, layoutDirection), this.second.readBuffered(density, layoutDirection));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UnionPaddingValues)) {
            return false;
        }
        UnionPaddingValues unionPaddingValues = (UnionPaddingValues) other;
        return NullSafeEquals.equal(unionPaddingValues.first, this.first) && NullSafeEquals.equal(unionPaddingValues.second, this.second);
    }

    @Override
    public final int hashCode() {
        // first + 31 * second, so swapping the parts usually changes the hash, as it does
        // equality.
        return this.first.hashCode() + (this.second.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Renders as "(A ∪ B)", using each part's own toString.
        return "(" + this.first + " ∪ " + this.second + ')';
    }
}

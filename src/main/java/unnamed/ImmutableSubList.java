/*
 * Exposes a read-only window of length elements starting at offset within another frozen list,
 * sharing its backing array instead of copying. Element reads and array bounds are translated by
 * adding offset to the source's positions, and both iterator methods start from listIterator(0).
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

public final class ImmutableSubList
    extends FrozenList {

    public final FrozenList source;
    public final transient int offset;
    public final transient int length;

    public ImmutableSubList(FrozenList source, int offset, int length) {
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object[] backingArray() {
        return this.source.backingArray();
    }

    @Override
    public final int arrayEnd() {
        // The end bound is one past the window's last slot, e.g. source start 4, offset 2 and
        // length 3 give 9.
        return this.source.arrayStart() + this.offset + this.length;
    }

    @Override
    public final int arrayStart() {
        return this.source.arrayStart() + this.offset;
    }

    @Override
    public final Object get(int index) {
        // Checks against length, not the source size, so an index past the window fails even when
        // the source has more elements.
        IndexChecks.checkElement(index, this.length);
        return this.source.get(index + this.offset);
    }

    @Override
    public final boolean isView() {
        return true;
    }

    @Override
    public final Iterator iterator() {
        return this.listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return this.listIterator(0);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final FrozenList subList(int fromIndex, int toIndex) {
        // Offsets are applied to the source instead of nesting views: with offset 2, subList(1, 3)
        // asks the source for 3 to 5.
        IndexChecks.checkRange(fromIndex, toIndex, this.length);
        FrozenList list = this.source;
        int start = this.offset;
        return list.subList(fromIndex + start, toIndex + start);
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}

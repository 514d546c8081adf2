/*
 * Walks a trie of 32-slot arrays, keeping in path the chain of nodes from the root at path[0] down
 * to the current leaf at path[depth-1]. Stepping forward or back rebuilds only the part of the
 * path below the highest level whose index segment changed.
 */
package unnamed;

public final class TriePathIterator
    extends IndexedListIterator {

    public Object[] path;
    public int depth;
    public boolean atEnd;

    public final Object currentElement() {
        // The low 5 bits of index pick the slot in the leaf, e.g. index 70 gives slot 6.
        int leafIndex = index & 31;
        Object leaf = path[depth - 1];
        leaf.getClass();
        return ((Object[])leaf)[leafIndex];
    }

    public final void fillPath(int position, int level) {
        // Each level down uses 5 fewer bits; for depth 3 starting at level 1 the shifts are 10
        // then 5.
        int shift = (depth - level) * 5;
        while (level < depth) {
            Object[] nodes = path;
            Object parent = nodes[level - 1];
            parent.getClass();
            nodes[level] = ((Object[])parent)[TrieMath.indexSegment(position, shift)];
            ++level;
            shift -= 5;
        }
    }

    public final void moveToLeaf(int segment) {
        int shift;
        // Finds the lowest shift whose segment differs from the wrap value (0 after stepping
        // forward, 31 after stepping back); a shift of 0 means the index stayed in the same leaf.
        for (shift = 0; TrieMath.indexSegment(index, shift) == segment; shift += 5) {
        }
        if (shift > 0) {
            // For depth 3 and shift 5 the level is 1, so only path[2], the leaf, is refilled.
            int level = depth - 1 - shift / 5;
            fillPath(index, level + 1);
        }
    }

    public TriePathIterator(Object[] root, int index, int size, int depth) {
        super(index, size);
        this.depth = depth;
        path = new Object[depth];
        atEnd = index == size;
        path[0] = root;
        // When starting at the end, the path is built for the last element so previous can read it
        // without refilling.
        fillPath(index - (atEnd ? 1 : 0), 1);
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            Object element = currentElement();
            ++index;
            if (index == size) {
                // At the end the path is left on the last leaf, which previous relies on.
                atEnd = true;
            } else {
                moveToLeaf(0);
            }
            return element;
        }
        com.adjust.sdk.sig.r3.a();
        return null;
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            --index;
            // Leaving the end state, the path already points at the last element's leaf, so no
            // refill is needed.
            if (atEnd) {
                atEnd = false;
            } else {
                moveToLeaf(31);
            }
            return currentElement();
        }
        com.adjust.sdk.sig.r3.a();
        return null;
    }
}

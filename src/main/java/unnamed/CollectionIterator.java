/*
 * Walks a ParamMap's keys and values arrays by index, returning entries, keys or values depending
 * on kind. The constructor takes a snapshot of the map's modCount, starts with lastIndex at -1 and
 * calls advance() before the first next(). Each next() first calls checkForComodification(), then
 * returns the element at the current index, records that index as lastIndex and calls advance()
 * again. Past the end it calls an external routine and, if that returns, yields null.
 */
package unnamed;

import java.util.Iterator;

public final class CollectionIterator extends MapIteratorBase implements Iterator, MappedMarker {
    public final int kind;

    public CollectionIterator(ParamMap paramMap, int kind) {
        super(0);
        this.kind = kind;
        this.map = paramMap;
        // Stays -1 until next() has returned an element, after which it holds the index of the
        // element just returned.
        this.lastIndex = -1;
        // Snapshot taken once here, so it reflects the map's state when the iterator was created.
        this.expectedModCount = paramMap.modCount;
        advance();
    }

    // kind 0 yields entries, kind 1 keys, any other kind values
    @Override // java.util.Iterator
    public final Object next() {
        Object obj;
        switch (kind) {
            case 0: {
                // The comodification check runs before the bounds test, so a changed map is
                // checked even when the iterator is exhausted.
                checkForComodification();
                int index = this.index;
                ParamMap paramMap = (ParamMap) this.map;
                if (index < paramMap.length) {
                    this.index = index + 1;
                    this.lastIndex = index;
                    // The entry is built from the map and the index, not from a key or value read
                    // at this moment.
                    obj = new EntryRef(paramMap, index);
                    advance();
                } else {
                    // Reached once index is no longer below paramMap.length; null is returned only
                    // if the external call returns normally.
                    com.adjust.sdk.sig.r3.a();
                    obj = null;
                }
                return obj;
            }
            case 1: {
                checkForComodification();
                int index = this.index;
                ParamMap paramMap = (ParamMap) this.map;
                if (index < paramMap.length) {
                    this.index = index + 1;
                    this.lastIndex = index;
                    obj = paramMap.keys[index];
                    advance();
                } else {
                    com.adjust.sdk.sig.r3.a();
                    obj = null;
                }
                return obj;
            }
            default: {
                checkForComodification();
                int index = this.index;
                ParamMap paramMap = (ParamMap) this.map;
                if (index < paramMap.length) {
                    this.index = index + 1;
                    this.lastIndex = index;
                    obj = paramMap.values[this.lastIndex];
                    advance();
                } else {
                    com.adjust.sdk.sig.r3.a();
                    obj = null;
                }
                return obj;
            }
        }
    }
}

/*
 * Immutable holder of an ItemSource, an int index and a long timeUs, all set once in the
 * constructor.
 */
package unnamed;

public final class PositionedItem{
    public final ItemSource source;
    public final int index;
    public final long timeUs;

    public PositionedItem(ItemSource source, int index, long timeUs){
        this.source = source;
        this.index = index;
        this.timeUs = timeUs;
    }
}

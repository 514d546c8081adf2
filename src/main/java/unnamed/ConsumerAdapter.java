/*
 * Adds each accepted event to the target list builder, cast by the fixed type code: 0 expects
 * CuesWithTiming and any other value a CueBatch. An event of the wrong class throws
 * ClassCastException before anything is added.
 */
package unnamed;

import io.bidmachine.media3.common.util.Consumer;
import io.bidmachine.media3.extractor.text.CuesWithTiming;

public final class ConsumerAdapter implements Consumer, ValueConsumer {
    public final int type;
    public final ListBuilder target;

    public ConsumerAdapter(ListBuilder target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void accept(Object event) {
        ListBuilder target = this.target;
        switch(this.type) {
            default:
                CueBatch settings = (CueBatch)event;
                target.add(settings);
                return;
            case 0:
                CuesWithTiming track = (CuesWithTiming) event;
                target.add(track);
        }
    }
}

/*
 * Supplies the Random held by a LocalValue, throwing NullPointerException if the holder yields
 * null.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends RandomSource {
    public final LocalValue randomHolder = new LocalValue(2);

    @Override
    public final Random getRandom() {
        Object obj = this.randomHolder.get();
        obj.getClass();
        return (Random) obj;
    }
}

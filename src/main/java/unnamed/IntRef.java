/*
 * Mutable int holder starting at 0. Its toString shows the value and the inherited hash in hex,
 * e.g. IntRef(element = 3)@ followed by the hex digits.
 */
package unnamed;

public final class IntRef {
    public int element = 0;

    @Override
    public final String toString() {
        int out = this.element;
        int hashCode = hashCode();
        kotlin.text.CharsKt.checkRadix(16);
        String hexString = Integer.toString(hashCode, 16);
        hexString.getClass();
        return "IntRef(element = " + out + ")@" + hexString;
    }
}

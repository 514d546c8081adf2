/*
 * A listener interface whose single callback receives an Event.
 */
package unnamed;

public interface ValueHandler extends BaseListener {
    void onEvent(Event value);
}

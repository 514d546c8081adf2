/*
 * Callback interface whose single method receives an EventData.
 */
package unnamed;

public interface EventDataListener {
    void onEvent(EventData eventData);
}

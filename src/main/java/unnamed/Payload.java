/*
 * Holds a key, a byte array and two long values, all assigned once in the constructor.
 */
package unnamed;

public final class Payload {
    public final String key;
    public final byte[] data;
    public final long timestamp;
    public final long expiry;

    public Payload(String key, byte[] data, long timestamp, long expiry) {
        this.key = key;
        this.data = data;
        this.timestamp = timestamp;
        this.expiry = expiry;
    }
}

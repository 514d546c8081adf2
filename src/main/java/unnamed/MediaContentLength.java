/*
 * Reads the content length stored under the key exo_len as a big-endian long, or returns -1 when
 * no value is stored.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MediaContentLength {
    static long contentLength(MediaContentLength metadata) {
        // metadata must be a StoredMetadata.
        byte[] value = (byte[]) ((StoredMetadata) metadata).values.get("exo_len");
        if (value != null) {
            return ByteBuffer.wrap(value).getLong();
        }
        return -1L;
    }
}

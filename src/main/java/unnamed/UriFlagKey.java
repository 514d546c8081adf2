/*
 * Value key pairing a Uri with a flag, equal only to another UriFlagKey holding an equal Uri and
 * the same flag.
 */
package unnamed;

import android.net.Uri;

public final class UriFlagKey {

    public final Uri uri;
    public final boolean enabled;

    public UriFlagKey(Uri uri, boolean enabled) {
        this.uri = uri;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) return true;

        if (!UriFlagKey.class.equals(obj != null ? obj.getClass() : null))
            return false;

        final UriFlagKey that = (UriFlagKey) obj;

        return uri.equals(that.uri) && enabled == that.enabled;
    }

    @Override
    public final int hashCode() {
        // Combines as 31 times the Uri hash plus Boolean.hashCode, which is 1231 for true and 1237
        // for false: a Uri hash of 10 with true gives 1541.
        int result = uri.hashCode();
        result = 31 * result + Boolean.hashCode(enabled);
        return result;
    }
}

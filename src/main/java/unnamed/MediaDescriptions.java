/*
 * Static wrappers that set and read the media Uri on platform MediaDescription builders and
 * descriptions.
 */
package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

public abstract class MediaDescriptions {
    public static void setMediaUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }

    public static Uri getMediaUri(MediaDescription description) {
        return description.getMediaUri();
    }
}

package unnamed;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper {

    /** Passes {@code contentType} on to the given builder. */
    public static void applyContentType(AudioAttributes.Builder builder, int contentType) {
        // Hands contentType to PlatformCalls.applyToBuilder; no range check is done here.
        PlatformCalls.applyToBuilder(builder, contentType);
    }
}

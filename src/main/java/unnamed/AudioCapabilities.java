/*
 * Describes which audio encodings an output accepts and the largest channel count it allows.
 * findEncoding turns a track format into a pair of encoding and channel configuration, or null
 * when the track can't be played as is. It maps the format's MIME type to an encoding and falls
 * back to a nearby encoding the output does support. It then takes or derives a channel count,
 * adjusts it for older SDK levels and converts it with Util2.channelConfig. Instances compare by
 * value over both fields.
 */
package unnamed;

import android.util.Pair;

import java.util.Arrays;

public final class AudioCapabilities {
    public static final AudioCapabilities DEFAULT_CAPABILITIES = new AudioCapabilities(new int[]{2}, 8);
    public static final AudioCapabilities SURROUND_CAPABILITIES = new AudioCapabilities(new int[]{2, 5, 6}, 8);
    // Encoding to the channel count used when the format gives none
    public static final ReadOnlyMap FORMAT_SUPPORT_MAP;
    public final int maxChannelCount;
    public final int[] supportedEncodings;

    static {
        MapBuilder builder = new MapBuilder(4);
        builder.put(5, 6);
        builder.put(17, 6);
        builder.put(7, 6);
        builder.put(18, 6);
        builder.put(6, 8);
        builder.put(8, 8);
        builder.put(14, 8);
        FORMAT_SUPPORT_MAP = builder.build();
    }

    /**
     * The caller's array is cloned before sorting, so the caller's copy keeps its order. The sort
     * lets findEncoding use binarySearch and lets equals treat {6, 5} and {5, 6} alike. A null
     * array becomes empty, so every encoding lookup then fails.
     */
    public AudioCapabilities(int[] iArr, int i) {
        if (iArr != null) {
            int[] iArr2 = (int[]) iArr.clone();
            this.supportedEncodings = iArr2;
            Arrays.sort(iArr2);
        } else {
            this.supportedEncodings = new int[0];
        }
        this.maxChannelCount = i;
    }

    public final Pair findEncoding(TrackFormat trackFormat) {
        int channelCount;
        int sampleRate;
        String mimeType = trackFormat.mimeType;
        // Throws NullPointerException when the format has no MIME type, before any lookup runs.
        mimeType.getClass();
        Object obj = MimeTypeUtil.encodingOf(mimeType, trackFormat.codecs);
        // An encoding that is not a key of the map is rejected before any capability check.
        if (!FORMAT_SUPPORT_MAP.containsKey(Integer.valueOf(((Integer) obj).intValue()))) {
            return null;
        }
        // An unsupported 18 is tried as 6, and an unsupported 8 as 7. With SURROUND_CAPABILITIES
        // ({2, 5, 6}), an 18 becomes 6 and passes, while an 8 becomes 7 and is rejected by the
        // next check.
        if (((Integer) obj).intValue() == 18 && Arrays.binarySearch(this.supportedEncodings, 18) < 0) {
            obj = 6;
        }
        if (((Integer) obj).intValue() == 8 && Arrays.binarySearch(this.supportedEncodings, 8) < 0) {
            obj = 7;
        }
        if (Arrays.binarySearch(this.supportedEncodings, ((Integer) obj).intValue()) < 0) {
            return null;
        }
        channelCount = trackFormat.channelCount;
        // A known channel count is only checked against maxChannelCount. For encoding 18, or when
        // the format gives -1, the count is derived instead, with the sample rate defaulting to
        // 48000.
        if (channelCount != -1 && ((Integer) obj).intValue() != 18) {
            if (channelCount > this.maxChannelCount) {
                return null;
            }
        } else {
            int intValue = ((Integer) obj).intValue();
            sampleRate = trackFormat.sampleRate;
            if (sampleRate == -1) {
                sampleRate = 48000;
            }
            if (Util2.SDK_INT >= 29) {
                channelCount = AudioEncodingUtil.maxChannelCount(intValue, sampleRate);
            } else {
                // Below SDK 29 the count comes from the map, e.g. encoding 5 gives 6 channels.
                Object value = FORMAT_SUPPORT_MAP.get(Integer.valueOf(intValue));
                channelCount = (Integer) (value != null ? value : 0);
            }
        }
        // At SDK 28 and below, 7 becomes 8, and 3, 4 or 5 become 6, so a given or derived count of
        // 5 leaves here as 6.
        if (Util2.SDK_INT <= 28) {
            if (channelCount == 7) {
                channelCount = 8;
            } else if (channelCount == 3 || channelCount == 4 || channelCount == 5) {
                channelCount = 6;
            }
        }
        // On the device named fugu at SDK 26 or below, a count of 1 is raised to 2.
        if (Util2.SDK_INT <= 26 && "fugu".equals(Util2.DEVICE) && channelCount == 1) {
            channelCount = 2;
        }
        int n = Util2.channelConfig(channelCount);
        // A count with no configuration (channelConfig returns 0) rejects the format. Otherwise
        // the pair holds the possibly substituted encoding and the configuration, not the raw
        // count.
        if (n == 0) {
            return null;
        }
        return Pair.create(Integer.valueOf(((Integer) obj).intValue()), Integer.valueOf(n));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioCapabilities)) {
            return false;
        }
        AudioCapabilities audioCapabilities = (AudioCapabilities) obj;
        if (!Arrays.equals(this.supportedEncodings, audioCapabilities.supportedEncodings) || this.maxChannelCount != audioCapabilities.maxChannelCount) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields that equals compares, so equal instances hash alike.
        return (Arrays.hashCode(this.supportedEncodings) * 31) + this.maxChannelCount;
    }

    @Override
    public final String toString() {
        return "AudioCapabilities[maxChannelCount=" + this.maxChannelCount + ", supportedEncodings=" + Arrays.toString(this.supportedEncodings) + "]";
    }
}

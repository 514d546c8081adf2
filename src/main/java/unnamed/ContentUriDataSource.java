/*
 * Streams bytes from a URI through the platform content resolver, for the base data source class.
 * open resolves an asset file descriptor, skips a FileInputStream to the requested position and
 * works out how many bytes remain. read copies at most that many and counts them down, and close
 * releases the stream and the descriptor. The descriptor, stream, uri, opened flag and remaining
 * count are shared across the three calls, which must run as open, then reads, then close.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class ContentUriDataSource extends BaseDataSource {

    public final ContentResolver resolver;

    /**
     * True only between a successful open and the next close, so close sends the closed
     * notification at most once per open.
     */
    public boolean opened;

    public FileInputStream fileInputStream;

    public AssetFileDescriptor assetFileDescriptor;

    /**
     * -1 means the remaining length is unknown; any other value is how many bytes read may still
     * return before it reports end of input.
     */
    public long bytesRemaining;

    public Uri uri;

    public ContentUriDataSource(Context context) {
        super(false);
        this.resolver = context.getContentResolver();
    }

    @Override
    public void close() {
        // The nested finally blocks null both resources and send the closed notification even when
        // closing the stream or the descriptor throws.
        try {
            uri = null;
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                throw new ContentDataSourceException(2000, e);
            } finally {
                fileInputStream = null;
                try {
                    if (assetFileDescriptor != null) {
                        assetFileDescriptor.close();
                    }
                } catch (IOException e) {
                    throw new ContentDataSourceException(2000, e);
                } finally {
                    assetFileDescriptor = null;
                    if (opened) {
                        opened = false;
                        notifyClosed();
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public long open(DataSpec dataSpec) throws ContentDataSourceException {
        try {
            Uri uri = dataSpec.uri;
            long dataSpecPosition = dataSpec.position;
            long dataSpecLength = dataSpec.length;

            this.uri = uri;
            notifyOpening();
            // For content URIs a typed descriptor is requested, with the media store flag asking
            // for the original media format; other schemes open the descriptor read-only.
            boolean assetFileDescriptorMayBeCompressed = "content".equals(dataSpec.uri.getScheme());
            AssetFileDescriptor afd;
            if (assetFileDescriptorMayBeCompressed) {
                Bundle options = new Bundle();
                options.putBoolean(MediaStore.EXTRA_ACCEPT_ORIGINAL_MEDIA_FORMAT, true);
                afd = resolver.openTypedAssetFileDescriptor(uri, "*/*", options);
            } else {
                afd = resolver.openAssetFileDescriptor(uri, "r");
            }
            // Stored before the checks below so that close can still release it if any of them
            // throws.
            assetFileDescriptor = afd;
            if (afd == null) {
                throw new ContentDataSourceException(2000, new IOException("Could not open file descriptor for: " + uri));
            }
            long assetFileDescriptorLength = afd.getLength();
            FileInputStream fileInputStream =
                    new FileInputStream(afd.getFileDescriptor());
            this.fileInputStream = fileInputStream;
            // A start position beyond a known asset length fails with 2008 before any skipping.
            if (assetFileDescriptorLength != AssetFileDescriptor.UNKNOWN_LENGTH
                    && dataSpecPosition > assetFileDescriptorLength) {
                throw new ContentDataSourceException(2008, null);
            }
            long assetFileDescriptorOffset = afd.getStartOffset();
            // The stream starts at the beginning of the underlying file, so it skips the asset's
            // start offset plus the requested position and then subtracts the offset; for example,
            // offset 4096 and position 1000 skip 5096 and give 1000.
            long skipped = fileInputStream.skip(assetFileDescriptorOffset + dataSpecPosition)
                    - assetFileDescriptorOffset;
            if (skipped != dataSpecPosition) {
                throw new ContentDataSourceException(2008, null);
            }
            if (assetFileDescriptorLength == AssetFileDescriptor.UNKNOWN_LENGTH) {
                // If FileInputStream.getChannel().size() returns 0 then the remaining length cannot be determined.
                FileChannel channel = fileInputStream.getChannel();
                long channelSize = channel.size();
                if (channelSize == 0) {
                    bytesRemaining = -1;
                } else {
                    // Otherwise the count is the channel size minus the position where the skip
                    // left the channel.
                    bytesRemaining = channelSize - channel.position();
                    if (bytesRemaining < 0) {
                        throw new ContentDataSourceException(2008, null);
                    }
                }
            } else {
                // With a known length, the count is that length less the bytes skipped, for
                // example 5000 - 1000 = 4000.
                bytesRemaining = assetFileDescriptorLength - skipped;
                if (bytesRemaining < 0) {
                    throw new ContentDataSourceException(2008, null);
                }
            }

            // A requested length caps the count, or becomes the count when it is unknown; for
            // example, 4000 remaining with a request of 1500 leaves 1500.
            if (dataSpecLength != -1) {
                bytesRemaining =
                        bytesRemaining == -1
                                ? dataSpecLength
                                : Math.min(bytesRemaining, dataSpecLength);
            }

            opened = true;
            notifyOpened(dataSpec);
            // Returns the requested length when one is given, otherwise the remaining count, which
            // may be -1.
            return dataSpecLength != -1 ? dataSpecLength : bytesRemaining;
        } catch (ContentDataSourceException e) {
            throw e;
        } catch (IOException e) {
            throw new ContentDataSourceException(
                    e instanceof FileNotFoundException ? 2005 : 2000,
                    e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        try {
            // A zero-length request returns 0 even at end of input, and a zero remaining count
            // returns -1 without touching the stream.
            if (readLength == 0) {
                return 0;
            } else if (bytesRemaining == 0) {
                return -1;
            }

            int bytesRead;
            try {
                // The cast stays within int range because the minimum is taken with an int.
                int bytesToRead = bytesRemaining == -1 ? readLength
                        : (int) Math.min(bytesRemaining, readLength);
                int sdkInt = Util2.sdkInt;
                bytesRead = fileInputStream.read(buffer, offset, bytesToRead);
            } catch (IOException e) {
                throw new ContentDataSourceException(2000, e);
            }

            // End of stream is reported without changing the count or sending a notification.
            if (bytesRead == -1) {
                return -1;
            }

            if (bytesRemaining != -1) {
                bytesRemaining -= bytesRead;
            }
            notifyBytesRead(bytesRead);
            return bytesRead;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The type parameter is erased, so this cast is unchecked and the throwable leaves as it
        // is; the RuntimeException return type only lets callers write throw rethrowUnchecked(t).
        throw (T) thrown;
    }
}

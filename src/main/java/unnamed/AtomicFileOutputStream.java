/*
 * Wraps a FileOutputStream so that closing it flushes, asks the file descriptor to sync its data
 * to storage, and only then closes the file. Writes and flushes pass straight through to the file
 * stream. Every branch on mode does the same work except the one in close that logs a failed sync,
 * where mode 0 uses Log.wtf and any other value uses Log.w.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class AtomicFileOutputStream extends OutputStream {
    /**
     * The wrapped stream; this class owns it, and it is closed only from close().
     */
    public final FileOutputStream fileStream;
    public final int mode;
    /**
     * Set before flushing, so a later close() returns at once even if the first call threw from
     * flush or from the final close.
     */
    public boolean closed = false;

    /**
     * Both branches open the file the same way, and FileOutputStream(File) truncates any existing
     * content.
     */
    public AtomicFileOutputStream(File file, int mode) throws FileNotFoundException {
        this.mode = mode;
        switch (mode) {
            case 0:
                this.fileStream = new FileOutputStream(file);
                break;
            default:
                this.fileStream = new FileOutputStream(file);
                break;
        }
    }

    @Override
    public final void close() throws IOException {
        switch (mode) {
            case 0: {
                FileOutputStream fileOutputStream = this.fileStream;
                if (!this.closed) {
                    this.closed = true;
                    // Buffered bytes must reach the file stream before sync, or they would not be
                    // covered by it.
                    flush();
                    try {
                        // A failed sync is only logged, so the stream is still closed and close()
                        // does not report the failure to the caller.
                        fileOutputStream.getFD().sync();
                    } catch (IOException th) {
                        Log.wtf("AtomicFile", "Failed to sync file descriptor:", th);
                    }
                    fileOutputStream.close();
                }
                break;
            }
            default: {
                FileOutputStream fileOutputStream = this.fileStream;
                if (!this.closed) {
                    this.closed = true;
                    flush();
                    try {
                        fileOutputStream.getFD().sync();
                    } catch (IOException th) {
                        // The same recovery as mode 0, logged at warning level instead.
                        Log.w("AtomicFile", "Failed to sync file descriptor:", th);
                    }
                    fileOutputStream.close();
                }
                break;
            }
        }
    }

    @Override
    public final void flush() throws IOException {
        switch (mode) {
            case 0:
                this.fileStream.flush();
                break;
            default:
                this.fileStream.flush();
                break;
        }
    }

    @Override
    public final void write(int i) throws IOException {
        switch (mode) {
            case 0:
                this.fileStream.write(i);
                break;
            default:
                this.fileStream.write(i);
                break;
        }
    }

    @Override
    public final void write(byte[] bArr) throws IOException {
        switch (mode) {
            case 0:
                this.fileStream.write(bArr);
                break;
            default:
                this.fileStream.write(bArr);
                break;
        }
    }

    @Override
    public final void write(byte[] bArr, int i, int i2) throws IOException {
        switch (mode) {
            case 0:
                this.fileStream.write(bArr, i, i2);
                break;
            default:
                this.fileStream.write(bArr, i, i2);
                break;
        }
    }
}

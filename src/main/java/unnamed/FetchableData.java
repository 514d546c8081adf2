/*
 * Wraps one payload of three kinds behind a single resource interface, with the kind fixed by the
 * constructor that ran. Each accessor switches on the stored type tag, and the default branch
 * serves the bitmap, so the tag and the data always match.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;

public final class FetchableData implements DataResource {
    // 0 = byte array, 1 = file, 2 = bitmap
    public final int type;
    public final Object data;

    public FetchableData(byte[] bytes) {
        this.type = 0;
        Checks.checkNotNull(bytes, "Argument must not be null");
        this.data = bytes;
    }

    public FetchableData(File file) {
        this.type = 1;
        Checks.checkNotNull(file, "Argument must not be null");
        this.data = file;
    }

    public FetchableData(Bitmap bitmap) {
        this.type = 2;
        this.data = bitmap;
    }

    @Override
    public final Class getDataClass() {
        int type = this.type;
        Object obj = this.data;
        switch (type) {
            case 0:
                return byte[].class;
            case 1:
                // Returns the object's runtime class, so a File subclass reports that subclass
                // rather than File.class.
                return ((File) obj).getClass();
            default:
                return Bitmap.class;
        }
    }

    @Override
    public final Object get() {
        int type = this.type;
        Object obj = this.data;
        switch (type) {
            case 0:
                return (byte[]) obj;
            case 1:
                return (File) obj;
            default:
                return (Bitmap) obj;
        }
    }

    @Override
    public final int getSize() {
        int type = this.type;
        Object obj = this.data;
        switch (type) {
            case 0:
                return ((byte[]) obj).length;
            case 1:
                // A file always counts as size 1, whatever its length on disk. A byte array
                // reports its length, so 1024 bytes gives 1024.
                return 1;
            default:
                return ImageUtil.getBitmapByteSize((Bitmap) obj);
        }
    }

    @Override
    public final void cleanup() {
        int type = this.type;
    }
}

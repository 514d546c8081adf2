/*
 * Chooses, by kind, the data class a wrapper factory reports and how an object is wrapped into a
 * DigestWriter. Kind 0 handles ByteBuffers, kind 1 wraps any object in a DefaultWrapper but
 * reports no data class, and any other kind handles ParcelFileDescriptors.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.nio.ByteBuffer;

public final class ObjectWrapperFactory implements WrapperFactory {
    public final int kind;

    public ObjectWrapperFactory(int kind) {
        this.kind = kind;
    }

    @Override // unnamed.WrapperFactory
    public final Class getDataClass() {
        switch (kind) {
            case 0:
                return ByteBuffer.class;
            case 1:
                // Kind 1 has no single data class, so asking for one always throws.
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }

    @Override // unnamed.WrapperFactory
    public final DigestWriter wrap(Object obj) {
        switch (kind) {
            case 0:
                // The cast throws ClassCastException when obj is not a ByteBuffer; the default
                // branch behaves the same way for ParcelFileDescriptor.
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                return new Factory2(byteBuffer, 14);
            case 1:
                return new DefaultWrapper(obj);
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                return new MultiAdapter(parcelFileDescriptor);
        }
    }
}

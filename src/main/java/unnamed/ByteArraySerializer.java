/*
 * Serializes byte arrays element by element for kotlinx.serialization. ByteArrayBox wraps a
 * finished array, and ByteArrayBuilder is the growable buffer used while decoding. Decoding starts
 * from toBuilder or an empty array and appends each decoded byte through readElement. Encoding
 * writes the first given number of bytes, each tagged with its index.
 */
package unnamed;

import kotlinx.serialization.KSerializer;

public final class ByteArraySerializer extends ArrayBuilderSerializer {

    public static final ByteArraySerializer INSTANCE = new ByteArraySerializer(ByteElementSerializer.INSTANCE);

    @Override
    public final int collectionSize(Object obj) {
        return ((ByteArrayBox) obj).bytes.length;
    }

    @Override
    public final void readElement(ElementDecoder decoder, int i, Object obj) {
        ByteArrayBuilder builder = (ByteArrayBuilder) obj;
        // Decodes the byte at index i through the inline decoder, then makes room before writing
        // it at position and advancing position by one.
        byte value = decoder.decodeInline(this.descriptor, i).decodeByte();
        ArrayBuilders.ensureRoom(builder);
        byte[] bArr = builder.buffer;
        int i2 = builder.position;
        builder.position = i2 + 1;
        bArr[i2] = value;
    }

    @Override
    public final Object toBuilder(Object obj) {
        byte[] bytes = ((ByteArrayBox) obj).bytes;
        ByteArrayBuilder builder = new ByteArrayBuilder();
        // The builder reuses the boxed array as its buffer, with position at its end, so later
        // reads append after the existing bytes.
        builder.buffer = bytes;
        builder.position = bytes.length;
        builder.ensureCapacity(10);
        return builder;
    }

    @Override
    public final Object emptyArray() {
        return new ByteArrayBox(new byte[0]);
    }

    @Override
    public final void writeContent(ElementEncoder encoder, Object obj, int i) {
        byte[] bytes = ((ByteArrayBox) obj).bytes;
        for (int i2 = 0; i2 < i; i2++) {
            encoder.encodeInline(this.descriptor, i2).encodeByte(bytes[i2]);
        }
    }

    public ByteArraySerializer(KSerializer serializer) {
        super(serializer);
    }
}

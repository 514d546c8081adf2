/*
 * Reads one sample size per readNextSampleSize call from a sample-size table in kinds 0 and 1. In
 * kind 2 it acts as a growable first-in, first-out queue of ints. The two reading kinds parse the
 * same header in their constructors. They differ only in the reader type that source is cast to.
 */
package unnamed;

// With kind 2 the fields back an int ring buffer: sampleCount is the head, fieldSize the tail,
// readIndex the size and cachedValue the index mask.
public final class SampleSizeReader implements SampleReader, SampleReader2 {
    public final int kind;
    public int cachedValue;
    public int fieldSize;
    public Object source;
    public int readIndex;
    public int sampleCount;

    /**
     * Skips 12 header bytes, takes the field size from the low byte of the next int and the sample
     * count from the int after it. The reader is left at the first size entry.
     */
    public SampleSizeReader(SampleSource stsd) {
        this.kind = 0;
        ByteReader data = stsd.data;
        this.source = data;
        data.skipBytes(12);
        this.fieldSize = data.readInt() & 255;
        this.sampleCount = data.readInt();
    }

    @Override
    public final int getFixedSampleSize() {
        switch (this.kind) {
            case 0:
                return -1;
            default:
                return -1;
        }
    }

    @Override
    public final int getSampleCount() {
        switch (this.kind) {
            case 0:
                return this.sampleCount;
            default:
                return this.sampleCount;
        }
    }

    @Override
    public final int readNextSampleSize() {
        switch (this.kind) {
            case 0:
                ByteReader data = (ByteReader) this.source;
                int i = this.fieldSize;
                // Fields of 8 or 16 bits are read whole. Any other size is read as 4-bit entries,
                // two per byte: even calls read a byte and return its high nibble, and odd calls
                // return the cached low nibble. So byte 0xA3 yields 10, then 3.
                return i == 8 ? data.readUnsignedByte() : i == 16 ? data.readUnsignedShort() : readIndex++ % 2 == 0 ? ((cachedValue = data.readUnsignedByte())  & 240) >> 4 : cachedValue & 15;
            default:
                LongByteReader data2 = (LongByteReader) this.source;
                int i2 = this.fieldSize;
                return i2 == 8 ? data2.readUnsignedByte() : i2 == 16 ? data2.readUnsignedShort() : readIndex++ % 2 == 0 ? ((cachedValue = data2.readUnsignedByte())  & 240) >> 4 : cachedValue & 15;
        }
    }

    public SampleSizeReader(ResultHolder atom2) {
        this.kind = 1;
        LongByteReader parsableByteArray2 = atom2.detail;
        this.source = parsableByteArray2;
        parsableByteArray2.skipBytes(12);
        this.fieldSize = parsableByteArray2.readInt() & 255;
        this.sampleCount = parsableByteArray2.readInt();
    }

    /**
     * Capacity starts at 16 and only ever doubles, so it stays a power of two and the mask works.
     * The tail starts at -1, so the first push lands at index 0.
     */
    public SampleSizeReader() {
        this.kind = 2;
        this.sampleCount = 0;
        this.fieldSize = -1;
        this.readIndex = 0;
        int[] buffer = new int[16];
        this.source = buffer;
        this.cachedValue = buffer.length - 1;
    }

    public void push(int v) {
        int size = this.readIndex;
        if (size == ((int[]) this.source).length) {
            // A full buffer doubles. If doubling goes negative, ArrayCapacity.overflow() is called
            // and the value is not stored.
            int newCapacity = size << 1;
            if (newCapacity < 0) {
                ArrayCapacity.overflow();
                return;
            }
            int[] grown = new int[newCapacity];
            int length = ((int[]) this.source).length;
            int head = this.sampleCount;
            // Unrolls the ring so the oldest element lands at index 0. With capacity 16 and head
            // 5, indices 5–15 move to 0–10 and 0–4 move to 11–15. Then the head is 0, the tail 15
            // and the mask 31.
            int headPart = length - head;
            System.arraycopy(this.source, head, grown, 0, headPart);
            System.arraycopy(this.source, 0, grown, headPart, head);
            this.sampleCount = 0;
            this.fieldSize = this.readIndex - 1;
            this.source = grown;
            this.cachedValue = newCapacity - 1;
        }
        // Advances the tail with wraparound before storing, e.g. tail 15 with mask 15 wraps to 0.
        int tail = (this.fieldSize + 1) & this.cachedValue;
        this.fieldSize = tail;
        ((int[]) this.source)[tail] = v;
        this.readIndex++;
    }

    public int pop() {
        int size = this.readIndex;
        // Takes from the head and advances it with the same mask. An empty buffer returns 0 and
        // leaves the queue fields unchanged.
        if (size != 0) {
            int head = this.sampleCount;
            int value = ((int[]) this.source)[head];
            this.sampleCount = (head + 1) & this.cachedValue;
            this.readIndex = size - 1;
            return value;
        }
        com.adjust.sdk.sig.r3.a();
        return 0;
    }
}

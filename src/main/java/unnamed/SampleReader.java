/*
 * Declares four int-returning operations on a SampleSource: two that skip and two that read into a
 * SampleBuffer.
 */
package unnamed;

public interface SampleReader {
    int skip(SampleSource source);

    int read(SampleSource source, SampleBuffer buffer);

    int skipBuffered(SampleSource source);

    int readBuffered(SampleSource source, SampleBuffer buffer);
}

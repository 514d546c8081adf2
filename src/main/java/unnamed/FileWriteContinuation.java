/*
 * Holds the suspended state of a fetch call. The fields carry values between resumptions, and
 * resuming stores the result, marks label, and re-enters source.fetch with this object.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

public final class FileWriteContinuation extends IntermediateCollector {
    public Fetcher fetcher;
    public File file;
    public FileOutputStream outputStream;
    public FileOutputStream otherOutputStream;
    public Object result;
    public int label;
    public final Fetcher source;

    public FileWriteContinuation(Fetcher source, IntermediateCollector intermediateCollector) {
        super(intermediateCollector);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit is set in label before re-entering fetch, which receives null as its first
        // argument and this continuation as its second.
        this.label |= Integer.MIN_VALUE;
        return this.source.fetch(null, this);
    }
}

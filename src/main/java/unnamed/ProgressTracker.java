/*
 * Accumulates byte progress and reports it, together with a percentage, to a listener.
 */
package unnamed;

public final class ProgressTracker implements ProgressCallback {
    public long bytesRead;
    public int countRead;
    public final ProgressListener listener;
    public final long totalBytes;
    public final int totalCount;

    public ProgressTracker(ProgressListener listener, long j, int i, long j2, int i2) {
        this.listener = listener;
        this.totalBytes = j;
        this.totalCount = i;
        this.bytesRead = j2;
        this.countRead = i2;
    }

    /**
     * Prefers bytes when the total is known (not -1) and nonzero, so 250 of 1000 gives 25.0.
     * Otherwise it falls back to item counts, and returns -1 when the total count is also 0.
     */
    public final float percentComplete() {
        long j = this.totalBytes;
        if (j != -1 && j != 0) {
            return (((float) this.bytesRead) * 100.0f) / ((float) j);
        }
        int i = this.totalCount;
        if (i == 0) {
            return -1.0f;
        }
        return (((float) this.countRead) * 100.0f) / ((float) i);
    }

    @Override
    public final void onProgress(long j, long j2, long j3) {
        // Only the third argument is used, added to the running byte count; countRead is not
        // changed here.
        long j4 = this.bytesRead + j3;
        this.bytesRead = j4;
        this.listener.onProgressUpdate(this.totalBytes, j4, percentComplete());
    }
}

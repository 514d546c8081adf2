/*
 * Pairs each mode with two flags: whether outgoing requests are compressed and whether incoming
 * responses are decompressed; All sets both flags.
 */
package unnamed;

public enum CompressionDirection{
    CompressRequest(true, false),
    DecompressResponse(false, true),
    All(true, true);

    public final boolean compressRequests;
    public final boolean decompressResponses;

    CompressionDirection(boolean compressRequests, boolean decompressResponses){
        this.compressRequests = compressRequests;
        this.decompressResponses = decompressResponses;
    }
}

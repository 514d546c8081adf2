// Stand-in for Google Play services' Block Store (see Blockstore.java).
package com.google.android.gms.auth.blockstore;

import com.google.android.gms.tasks.Task;

public interface BlockstoreClient {
    Task<RetrieveBytesResponse> retrieveBytes(RetrieveBytesRequest request);

    Task<Integer> storeBytes(StoreBytesData data);
}

// Stand-in for Google Play services' Block Store (Play services is not on this host): bytes are
// kept by key in the app's private storage, which here is also where a cloud backup would restore
// them from.
package com.google.android.gms.auth.blockstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class Blockstore {
    private Blockstore() {
    }

    public static BlockstoreClient getClient(Context context) {
        SharedPreferences store = context.getApplicationContext().getSharedPreferences("gms_blockstore", Context.MODE_PRIVATE);
        return new BlockstoreClient() {
            @Override
            public Task<RetrieveBytesResponse> retrieveBytes(RetrieveBytesRequest request) {
                Map<String, RetrieveBytesResponse.BlockstoreData> found = new HashMap<>();
                for (String key : request.getKeys()) {
                    String value = store.getString(key, null);
                    if (value != null) found.put(key, new RetrieveBytesResponse.BlockstoreData(Base64.decode(value, Base64.NO_WRAP)));
                }
                return Tasks.forResult(new RetrieveBytesResponse(found));
            }

            @Override
            public Task<Integer> storeBytes(StoreBytesData data) {
                store.edit().putString(data.getKey(), Base64.encodeToString(data.getBytes(), Base64.NO_WRAP)).apply();
                return Tasks.forResult(data.getBytes().length);
            }
        };
    }
}

// Stand-in for Google Play services' app set ID (Play services is not on this host): the app's
// app set ID is a random UUID made on first use and kept in the app's private storage.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class AppSet {
    private AppSet() {
    }

    public static AppSetIdClient getClient(Context context) {
        Context app = context.getApplicationContext();
        return () -> {
            synchronized (AppSet.class) {
                SharedPreferences store = app.getSharedPreferences("gms_app_set_id", Context.MODE_PRIVATE);
                String id = store.getString("id", null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    store.edit().putString("id", id).apply();
                }
                return Tasks.forResult(new AppSetIdInfo(id));
            }
        };
    }
}

// Stand-in for Google Play services (not on this host): a call's result, waited for with await.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract R await();
}

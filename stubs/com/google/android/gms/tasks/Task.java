// Stand-in for Google Play services' Tasks API (Play services is not on this host): a task is made
// finished with its result (Tasks.forResult), so a success listener added to it is called at once.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnCanceledListener(OnCanceledListener listener);
}

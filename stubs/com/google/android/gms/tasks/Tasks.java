// Stand-in for Google Play services' Tasks API (see Task.java): finished tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Finished<>(result);
    }

    /** A task that has succeeded: success listeners get the result, the others are never called. */
    private static final class Finished<TResult> extends Task<TResult> {
        private final TResult result;

        Finished(TResult result) {
            this.result = result;
        }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            listener.onSuccess(result);
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return this;
        }

        @Override
        public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
            return this;
        }
    }
}

// Stand-in for com.google.android.gms.tasks.Task (Play services): the already-finished result of
// an in-process call, so every listener runs at once when it is added.
package com.google.android.gms.tasks;

import java.util.Objects;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that succeeded with this result. */
    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }

    /** A task that failed with this exception. */
    public static <T> Task<T> forException(Exception e) {
        return new Task<T>(null, Objects.requireNonNull(e));
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /** The result; throws (wrapping the cause) when the task failed, as the real one does. */
    public TResult getResult() {
        // The real Task throws RuntimeExecutionException, a RuntimeException subclass, rather than
        // a plain RuntimeException.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (exception == null) listener.onSuccess(result);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) listener.onFailure(exception);
        return this;
    }
}

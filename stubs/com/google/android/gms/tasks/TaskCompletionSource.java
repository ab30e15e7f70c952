// Stand-in for Google Play services Tasks: the producer side of a Task.
package com.google.android.gms.tasks;

/**
 * Lacks the real class's trySetResult and trySetException.
 */
public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public TaskCompletionSource() {
    }

    public TaskCompletionSource(CancellationToken token) {
        token.onCanceled(() -> task.trySet(null, null, true));
    }

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.trySet(result, null, false)) throw new IllegalStateException("Task is already complete");
    }

    public void setException(Exception e) {
        if (!task.trySet(null, e, false)) throw new IllegalStateException("Task is already complete");
    }
}

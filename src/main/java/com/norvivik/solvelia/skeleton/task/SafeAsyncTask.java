package com.norvivik.solvelia.skeleton.task;

/**
 * A common SafeAsyncTask that keeps its outcome and tells a lifecycle listener when it starts and
 * stops. Subclasses that override onStart, onSuccess, onException or onCancel call super.
 */
public abstract class SafeAsyncTask<Params, Progress, Result>
        extends com.norvivik.solvelia.common.task.SafeAsyncTask<Params, Progress, Result>
        implements Tasks.SafeTask<Result> {

    private Tasks.LifecycleListener lifecycleListener;
    private boolean running;
    private boolean finished;
    private Result result;
    private Exception exception;

    public void setLifecycleListener(Tasks.LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override public boolean isRunning() {
        return running;
    }

    @Override public boolean hasResultOrException() {
        return finished;
    }

    @Override public Exception getException() {
        return exception;
    }

    @Override public Result getResult() {
        return result;
    }

    @Override protected void onStart() {
        running = true;
        if (lifecycleListener != null) {
            lifecycleListener.onStarted(this);
        }
    }

    @Override protected void onSuccess(Result result) {
        this.result = result;
        stopped(true);
    }

    @Override protected void onException(Exception exception) {
        super.onException(exception);
        this.exception = exception;
        stopped(true);
    }

    @Override protected void onCancel() {
        stopped(false);
    }

    private void stopped(boolean finished) {
        running = false;
        this.finished = finished;
        if (lifecycleListener != null) {
            lifecycleListener.onStopped(this);
        }
    }
}

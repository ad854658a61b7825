package com.norvivik.solvelia.common.task.compat;

/**
 * The platform AsyncTask with one way to run on the shared thread pool on every API level, where
 * execute() runs tasks one after another.
 */
public abstract class AsyncTask<Params, Progress, Result>
        extends android.os.AsyncTask<Params, Progress, Result> {

    /**
     * Runs this task on the shared thread pool, beside other tasks.
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnDefaultThreadPool(Params... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        return this;
    }
}

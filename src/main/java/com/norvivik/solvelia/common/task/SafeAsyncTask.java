package com.norvivik.solvelia.common.task;

import com.norvivik.solvelia.common.task.compat.AsyncTask;

import timber.log.Timber;

/**
 * An AsyncTask whose background work may throw. On the main thread it calls onStart before the
 * work, then exactly one of onSuccess (the work returned), onException (it threw) or onCancel (the
 * task was cancelled).
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Exception exception;

    /**
     * The background work.
     */
    protected abstract Result doTask(Params... params) throws Exception;

    @Override protected final void onPreExecute() {
        onStart();
    }

    @SafeVarargs
    @Override protected final Result doInBackground(Params... params) {
        try {
            return doTask(params);
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override protected final void onPostExecute(Result result) {
        if (exception != null) {
            onException(exception);
        } else {
            onSuccess(result);
        }
    }

    @Override protected final void onCancelled() {
        onCancel();
    }

    /** Called on the main thread before doTask. */
    protected void onStart() {
    }

    /** Called on the main thread with what doTask returned. */
    protected void onSuccess(Result result) {
    }

    /** Called on the main thread with what doTask threw. */
    protected void onException(Exception exception) {
        Timber.d(exception, "Exception in task");
    }

    /** Called on the main thread when the task was cancelled, instead of onSuccess or onException. */
    protected void onCancel() {
    }
}

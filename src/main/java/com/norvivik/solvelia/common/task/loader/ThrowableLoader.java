package com.norvivik.solvelia.common.task.loader;

import android.content.Context;

import timber.log.Timber;

/**
 * loadInBackground never throws. A failure returns the fallback data and records the exception.
 */
public abstract class ThrowableLoader<D> extends AsyncLoader<D> {
    private final D data;
    private Exception exception;

    /**
     * Create a loader that loads the data item and provides the exception so
     * that your implementation can determine if the load succeeded or not.
     *
     * @param context context
     * @param data data returned when loading fails
     */
    public ThrowableLoader(Context context, D data) {
        super(context);
        this.data = data;
    }

    /**
     * Load data.
     *
     * @return the loaded data, or the default data if loading failed
     */
    @Override public D loadInBackground() {
        // Reset, so a failure from an earlier load does not outlive a later successful one.
        exception = null;
        D result;
        try {
            result = loadData();
        } catch (Exception e) {
            Timber.d(e, "Exception loading data");
            exception = e;
            // The fallback may look like a real result, so callers detect failure only through
            // getException.
            result = data;
        }
        return result;
    }

    /**
     * Return the Exception that occurred during the load, if any.
     *
     * @return the exception, or null if none occurred
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Clear the exception that occurred during the load, if any, from this
     * loader.
     *
     * @return the exception, or null if none occurred
     */
    public Exception clearException() {
        // Returns and clears in one step, so the same failure is handled once.
        Exception throwable = exception;
        exception = null;
        return throwable;
    }

    /**
     * Load data
     *
     * @return D
     * @throws Exception if loading fails
     */
    public abstract D loadData() throws Exception;
}

/*
 * Runs a Callable as a SafeAsyncTask: doTask ignores its parameters and returns the callable's
 * result, letting any exception it throws reach SafeAsyncTask's handling.
 */
package com.norvivik.solvelia.guide.task;

import com.norvivik.solvelia.skeleton.task.SafeAsyncTask;

import java.util.concurrent.Callable;

public class CallableTask<Progress, Result> extends SafeAsyncTask<Void, Progress, Result> {
    protected final Callable<Result> callable;

    public CallableTask(Callable<Result> interactor) {
        // Rejecting null here means doTask never calls through a null callable.
        if (interactor == null) {
            throw new NullPointerException("interactor is null");
        }
        this.callable = interactor;
    }

    @Override protected Result doTask(Void... params) throws Exception {
        return callable.call();
    }
}

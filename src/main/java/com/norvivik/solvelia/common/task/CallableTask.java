/*
 * Adapts a non-null Callable to SafeAsyncTask: doTask returns the Callable's value, and any
 * exception it throws passes out of doTask.
 */
package com.norvivik.solvelia.common.task;

import java.util.concurrent.Callable;

public class CallableTask<Progress, Result>
    extends SafeAsyncTask<Void, Progress, Result> {
  protected final Callable<Result> callable;

  public CallableTask(Callable<Result> interactor) {
    if (interactor == null) {
      throw new NullPointerException("interactor is null");
    }
    this.callable = interactor;
  }

  @Override protected Result doTask(Void... params) throws Exception {
    return callable.call();
  }
}

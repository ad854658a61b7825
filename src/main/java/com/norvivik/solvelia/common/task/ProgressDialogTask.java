/*
 * Base task that shows an indeterminate ProgressDialogFragment through the given FragmentManager
 * and tag. It hides the dialog after the parent's handler runs when the task succeeds, fails or is
 * cancelled. Only one dialog is tracked at a time, because each show first dismisses the previous
 * one.
 */
package com.norvivik.solvelia.common.task;

import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;

import com.norvivik.solvelia.common.app.ProgressDialogFragment;

import timber.log.Timber;

public abstract class ProgressDialogTask<Params, Progress, Result>
    extends SafeAsyncTask<Params, Progress, Result> {
  protected final FragmentManager fragmentManager;
  protected final String tag;
  /**
   * Null when no dialog is shown, including after a show that failed.
   */
  protected ProgressDialogFragment progress;

  public ProgressDialogTask(FragmentManager fragmentManager, String tag) {
    super();
    this.fragmentManager = fragmentManager;
    this.tag = tag;
  }

  protected void dismissProgress() {
    if (progress != null) {
      // A fragment that is not attached to a manager is skipped, but the reference is still
      // cleared.
      if (progress.getFragmentManager() != null) {
        progress.dismissAllowingStateLoss();
      }
    }
    progress = null;
  }

  protected void showIndeterminate(CharSequence message) {
    dismissProgress();

    progress = ProgressDialogFragment.newInstance(message);
    try {
      progress.show(fragmentManager, tag);
    } catch (IllegalStateException e) {
      Timber.d(e, "Cannot show progress dialog fragment");
      progress = null;
    }
  }

  protected void showIndeterminate(@StringRes int messageId) {
    dismissProgress();

    progress = ProgressDialogFragment.newInstance(messageId);
    try {
      progress.show(fragmentManager, tag);
    } catch (IllegalStateException e) {
      Timber.d(e, "Cannot show progress dialog fragment");
      progress = null;
    }
  }

  @Override protected void onCancel() {
    super.onCancel();
    dismissProgress();
  }

  @Override protected void onException(Exception exception) {
    super.onException(exception);
    dismissProgress();
  }

  @Override protected void onSuccess(Result result) {
    super.onSuccess(result);
    dismissProgress();
  }
}

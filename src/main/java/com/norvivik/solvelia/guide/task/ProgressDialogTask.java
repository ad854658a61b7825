package com.norvivik.solvelia.guide.task;

import android.support.v4.app.FragmentManager;

import com.norvivik.solvelia.guide.ui.ProgressDialogFragment;
import com.norvivik.solvelia.skeleton.task.SafeAsyncTask;

import timber.log.Timber;

/**
 * A {@link SafeAsyncTask} that shows an indeterminate progress dialog fragment
 * and dismisses it when the task succeeds, fails or is cancelled.
 *
 * @param <Params>   the type of the parameters passed to this task
 * @param <Progress> the type of the progress units published by this task
 * @param <Result>   the return type of the task
 */
public abstract class ProgressDialogTask<Params, Progress, Result> extends SafeAsyncTask<Params, Progress, Result> {
    protected final FragmentManager fragmentManager;
    protected final String tag;

    protected ProgressDialogFragment progress;

    public ProgressDialogTask(FragmentManager fragmentManager, String tag) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
    }

    /**
     * A dialog with no fragment manager is not attached, so it is not dismissed. Allowing state
     * loss lets dismissal work after state is saved.
     */
    protected void dismissProgress() {
        if (progress != null && progress.getFragmentManager() != null) {
            progress.dismissAllowingStateLoss();
        }
        progress = null;
    }

    protected void showIndeterminate(CharSequence message) {
        // Any earlier dialog is dismissed first, so at most one is tracked.
        dismissProgress();
        progress = ProgressDialogFragment.newInstance(message);
        try {
            progress.show(fragmentManager, tag);
        } catch (IllegalStateException e) {
            Timber.d(e, "Cannot show progress dialog fragment");
            progress = null;
        }
    }

    protected void showIndeterminate(int stringId) {
        dismissProgress();
        progress = ProgressDialogFragment.newInstance(stringId);
        try {
            progress.show(fragmentManager, tag);
        } catch (IllegalStateException e) {
            Timber.d(e, "Cannot show progress dialog fragment");
            progress = null;
        }
    }

    /**
     * Every terminal callback dismisses the dialog after the superclass handling.
     */
    @Override
    protected void onCancel() {
        super.onCancel();
        dismissProgress();
    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        dismissProgress();
    }

    @Override
    protected void onSuccess(Result result) {
        super.onSuccess(result);
        dismissProgress();
    }
}

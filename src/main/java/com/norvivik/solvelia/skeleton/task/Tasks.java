package com.norvivik.solvelia.skeleton.task;

/**
 * The state a background task reports, and the listener told when it starts and stops.
 */
public final class Tasks {

    private Tasks() {
    }

    public interface SafeTask<T> {
        boolean isRunning();

        /** True once the task has finished with a result or an exception. */
        boolean hasResultOrException();

        Exception getException();

        T getResult();
    }

    public interface LifecycleListener {
        void onStarted(SafeTask task);

        void onStopped(SafeTask task);
    }
}

/*
 * Drives paged loading of a resource list in the background, keeping one Pager that accumulates
 * pages and at most one Task that fetches the next page into it. loadFirstPage installs a fresh
 * Pager and starts the first task; loadNextPage and retry start follow-up tasks on that pager.
 * Each Task reports start and stop through a shared lifecycle listener, and on stop the outcome
 * goes to the optional LifecycleListener as a page-changed event plus start and stop callbacks.
 * Status queries read the current task, so cancel, which drops it, resets them.
 */
package com.norvivik.solvelia.guide.task;

import com.norvivik.solvelia.guide.data.DataException;
import com.norvivik.solvelia.guide.data.PageCallable;
import com.norvivik.solvelia.guide.data.ResourcePage;
import com.norvivik.solvelia.guide.data.ResourcePager;
import com.norvivik.solvelia.skeleton.task.SafeAsyncTask;
import com.norvivik.solvelia.skeleton.task.Tasks;

import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class PageTask<E> implements Tasks.SafeTask<Collection<E>> {
    /**
     * Starts with no first-page callable, so hasFirst is false and loadNextPage reports OTHER
     * until loadFirstPage installs a real pager.
     */
    private Pager<E> pager = new Pager<E>(null);

    private PageTask<E>.Task task;
    private LifecycleListener<E> listener;

    /**
     * Attached to every Task created here, which is why the casts to PageTask<E>.Task hold; it
     * forwards each task's start and stop to this object's callbacks.
     */
    private final Tasks.LifecycleListener lifecycleListener = new Tasks.LifecycleListener() {
        @Override public void onStarted(Tasks.SafeTask task) {
            PageTask.this.onStarted((PageTask<E>.Task) task);
        }

        @Override public void onStopped(Tasks.SafeTask task) {
            PageTask.this.onStopped((PageTask<E>.Task) task);
        }
    };

    /**
     * Sets LifecycleListener.
     *
     * @param listener Listener.
     */
    public void setLifecycleListener(LifecycleListener<E> listener) {
        this.listener = listener;
    }

    @Override public boolean isRunning() {
        return task != null && task.isRunning();
    }

    @Override public boolean hasResultOrException() {
        return task != null && task.hasResultOrException();
    }

    public boolean hasException() {
        return getException() != null;
    }

    @Override public Exception getException() {
        return task != null ? task.getException() : null;
    }

    @Override public Collection<E> getResult() {
        // Returns only the resources added by the current task, not everything the pager holds;
        // null when there is no task or it produced no result.
        return task != null && task.getResult() != null ? task.getResources() : null;
    }

    /**
     * Checks already has loaded resources data.
     *
     * @return True if has resources data False otherwise.
     */
    public boolean hasLoadedResources() {
        return pager.hasLoadedResources();
    }

    /**
     * Gets loaded resources
     *
     * @return Loaded resource List.
     */
    public Collection<E> getLoadedResources() {
        return pager.getResources();
    }

    //-----------------------------------------------------------------------------
    //  First loading
    //-----------------------------------------------------------------------------

    /**
     * Whether is first page.
     *
     * @return True if first page otherwise false.
     */
    public boolean isFirstPage() {
        // Also true when no task exists, including right after cancel clears it.
        return task == null || task.isFirst;
    }

    public boolean isLoadingFirstPage() {
        return isRunning() && isFirstPage();
    }

    /**
     * Starts loading first resource page.
     *
     * @param interactor Callable to load first page.
     */
    public void loadFirstPage(PageCallable<E> interactor) {
        Timber.v("loadFirstPage");

        // Drops any running task. A fresh pager replaces the old one, so previously loaded
        // resources are discarded.
        cancel(true);
        pager = new Pager<E>(interactor);

        // The pager must be replaced before this Task is built, because each Task captures the
        // pager current at its construction.
        task = new Task(true);
        task.executeOnDefaultThreadPool();
    }

    //-----------------------------------------------------------------------------
    //  Loading next page
    //-----------------------------------------------------------------------------

    public boolean hasNextPage() {
        return pager.hasMore();
    }

    public boolean isLoadingNextPage() {
        return isRunning() && !isFirstPage();
    }

    /**
     * Checks in order: no task or no first callable gives OTHER, a running task reports which page
     * it loads, an exhausted pager gives NO_NEXT, a failed next-page task is retried, and
     * otherwise a new next-page task replaces the finished one.
     */
    public LoadState loadNextPage() {
        LoadState state;
        if (task == null) {
            state = LoadState.OTHER;
        } else if (task.isRunning()) {
            state = task.isFirst ? LoadState.LOADING_FIRST : LoadState.LOADING_NEXT;
        } else if (!pager.hasFirst()) {
            state = LoadState.OTHER;
        } else if (!pager.hasMore()) {
            state = LoadState.NO_NEXT;
        } else if (task.getResult() == null && !task.isFirst) {
            Timber.v("Retry loading next");
            retry();
            state = LoadState.LOADING_NEXT;
        } else {
            Timber.v("loadNextPage");

            cancel(true);

            task = new Task(false);
            task.executeOnDefaultThreadPool();

            state = LoadState.LOADING_NEXT;
        }
        return state;
    }

    //-----------------------------------------------------------------------------
    //  Unified load task
    //-----------------------------------------------------------------------------

    public boolean isFailedToLoad() {
        return task != null && task.hasResultOrException() && task.getResult() == null;
    }

    public boolean isFailedToLoadNextPage() {
        return isFailedToLoad() && !isFirstPage();
    }

    /**
     * Acts only after a load finished without a result; the replacement is built before cancel
     * clears the field, so it keeps the same isFirst flag and pager.
     */
    public void retry() {
        if (isFailedToLoad()) {
            Timber.v("retry");
            PageTask<E>.Task retryTask = task.recreate();
            cancel(true);
            task = retryTask;
            task.executeOnDefaultThreadPool();
        }
    }

    /**
     * Clears the task field whether or not cancellation succeeds, so afterwards every status query
     * reports no task; returns true when there was nothing to cancel.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancel;
        if (task != null) {
            cancel = task.cancel(mayInterruptIfRunning);
            task = null;
        } else {
            cancel = true;
        }
        return cancel;
    }

    //-----------------------------------------------------------------------------
    //  Callbacks
    //-----------------------------------------------------------------------------

    private void onStarted(PageTask<E>.Task task) {
        if (listener != null) {
            listener.onStarted(this);
        }
    }

    /**
     * Page changes are reported before onStopped, so a listener sees the new items before the stop
     * notification.
     */
    private void onStopped(PageTask<E>.Task task) {
        storeResources(task);

        if (listener != null) {
            listener.onStopped(this);
        }
    }

    /**
     * Nothing is reported when the result is null or no listener is set.
     */
    private void storeResources(PageTask<E>.Task task) {
        int[] result = task.getResult();
        if (result != null && listener != null) {
            listener.onPageChanged(this, result[0], result[1], result[2]);
        }
    }

    /**
     * A task that loads a resource page.
     */
    public class Task extends SafeAsyncTask<Void, Void, int[]> {
        /**
         * Captured at construction, so a task keeps using its own pager even if loadFirstPage
         * later installs a new one.
         */
        private final Pager<E> pager = PageTask.this.pager;
        private List<E> resources;
        private boolean isFirst;

        public Task(boolean isFirst) {
            setLifecycleListener(PageTask.this.lifecycleListener);
            this.isFirst = isFirst;
        }

        public PageTask<E>.Task recreate() {
            return new Task(isFirst);
        }

        public List<E> getResources() {
            return resources;
        }

        /**
         * Returns int[]{int start, int first, int count}
         */
        @Override protected int[] doTask(Void... params) throws Exception {
            // Advances the pager by one page, then takes the items from the change start to the
            // end of the list; with 30 items and a change starting at 20, resources holds items 20
            // to 29 and the result is {20, 0, count}.
            pager.next();
            ResourcePager.Changed changed = pager.getLastChanged();
            resources = pager.getResources().subList(changed.start(), pager.size());
            return new int[] { changed.start(), 0, changed.count() };
        }
    }

    /**
     * A pager class fetches resources from data layer.
     *
     * @param <E> type of collection object
     */
    public static class Pager<E> extends ResourcePager<E> {
        private PageCallable<E> first;

        public Pager(PageCallable<E> callable) {
            first = callable;
        }

        @Override
        protected ResourcePage<E> first() throws DataException {
            return first.call();
        }

        public void setFirst(PageCallable<E> callable) {
            reset();
            first = callable;
        }

        public boolean hasFirst() {
            return first != null;
        }
    }

    /**
     * A PageTask listener receives notification of its lifecycle events.
     *
     * @param <E> type of collection object
     */
    public interface LifecycleListener<E> extends Tasks.LifecycleListener {
        /**
         * start is the index of the first new item, first is always 0 as sent by Task, and count
         * is the size of the change.
         */
        void onPageChanged(PageTask<E> task, int start, int first, int count);
    }

    public enum LoadState {
        LOADING_FIRST, LOADING_NEXT, NO_NEXT, OTHER;
    }
}

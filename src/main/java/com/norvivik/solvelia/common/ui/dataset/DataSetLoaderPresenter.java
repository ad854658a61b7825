package com.norvivik.solvelia.common.ui.dataset;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.norvivik.solvelia.common.data.DataSet;
import com.norvivik.solvelia.common.data.PageCallable;
import com.norvivik.solvelia.common.data.ResourcePage;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Loads the pages of a data set through a loader (one page at a time, under one loader id) and
 * shows each step on the UI controller it was given. The loaded pages outlive the UI: a new UI
 * taken after the old one was dropped shows them at once.
 *
 * <p>load(callable) starts the first page of a data set only once; to load another data set call
 * reset() first. reload() loads the first page again, loadMore() the page after the last loaded one.
 */
public class DataSetLoaderPresenter<E> implements DataSetPresenter<E> {

    private final int loaderId;

    private Context context;
    private LoaderManager loaderManager;
    private DataSetUiController<E> ui;

    private PageCallable<E> first;
    private final List<E> resources = new ArrayList<>();
    private ResourcePage<E> currentPage;

    /** The load that waits for a UI to start on. */
    private DataSetLoadAction pendingAction;
    private PageCallable<E> pendingCallable;

    /** The load that runs; results of any other loader are dropped. */
    private DataSetLoadAction runningAction;
    private PageCallable<E> runningCallable;
    private Loader<ResourcePage<E>> runningLoader;

    public DataSetLoaderPresenter(int loaderId) {
        this.loaderId = loaderId;
    }

    public void onTakeUi(FragmentActivity activity, LoaderManager loaderManager, DataSetUiController<E> ui) {
        this.context = activity.getApplicationContext();
        this.loaderManager = loaderManager;
        this.ui = ui;
        if (pendingAction != null) {
            DataSetLoadAction action = pendingAction;
            PageCallable<E> callable = pendingCallable;
            pendingAction = null;
            pendingCallable = null;
            start(action, callable);
        } else if (currentPage != null) {
            ui.showLoadResult(DataSetLoadAction.LOAD, dataSet());
        }
    }

    /** Called when the screen comes to the front. */
    public void onResume() {
    }

    /** Called when the screen leaves the front. */
    public void onPause() {
    }

    /**
     * Forgets the UI. A running load is stopped and starts again on the next UI taken.
     */
    public void onDropUi() {
        if (runningAction != null) {
            pendingAction = runningAction;
            pendingCallable = runningCallable;
            stopRunningLoad();
        }
        ui = null;
        loaderManager = null;
    }

    @Override public void load(@NonNull PageCallable<E> callable) {
        if (first != null) {
            return;
        }
        first = callable;
        start(DataSetLoadAction.LOAD, callable);
    }

    @Override public void loadMore() {
        if (runningAction == null && pendingAction == null && currentPage != null && currentPage.hasNext()) {
            start(DataSetLoadAction.LOAD_MORE, currentPage.next());
        }
    }

    @Override public void reload() {
        if (first != null) {
            start(currentPage == null ? DataSetLoadAction.LOAD : DataSetLoadAction.RELOAD, first);
        }
    }

    @Override public void reset() {
        stopRunningLoad();
        pendingAction = null;
        pendingCallable = null;
        first = null;
        resources.clear();
        currentPage = null;
        if (ui != null) {
            ui.reset();
        }
    }

    /**
     * Loads one page; runs off the main thread. Subclasses may check what the page needs first
     * and throw when it is missing.
     */
    protected ResourcePage<E> loadPage(DataSetLoadAction action, PageCallable<E> callable) throws Exception {
        return callable.call();
    }

    /** Called on the main thread when a page load starts. */
    protected void onLoadStarted(DataSetLoadAction action) {
    }

    /** Called on the main thread when a page load ends, with its error or null. */
    protected void onLoadFinished(DataSetLoadAction action, @Nullable Exception error) {
    }

    private void start(DataSetLoadAction action, PageCallable<E> callable) {
        if (ui == null || loaderManager == null) {
            pendingAction = action;
            pendingCallable = callable;
            return;
        }
        runningAction = action;
        runningCallable = callable;
        onLoadStarted(action);
        ui.showLoading(action);
        loaderManager.restartLoader(loaderId, null, callbacks);
    }

    private void stopRunningLoad() {
        if (runningLoader != null && loaderManager != null) {
            loaderManager.destroyLoader(loaderId);
        }
        runningLoader = null;
        runningAction = null;
        runningCallable = null;
    }

    private DataSet<E> dataSet() {
        final ResourcePage<E> page = currentPage;
        final List<E> loaded = Collections.unmodifiableList(new ArrayList<>(resources));
        return new DataSet<E>() {
            @Override public ResourcePage<E> currentPage() {
                return page;
            }

            @Override public Collection<E> loadedResources() {
                return loaded;
            }
        };
    }

    private final LoaderManager.LoaderCallbacks<ResourcePage<E>> callbacks =
            new LoaderManager.LoaderCallbacks<ResourcePage<E>>() {
        @NonNull @Override public Loader<ResourcePage<E>> onCreateLoader(int id, @Nullable Bundle args) {
            final DataSetLoadAction action = runningAction;
            final PageCallable<E> callable = runningCallable;
            // A failed load gives this empty page, so the loader keeps a result and does not load
            // again when the screen restarts.
            runningLoader = new ThrowableLoader<ResourcePage<E>>(context, new ResourcePage<E>(null, null)) {
                @Override public ResourcePage<E> loadData() throws Exception {
                    return loadPage(action, callable);
                }
            };
            return runningLoader;
        }

        @Override public void onLoadFinished(@NonNull Loader<ResourcePage<E>> loader, ResourcePage<E> page) {
            if (loader != runningLoader) {
                return;
            }
            DataSetLoadAction action = runningAction;
            Exception error = ((ThrowableLoader<ResourcePage<E>>) loader).clearException();
            runningLoader = null;
            runningAction = null;
            runningCallable = null;
            if (error == null) {
                if (action != DataSetLoadAction.LOAD_MORE) {
                    resources.clear();
                }
                resources.addAll(page.resources());
                currentPage = page;
            }
            DataSetLoaderPresenter.this.onLoadFinished(action, error);
            if (ui == null) {
                return;
            }
            if (error != null) {
                ui.showLoadError(action, error);
            } else {
                ui.showLoadResult(action, dataSet());
            }
        }

        @Override public void onLoaderReset(@NonNull Loader<ResourcePage<E>> loader) {
        }
    };
}

/*
 * Abstract fragment that loads a List<E> through the support LoaderManager under the single id
 * LOAD_ITEMS and shows it in a RecyclerView with a LinearLayoutManager and a subclass-built
 * RecyclerAdapter. onCreateView finds the views and sets the layout manager, onViewCreated wires
 * both swipe layouts and installs the adapter, and onActivityCreated starts the first load via
 * initLoader. Refreshes from either swipe layout, tryRefresh, refresh() or refreshWithProgress go
 * through refresh(Bundle) to restartLoader with flag bundles also reported to an optional
 * LoadListener. onLoadFinished stores the list, hands it with the loader to the adapter and calls
 * setRecyclerShown to switch among the loading, list and empty views.
 */
package com.norvivik.solvelia.guide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.guide.widget.LoadListener;
import com.norvivik.solvelia.guide.widget.RecyclerAdapter;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.guide.widget.ViewFinder;
import com.norvivik.solvelia.guide.widget.ViewUtils;

import java.util.Collections;
import java.util.List;

/**
 * Subclasses must supply createAdapter and may override getLayoutRes, createLinearLayoutManager,
 * configureRecycler, onSwipeRefreshPrepared and getErrorMessage.
 */
public abstract class ItemRecyclerFragment<E> extends Fragment
        implements LoaderManager.LoaderCallbacks<List<E>>, SwipeRefreshLayout.OnRefreshListener {

    private static final String FORCE_REFRESH = "forceRefresh";

    private static final String RELOAD_DATA_SOURCE = "reloadDataSource";

    /**
     * A null bundle gives false, as with the initial initLoader call and refresh(), so those loads
     * count as non-forced.
     */
    protected static boolean isForceRefresh(Bundle args) {
        return args != null && args.getBoolean(FORCE_REFRESH, false);
    }

    protected static boolean isReloadDataSource(Bundle args) {
        return args != null && args.getBoolean(RELOAD_DATA_SOURCE, false);
    }

    /**
     * Only loader id used here, so each restart replaces the same loader.
     */
    protected static final int LOAD_ITEMS = 0;
    protected TextView emptyView;
    protected LinearLayout loading;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected SwipeRefreshLayout swipeLayout;
    protected SwipeRefreshLayout swipeLayoutEmpty;
    /**
     * Starts empty so isEmpty() is true before any load; onLoadFinished swaps in the loader's
     * list.
     */
    protected List<E> items = Collections.emptyList();
    /**
     * True while the list or empty view is shown instead of the loading view; it decides which
     * branch setRecyclerShown takes.
     */
    protected boolean recyclerShown;

    protected abstract RecyclerAdapter<E> createAdapter(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout from getLayoutRes must contain swipe_refresh, swipe_refresh_empty, recycler,
        // android.R.id.empty and loading, since each is cast and used below.
        View view = inflater.inflate(getLayoutRes(), container, false);
        swipeLayout = (SwipeRefreshLayout) ViewFinder.findView(view, R.id.swipe_refresh);
        swipeLayoutEmpty = (SwipeRefreshLayout) ViewFinder.findView(view, R.id.swipe_refresh_empty);
        recyclerView = (RecyclerView) ViewFinder.findView(view, R.id.recycler);
        emptyView = (TextView) ViewFinder.findView(view, android.R.id.empty);
        loading = (LinearLayout) ViewFinder.findView(view, R.id.loading);
        // The layout manager is created here, before onViewCreated, because isSwipeRefreshEnabled
        // reads it when onViewCreated calls updateSwipeRefreshLayoutEnabled.
        layoutManager = createLinearLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The global layout listener fires on every layout pass; the prepared flag limits
        // onSwipeRefreshPrepared to the first pass for this view.
        swipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean prepared;

            @Override
            public void onGlobalLayout() {
                if (!prepared) {
                    prepared = true;
                    onSwipeRefreshPrepared();
                }
            }
        });
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.dg_swipe_refresh_colors));
        swipeLayoutEmpty.setOnRefreshListener(this);
        swipeLayoutEmpty.setColorSchemeColors(getResources().getIntArray(R.array.dg_swipe_refresh_colors));
        // swipeRefreshEnabled starts false, so both layouts start disabled until
        // enableSwipeRefreshing is called.
        updateSwipeRefreshLayoutEnabled();
        configureRecycler(getActivity(), recyclerView);
        setEmptyText(R.string.dg_empty);
        // super.onViewCreated runs last, after all views are wired and the adapter is installed.
        super.onViewCreated(view, savedInstanceState);
    }

    protected void configureRecycler(Activity activity, RecyclerView recyclerView) {
        // Adapter is built with an inflater from the activity, so getActivity() must be non-null
        // here.
        recyclerView.setAdapter(createAdapter(LayoutInflater.from(getActivity())));
    }

    protected RecyclerAdapter<E> getRecyclerAdapter() {
        // Unchecked cast; it assumes the installed adapter is a RecyclerAdapter<E> from
        // createAdapter or setRecyclerAdapter.
        return recyclerView != null ? (RecyclerAdapter<E>) recyclerView.getAdapter() : null;
    }

    protected ItemRecyclerFragment<E> notifyDataSetChanged() {
        RecyclerAdapter<E> adapter = getRecyclerAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    protected ItemRecyclerFragment<E> setRecyclerAdapter(RecyclerAdapter<E> adapter) {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If items are already held from an earlier load, show them immediately without animation.
        if (!isEmpty()) {
            setRecyclerShown(true, false);
        }
        // The initial request is reported with both flags true.
        if (loadListener != null) {
            loadListener.onLoadRequested(true, true);
        }
        loadInitResources();
    }

    /**
     * Guards refresh, onLoadFinished and setRecyclerShown so late callbacks without an activity or
     * view are ignored.
     */
    protected boolean isUsable() {
        return getActivity() != null && getView() != null;
    }

    /**
     * Empty hook called once after the first layout of the swipe layout, for subclasses that need
     * its measured state.
     */
    protected void onSwipeRefreshPrepared() {
    }

    protected void loadInitResources() {
        if (loadListener != null) {
            loadListener.onLoadStarted(true, true);
        }
        // With null args, initLoader reuses an existing loader for this id and redelivers its last
        // result.
        getLoaderManager().initLoader(LOAD_ITEMS, null, this);
    }

    protected int getLayoutRes() {
        return R.layout.dg_item_recycler_vertical;
    }

    protected LinearLayoutManager createLinearLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    protected void showRecycler() {
        // Fades in only when resumed; results arriving otherwise appear without animation.
        setRecyclerShown(true, isResumed());
    }

    public void onLoaderReset(Loader<List<E>> loader) {
    }

    protected void showError(Exception e, int defaultMessage) {
        Toaster.show(getActivity(), e, defaultMessage);
    }

    @SuppressWarnings("unchecked")
    protected Exception getException(Loader<List<E>> loader) {
        // Non-ThrowableLoader loaders yield null, so their results always take the success path.
        return loader instanceof ThrowableLoader
                ? ((ThrowableLoader<List<E>>) loader).clearException()
                : null;
    }

    /**
     * With animate false, any running animation is cleared instead of starting a fade.
     */
    private ItemRecyclerFragment<E> fadeIn(View view, boolean animate) {
        if (view != null) {
            if (animate) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else {
                view.clearAnimation();
            }
        }
        return this;
    }

    private ItemRecyclerFragment<E> show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    private ItemRecyclerFragment<E> hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    public ItemRecyclerFragment<E> setRecyclerShown(boolean shown) {
        return setRecyclerShown(shown, true);
    }

    /**
     * When shown equals recyclerShown and is true, only the list-versus-empty choice is redone
     * from items; when both are false nothing changes. On a change the flag is set first, then the
     * chosen view fades in while the rest, and the loading container's children, are hidden or
     * shown to match.
     */
    public ItemRecyclerFragment<E> setRecyclerShown(boolean shown, boolean animate) {
        if (isUsable()) {
            if (shown == recyclerShown) {
                if (shown) {
                    if (isEmpty()) {
                        hide(swipeLayout).show(swipeLayoutEmpty);
                    } else {
                        hide(swipeLayoutEmpty).show(swipeLayout);
                    }
                }
            } else {
                recyclerShown = shown;
                if (shown) {
                    if (!isEmpty()) {
                        for (int i = 0; i < loading.getChildCount(); ++i) {
                            View v = loading.getChildAt(i);
                            hide(v);
                        }
                        hide(loading).hide(swipeLayoutEmpty)
                                .fadeIn(swipeLayout, animate).show(swipeLayout);
                    } else {
                        for (int i = 0; i < loading.getChildCount(); ++i) {
                            View v = loading.getChildAt(i);
                            hide(v);
                        }
                        hide(loading).hide(swipeLayout)
                                .fadeIn(swipeLayoutEmpty, animate).show(swipeLayoutEmpty);
                    }
                } else {
                    // Children of the loading container are shown again because the shown branches
                    // hid each one.
                    for (int i = 0; i < loading.getChildCount(); ++i) {
                        View v = loading.getChildAt(i);
                        show(v);
                    }
                    hide(swipeLayout).hide(swipeLayoutEmpty)
                            .fadeIn(loading, animate).show(loading);
                }
            }
        }
        return this;
    }

    protected ItemRecyclerFragment<E> setEmptyText(String message) {
        if (emptyView != null) {
            emptyView.setText(message);
        }
        return this;
    }

    protected ItemRecyclerFragment<E> setEmptyText(int resId) {
        if (emptyView != null) {
            emptyView.setText(resId);
        }
        return this;
    }

    /**
     * Based on the items field, not on the adapter's count.
     */
    protected boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public void onRefresh() {
        forceRefresh();
    }

    /**
     * Listener receives (true, false), and the new loader gets a bundle with FORCE_REFRESH set.
     */
    protected void forceRefresh() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FORCE_REFRESH, true);
        refresh(bundle);
    }

    /**
     * Switches to the loading view before restarting with RELOAD_DATA_SOURCE only, so the listener
     * receives (false, true).
     */
    protected void refreshWithProgress() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(RELOAD_DATA_SOURCE, true);
        items.clear();
        setRecyclerShown(false);
        refresh(bundle);
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * The same bundle sets the listener flags and is passed to restartLoader, where the loader
     * callbacks can read it.
     */
    private void refresh(Bundle args) {
        if (isUsable()) {
            if (loadListener != null) {
                loadListener.onLoadRequested(isForceRefresh(args), isReloadDataSource(args));
            }
            reloadResources(args);
        }
    }

    protected void reloadResources(Bundle args) {
        if (loadListener != null) {
            loadListener.onLoadStarted(isForceRefresh(args), isReloadDataSource(args));
        }
        // restartLoader abandons any load in progress for LOAD_ITEMS and starts a new one with
        // args.
        getLoaderManager().restartLoader(LOAD_ITEMS, args, this);
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        if (isUsable()) {
            if (loadListener != null) {
                loadListener.onLoadFinished();
            }
            updateRefreshing(false);
            Exception exception = getException(loader);
            if (exception != null) {
                showError(exception, getErrorMessage(exception));
                showRecycler();
            } else {
                this.items = items;
                getRecyclerAdapter().setItems(items, loader);
                showRecycler();
            }
        }
    }

    /**
     * Default failure message; subclasses may pick one per exception.
     */
    protected int getErrorMessage(Exception exception) {
        return R.string.dg_failed_to_load;
    }

    protected LoadListener loadListener;

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * Returns false without acting while the list layout is already refreshing; otherwise turns
     * both spinners on and starts a forced refresh. With no view yet it still returns true, though
     * refresh(Bundle) ignores the request.
     */
    public boolean tryRefresh() {
        boolean enableRefresh = false;
        if (swipeLayout == null || !swipeLayout.isRefreshing()) {
            enableRefresh = true;
            updateRefreshing(true);
            onRefresh();
        }
        return enableRefresh;
    }

    /**
     * Both layouts are set together because either may be the visible one.
     */
    protected void updateRefreshing(boolean refreshing) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(refreshing);
        }
        if (swipeLayoutEmpty != null) {
            swipeLayoutEmpty.setRefreshing(refreshing);
        }
    }

    /**
     * Caller's wish for pull-to-refresh; the effective state also depends on scroll position.
     */
    private boolean swipeRefreshEnabled;

    protected void enableSwipeRefreshing() {
        swipeRefreshEnabled = true;
        updateSwipeRefreshLayoutEnabled();
    }

    protected void disableSwipeRefreshing() {
        swipeRefreshEnabled = false;
        updateSwipeRefreshLayoutEnabled();
    }

    /**
     * findFirstCompletelyVisibleItemPosition returns 0 at the top and -1 when no item is fully
     * visible, both enabling refresh, while 3 disables it. The position is read only when this
     * runs; in this class that is from onViewCreated and the enable and disable methods.
     */
    protected boolean isSwipeRefreshEnabled() {
        // Only allow pull-to-refresh while the list is at its top.
        boolean enableRefresh = layoutManager.findFirstCompletelyVisibleItemPosition() <= 0;
        return swipeRefreshEnabled && enableRefresh;
    }

    /**
     * Both layouts get the same value, recomputed per call from the flag and current scroll
     * position.
     */
    protected void updateSwipeRefreshLayoutEnabled() {
        if (swipeLayout != null) {
            swipeLayout.setEnabled(isSwipeRefreshEnabled());
        }
        if (swipeLayoutEmpty != null) {
            swipeLayoutEmpty.setEnabled(isSwipeRefreshEnabled());
        }
    }
}

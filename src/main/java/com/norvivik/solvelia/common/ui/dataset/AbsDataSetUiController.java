package com.norvivik.solvelia.common.ui.dataset;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.norvivik.solvelia.common.R;
import com.norvivik.solvelia.common.data.DataSet;
import com.norvivik.solvelia.common.widget.ViewUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ArrayList;
import java.util.Set;

/**
 * The state switching shared by the data set UI controllers. Of its state views (the data set,
 * the empty view, the error view and the loading view) one shows at a time.
 *
 * <p>Views looked up in the layout, each optional: R.id.swipe_refresh (a SwipeRefreshLayout around
 * the data set view), R.id.swipe_refresh_empty (one around the empty view), android.R.id.empty (the
 * empty view when there is no swipe_refresh_empty) and R.id.loading. Errors show in the empty view.
 */
public abstract class AbsDataSetUiController<E> implements DataSetUiController<E>,
        SwipeRefreshLayout.OnRefreshListener {

    protected View dataSetView;
    protected View errorView;
    protected View emptyView;
    protected View loadingView;
    /** Every swipe layout here gets configureSwipe and pulls to refresh. */
    protected final List<SwipeRefreshLayout> swipeLayouts = new ArrayList<>();

    private boolean hasMore;

    protected AbsDataSetUiController(View view, int dataSetViewId) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        SwipeRefreshLayout swipeEmpty = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_empty);
        dataSetView = swipe != null ? swipe : view.findViewById(dataSetViewId);
        emptyView = swipeEmpty != null ? swipeEmpty : view.findViewById(android.R.id.empty);
        errorView = emptyView;
        loadingView = view.findViewById(R.id.loading);
        swipeLayouts.add(swipe);
        swipeLayouts.add(swipeEmpty);
    }

    public void configure() {
        for (SwipeRefreshLayout swipe : swipeLayouts) {
            if (swipe != null) {
                configureSwipe(swipe);
            }
        }
    }

    public void destroy() {
        setRefreshing(false);
    }

    protected void configureSwipe(@NonNull SwipeRefreshLayout swipe) {
        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeColors(swipe.getResources().getIntArray(R.array.common_swipe_refresh_colors));
    }

    public void enableSwipeRefreshing() {
        setSwipeEnabled(true);
    }

    public void disableSwipeRefreshing() {
        setSwipeEnabled(false);
    }

    /** The state views; showOnly hides all of them but one. */
    protected Set<View> stateViews() {
        return new HashSet<>(Arrays.asList(dataSetView, errorView, emptyView, loadingView));
    }

    /** Shows view and hides every other state view. */
    protected void showOnly(@Nullable View view) {
        for (View v : stateViews()) {
            if (v != null && v != view) {
                ViewUtils.setGone(v, true);
            }
        }
        ViewUtils.setGone(view, false);
    }

    @Override public void showLoading(DataSetLoadAction action) {
        switch (action) {
            case LOAD:
                showOnly(loadingView);
                break;
            case RELOAD:
                setRefreshing(true);
                break;
            case LOAD_MORE:
                showLoadMoreIndicator();
                break;
        }
    }

    @Override public void showLoadError(DataSetLoadAction action, @Nullable Exception error) {
        setRefreshing(false);
        showError(action, error);
        if (action != DataSetLoadAction.LOAD_MORE) {
            showErrorView(action, error);
        } else {
            // No retry while scrolling on; a refresh loads the pages again.
            hasMore = false;
            hideLoadMoreIndicator();
        }
    }

    @Override public void showLoadResult(DataSetLoadAction action, @NonNull DataSet<E> dataSet) {
        setRefreshing(false);
        Collection<E> loaded = dataSet.loadedResources();
        updateDataSet(loaded);
        hasMore = dataSet.currentPage() != null && dataSet.currentPage().hasNext();
        if (hasMore) {
            showLoadMoreIndicator();
        } else {
            hideLoadMoreIndicator();
        }
        showDataSetOrEmpty(loaded.isEmpty());
    }

    @Override public void reset() {
        setRefreshing(false);
        hasMore = false;
        hideLoadMoreIndicator();
        updateDataSet(Collections.<E>emptyList());
    }

    /** Shows the view for a failed load or reload (a failed page after the first only toasts). */
    protected void showErrorView(DataSetLoadAction action, @Nullable Exception error) {
        showOnly(errorView);
    }

    protected void showDataSetOrEmpty(boolean empty) {
        showOnly(empty ? emptyView : dataSetView);
    }

    /** Whether the last loaded page has a next one. */
    protected boolean hasMore() {
        return hasMore;
    }

    /** Tells the user that a load failed; the error may be null. */
    protected abstract void showError(DataSetLoadAction action, @Nullable Exception error);

    /** The user scrolled to the end of the loaded items while there are more. */
    protected abstract void onScrolledToLast();

    protected abstract void updateDataSet(Collection<E> resources);

    protected abstract void showLoadMoreIndicator();

    protected abstract void hideLoadMoreIndicator();

    private void setRefreshing(boolean refreshing) {
        for (SwipeRefreshLayout swipe : swipeLayouts) {
            if (swipe != null) {
                swipe.setRefreshing(refreshing);
            }
        }
    }

    private void setSwipeEnabled(boolean enabled) {
        for (SwipeRefreshLayout swipe : swipeLayouts) {
            if (swipe != null) {
                swipe.setEnabled(enabled);
            }
        }
    }
}

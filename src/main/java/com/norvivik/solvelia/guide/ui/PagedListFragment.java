/*
 * Pages list items through a Loader that shares a ResourcePager with this fragment. onCreate
 * reuses the pager held by an existing loader with id 0, or builds one from the current data
 * source, and onPagerChanged then turns swipe refresh on or off. Scrolling to the last row while
 * idle calls loadMore, which simply calls refresh on the shared pager. forceRefresh resets the
 * pager first, and refreshWithProgress also replaces it. setDataSource has to be called before
 * onCreate, or before refreshWithProgress, for the new source to be used.
 */
package com.norvivik.solvelia.guide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.PageCallable;
import com.norvivik.solvelia.guide.data.ResourcePager;
import com.norvivik.solvelia.guide.task.loader.PageLoader;
import com.norvivik.solvelia.guide.widget.HeaderFooterListAdapter;
import com.norvivik.solvelia.guide.widget.ResourceLoadingIndicator;
import com.norvivik.solvelia.guide.widget.compat.ArrayAdapter;

import java.util.List;

public abstract class PagedListFragment<E> extends ItemListFragment<E> implements AbsListView.OnScrollListener {
    /**
     * Read only when a pager is built; a null value gives the empty pager, which leaves swipe
     * refresh disabled.
     */
    private PageCallable<E> dataSource;

    private ResourceLoadingIndicator loadingIndicator;

    protected ResourcePager<E> pager;

    /**
     * 加载更多时显示的提示文字
     */
    protected int getLoadingMessage() {
        return R.string.dg_loading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从配置改变时需要重建请求任务，但重建前先复用原来的分页
        ResourcePager<E> pager = getSavedPager();
        if (pager != null) {
            this.pager = pager;
        } else {
            // With no loader to reuse, the pager comes from dataSource; if no source has been set
            // yet, this is the empty pager.
            this.pager = createPager(dataSource);
        }
        onPagerChanged();
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        // updateLoadingMore dereferences this indicator, so the list must be configured before any
        // loader reports a change.
        loadingIndicator = new ResourceLoadingIndicator(activity, getLoadingMessage());
        loadingIndicator.setList(getListAdapter());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 监听滚动并启用快速滚动条
        getListView().setOnScrollListener(this);
        getListView().setFastScrollEnabled(true);
    }

    protected ResourcePager<E> getSavedPager() {
        // Only loader id 0 is looked up, and it is cast to PageLoader.
        PageLoader loader = (PageLoader) getLoaderManager().getLoader(0);
        return loader != null ? loader.getPager() : null;
    }

    @Override
    public Loader<List<E>> onCreateLoader(int id, Bundle args) {
        // The loader is given the shared pager and the inherited items, and every change in
        // loading state also updates the indicator.
        return new PageLoader<E>(getActivity(), pager, items) {
            @Override
            protected void onLoadingChanged() {
                super.onLoadingChanged();
                updateLoadingMore(this);
            }
        };
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getChildCount is the number of rows currently on screen; for example first 15, children
        // 7 and total 22 reach the end, since 15 + 7 >= 22.
        int totalItemCount = view.getCount();
        int currentFirstVisibleItem = view.getFirstVisiblePosition();
        int visibleItemCount = view.getChildCount();

        HeaderFooterListAdapter<ArrayAdapter<E>> adapter = getListAdapter();
        // 判断是否滚动到底部
        if (adapter != null &&
                totalItemCount > adapter.getHeadersCount() + adapter.getFootersCount() &&
                currentFirstVisibleItem + visibleItemCount >= totalItemCount && scrollState == SCROLL_STATE_IDLE) {
            // Fires only once scrolling has settled, with at least one real item besides headers
            // and footers.
            onScrolledToLast();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No-op
    }

    protected void onScrolledToLast() {
        // 加载更多
        if (isUsable() && pager.hasMore() && !getLoaderManager().hasRunningLoaders()) {
            loadMore();
        }
    }

    @Override
    protected void forceRefresh() {
        // 重置分页，使已经分页的数据可以重新加载回来
        pager.reset();
        super.forceRefresh();
    }

    protected void loadMore() {
        // No separate next-page call is made: refresh uses the shared pager, while forceRefresh
        // differs only by resetting it first.
        refresh();
    }

    protected void updateLoadingMore(PageLoader<E> loader) {
        // loader may be null, as it is when clearDataSource calls this; it is passed through
        // unchanged.
        loadingIndicator.setVisible(true);
        loadingIndicator.updateStatus(loader);
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        super.onLoadFinished(loader, items);
        updateLoadingMore((PageLoader<E>) loader);
    }

    @Override
    protected void refreshWithProgress() {
        // 执行手动刷新时，重置分页
        pager.reset();
        // The replacement is built from the current dataSource, so a source set or cleared since
        // onCreate takes effect here.
        this.pager = createPager(dataSource);
        onPagerChanged();
        super.refreshWithProgress();
    }

    protected ResourcePager<E> createPager(PageCallable<E> dataSource) {
        return dataSource == null ? ResourcePager.<E> empty() : ResourcePager.from(dataSource);
    }

    /**
     * 当 pager 改变时触发，默认只负责是否使用下拉刷新组件
     */
    protected void onPagerChanged() {
        // Compared by identity with ResourcePager.EMPTY.
        if (pager != ResourcePager.EMPTY) {
            enableSwipeRefreshing();
        } else {
            disableSwipeRefreshing();
        }
    }

    protected void setDataSource(PageCallable<E> dataSource) {
        this.dataSource = dataSource;
    }

    protected void clearDataSource() {
        // The loader is destroyed first so no more results arrive, then the indicator and the
        // source are cleared; the pager itself stays in place until the next refreshWithProgress.
        getLoaderManager().destroyLoader(0);
        updateLoadingMore(null);
        dataSource = null;
        disableSwipeRefreshing();
    }
}

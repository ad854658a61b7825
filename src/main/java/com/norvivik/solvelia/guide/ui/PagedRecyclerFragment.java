/*
 * Pages items into a RecyclerView through a Loader that shares a ResourcePager with this fragment.
 * onCreate reuses the pager from loader id 0 or builds one from the data source, and
 * onPagerChanged turns swipe refresh on or off. The scroll listener asks for the next page when
 * the last item is visible and scrolling has stopped. loadMore only calls refresh on the shared
 * pager, so which page is next depends on the pager's state. Loaded items reach the adapter
 * through showResources as ranged changes.
 */
package com.norvivik.solvelia.guide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;

import com.norvivik.solvelia.guide.data.PageCallable;
import com.norvivik.solvelia.guide.data.ResourcePager;
import com.norvivik.solvelia.guide.task.loader.PageLoader;

import java.util.Collection;
import java.util.List;

public abstract class PagedRecyclerFragment<E> extends ItemRecyclerFragment<E> {
  private PageCallable<E> dataSource;
  protected ResourcePager<E> pager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A pager held by an existing loader is reused so its paging position is kept; otherwise a new
    // one is built, and a null dataSource gives the empty pager.
    ResourcePager<E> pager = getSavedPager();
    if (pager != null) {
      this.pager = pager;
    } else {
      this.pager = createPager(dataSource);
    }
    onPagerChanged();
  }

  protected void onScrolledToLast() {
    // Needs a usable view, another page, and no running loader, so repeated idle events at the end
    // do not start a second load.
    if (isUsable() && pager.hasMore() && !getLoaderManager().hasRunningLoaders()) {
      loadMore();
    }
  }

  protected void onRecyclerViewScrollStateChanged(int newState) {
  }

  protected void onRecyclerViewScrolled(int dx, int dy) {
  }

  @Override
  protected void configureRecycler(Activity activity, RecyclerView recyclerView) {
    super.configureRecycler(activity, recyclerView);
    // 监听是否滑到尾部
    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // With 20 items the test needs position 19 to be visible; an empty list gives -1 >= -1 and
        // counts as scrolled to the end.
        int lastItem = layoutManager.getItemCount() - 1;
        if (lastVisibleItem >= lastItem && newState == RecyclerView.SCROLL_STATE_IDLE) {// 已滑动到尾部
          onScrolledToLast();
        }
        onRecyclerViewScrollStateChanged(newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // 每一次滑动都更新 Swipe Refresh 状态
        updateSwipeRefreshLayoutEnabled();
        onRecyclerViewScrolled(dx, dy);
      }
    });
  }

  public void showResources(Collection<E> resources) {
    // Treats the whole collection as a change from 0 to size(); resources must not be null.
    showResources(resources, 0, 0, resources.size());
  }

  public void showResources(Collection<E> resources, int start, int before, int count) {
    getRecyclerAdapter().changeItems(resources, start, before, count);
    // Called after each change, so the list or the empty view replaces the progress bar.
    showRecycler();
  }

  protected ResourcePager<E> getSavedPager() {
    // Only loader id 0 is checked, and it is cast to PageLoader.
    PageLoader loader = (PageLoader) getLoaderManager().getLoader(0);
    return loader != null ? loader.getPager() : null;
  }

  @Override
  public Loader<List<E>> onCreateLoader(int id, Bundle args) {
    // The loader shares the pager and the inherited items, and reports each change in loading
    // state back to this fragment.
    return new PageLoader<E>(getActivity(), pager, items) {
      @Override
      protected void onLoadingChanged() {
        super.onLoadingChanged();
        updateLoadingMore(this);
      }
    };
  }

  @Override
  protected void forceRefresh() {
    // 重置分页，使已经分页的数据可以重新加载回来
    pager.reset();
    super.forceRefresh();
  }

  protected void loadMore() {
    // Relies on the shared pager, which is not reset here, unlike in forceRefresh.
    refresh();
  }

  public void updateLoadingMore(PageLoader<E> loader) {
    // The loader argument is not read; the adapter is notified only when the last item is visible.
    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
      getRecyclerAdapter().notifyLoadingChanged();
    }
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
    // The old pager is reset, then replaced by one built from the current dataSource.
    this.pager = createPager(dataSource);
    onPagerChanged();
    super.refreshWithProgress();
  }

  protected ResourcePager<E> createPager(PageCallable<E> dataSource) {
    return dataSource == null ? ResourcePager.<E>empty() : ResourcePager.from(dataSource);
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
    // The loader is destroyed before the source is cleared, so no more results arrive afterwards.
    getLoaderManager().destroyLoader(0);
    updateLoadingMore(null);
    dataSource = null;
    disableSwipeRefreshing();
  }
}

/*
 * Loads list items page by page through a PageTask, acting as both the task's lifecycle listener
 * and the list's scroll listener. Scrolling to the last row asks the task for the next page if it
 * has one and is not already running. Each page change redraws the list with every resource loaded
 * so far. Stop events report an error or end the refresh spinner, then update the loading
 * indicator. The last callable passed to load is kept so that swipe refresh can run it again.
 */
package com.norvivik.solvelia.guide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norvivik.solvelia.guide.data.PageCallable;
import com.norvivik.solvelia.guide.task.PageTask;
import com.norvivik.solvelia.guide.widget.ResourceLoadingIndicator;
import com.norvivik.solvelia.skeleton.task.Tasks;

import java.util.Collection;

public abstract class LegacyPagedListFragment<E> extends LegacyItemListFragment<E>
    implements PageTask.LifecycleListener<E>, AbsListView.OnScrollListener {
  /**
   * Created in configureList; updateLoadingMore dereferences it, so configureList must have run
   * before any start or stop callback arrives.
   */
  private ResourceLoadingIndicator loadingIndicator;
  protected final PageTask<E> pageTask = new PageTask<E>();
  private PageCallable<E> refreshPage;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    pageTask.setLifecycleListener(this);
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  protected void configureList(Activity activity, ListView listView) {
    super.configureList(activity, listView);
    loadingIndicator = new ResourceLoadingIndicator(activity);
    loadingIndicator.setList(getListAdapter());
    listView.setOnScrollListener(this);
    listView.setFastScrollEnabled(true);
  }

  @Override
  public void onDestroyView() {
    // Detaching keeps task callbacks away from a view that no longer exists; the task itself keeps
    // running until onDestroy cancels it.
    pageTask.setLifecycleListener(null);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    pageTask.cancel(true);
    super.onDestroy();
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // 判断是否滚动到底部
    if (totalItemCount > getListAdapter().getHeadersCount() + getListAdapter().getFootersCount() &&
        firstVisibleItem + visibleItemCount >= totalItemCount) {
      // 加载更多数据
      if (isUsable() && pageTask.hasNextPage() && !pageTask.isRunning()) {
        loadMore();
      }
    }
  }

  protected void load(PageCallable<E> callable) {
    // 执行查询前先隐藏 listview
    if (callable != refreshPage) {
      // Running the same callable again, as refresh does, leaves the current rows on screen; only
      // a different callable hides them.
      setListShown(false);
    }
    pageTask.loadFirstPage(callable);
    // Remembered after the load starts so refresh can repeat it; swipe refresh stays enabled from
    // now on.
    refreshPage = callable;
    enableSwipeRefreshing();
  }

  protected PageTask.LoadState loadMore() {
    return pageTask.loadNextPage();
  }

  @Override
  protected boolean refresh() {
    // Returns false when nothing has been loaded yet or clearRefreshCallable has run, so the
    // caller can stop its spinner.
    boolean hasRefresh = false;
    if (refreshPage != null) {
      load(refreshPage);
      hasRefresh = true;
    }
    return hasRefresh;
  }

  protected void clearRefreshCallable() {
    // Cancels any load in progress, then forgets the callable so refresh turns into a no-op.
    pageTask.cancel(true);
    refreshPage = null;
    disableSwipeRefreshing();
  }

  protected boolean isFailedToLoadNextPage() {
    return pageTask.isFailedToLoadNextPage();
  }

  @Override
  public void onPageChanged(PageTask<E> pageTask, int start, int before, int count) {
    if (getView() != null) {
      // Callbacks from any other PageTask are ignored.
      if (pageTask == this.pageTask) {
        // Passes every loaded resource rather than only the new page; start == 0 marks the first
        // page.
        showResources(pageTask.getLoadedResources(), start == 0);
      }
    }
  }

  // 使用新的数据集刷新列表
  protected void showResources(Collection<E> resources, boolean isFirstPage) {
    // The default ignores isFirstPage and reports success with a null exception.
    onLoadFinished(resources, null);
  }

  @Override
  public void onStarted(Tasks.SafeTask task) {
    if (getView() != null && task == pageTask) {
      updateLoadingMore();
    }
  }

  protected void updateLoadingMore() {
    loadingIndicator.setVisible(true);
    loadingIndicator.updateStatus(pageTask);
  }

  @Override
  public void onStopped(Tasks.SafeTask task) {
    if (task == pageTask && getView() != null) {
      // A failure goes to onLoadFinished with the task's exception; a success only stops the
      // refresh spinner.
      if (pageTask.hasException()) {
        onLoadFinished(null, task.getException());
      } else {
        updateRefreshing(false);
      }
      updateLoadingMore();
    }
  }

  @Override
  protected String getErrorMessage(Exception exception) {
    // The same message is returned whatever the exception is.
    return "获取数据失败，请稍后重试";
  }
}

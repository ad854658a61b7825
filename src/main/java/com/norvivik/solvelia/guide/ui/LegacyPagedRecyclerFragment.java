/*
 * Shows a paged RecyclerView inside a SwipeRefreshLayout, with separate progress and empty views,
 * and loads pages through a PageTask. onCreateView inflates the layout and finds the views.
 * onViewCreated wires up swipe refresh and the scroll listener and creates the adapter.
 * onActivityCreated shows any items already present, then calls the subclass's loadInitResources.
 * Each page arrives in onPageChanged as a ranged change to the adapter, and reaching the last item
 * while idle asks for the next page. Swipe refresh is enabled only after a callable has been
 * loaded, and only while the first item is fully visible.
 */
package com.norvivik.solvelia.guide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.PageCallable;
import com.norvivik.solvelia.guide.task.PageTask;
import com.norvivik.solvelia.guide.widget.RecyclerAdapter;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.guide.widget.ViewFinder;
import com.norvivik.solvelia.guide.widget.ViewUtils;
import com.norvivik.solvelia.skeleton.task.Tasks;

import java.util.Collection;

public abstract class LegacyPagedRecyclerFragment<E> extends Fragment
    implements SwipeRefreshLayout.OnRefreshListener, PageTask.LifecycleListener<E> {
  protected TextView emptyView;
  protected LinearLayoutManager layoutManager;
  protected RecyclerAdapter<E> pageAdapter;
  protected ProgressBar progressBar;
  /**
   * True while content (the list or the empty view) is showing rather than the progress bar;
   * setRecyclerShown uses it to avoid replaying the transition.
   */
  protected boolean recyclerShown;
  protected RecyclerView recyclerView;
  private PageCallable<E> refreshPage;
  protected SwipeRefreshLayout swipeLayout;
  /**
   * Set only by enableSwipeRefreshing and disableSwipeRefreshing; isSwipeRefreshEnabled combines
   * it with the current scroll position.
   */
  private boolean swipeRefreshEnabled;
  protected final PageTask<E> pageTask = new PageTask<E>();

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The layout from getLayoutRes must contain views with these ids and of these types, or the
    // casts below fail.
    View view = inflater.inflate(getLayoutRes(), container, false);
    swipeLayout = (SwipeRefreshLayout) ViewFinder.findView(view, R.id.swipe_refresh);
    recyclerView = (RecyclerView) ViewFinder.findView(view, R.id.recycler);
    emptyView = (TextView) ViewFinder.findView(view, android.R.id.empty);
    progressBar = (ProgressBar) ViewFinder.findView(view, android.R.id.progress);
    // Created through an overridable factory; the scroll and loading checks rely on it being a
    // LinearLayoutManager.
    layoutManager = createLinearLayoutManager();
    recyclerView.setLayoutManager(layoutManager);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    pageTask.setLifecycleListener(this);
    swipeLayout.getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              // The listener stays registered and global layout fires again and again, so this
              // flag makes onSwipeRefreshPrepared run once only.
              private boolean prepared;

              @Override
              public void onGlobalLayout() {
                // 只在第一次布局时回调
                if (!prepared) {
                  prepared = true;
                  onSwipeRefreshPrepared();
                }
              }
            }
        );
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.dg_swipe_refresh_colors));
    // swipeRefreshEnabled is still false here, so the layout starts disabled until load is called.
    updateSwipeRefreshLayoutEnabled();
    // configureRecycler creates pageAdapter; until then isEmpty reports true.
    configureRecycler(getActivity(), recyclerView);
    setEmptyText(R.string.dg_empty);
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (!isEmpty()) {
      // 已经缓存内容了，马上显示出来，再动态加载新内容
      setRecyclerShown(true, false);
    }
    // Subclass hook that is expected to start the first load, usually through load.
    loadInitResources();
  }

  @Override
  public void onDestroyView() {
    pageTask.setLifecycleListener(null);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    pageTask.cancel(true);
    super.onDestroy();
  }

  protected boolean isUsable() {
    // Requires both an attached activity and a live view; every task callback checks this before
    // touching views.
    return getActivity() != null && getView() != null;
  }

  protected void onSwipeRefreshPrepared() {
  }

  protected int getLayoutRes() {
    return R.layout.dg_item_recycler_vertical;
  }

  protected LinearLayoutManager createLinearLayoutManager() {
    return new LinearLayoutManager(getActivity());
  }

  protected void onScrolledToLast() {
    // Loads only when another page exists and no load is running, so repeated idle events at the
    // end do not queue duplicate loads.
    if (isUsable() && pageTask.hasNextPage() && !pageTask.isRunning()) {
      loadMore();
    }
  }

  protected void onRecyclerViewScrollStateChanged(int newState) {
  }

  protected void onRecyclerViewScrolled(int dx, int dy) {
  }

  protected void configureRecycler(Activity activity, RecyclerView recyclerView) {
    // 监听是否滑到尾部
    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // With 20 items lastItem is 19. With no items it is -1, and findLastVisibleItemPosition
        // also returns -1, so an empty list counts as scrolled to the end.
        int lastItem = layoutManager.getItemCount() - 1;
        if (lastVisibleItem >= lastItem && newState == RecyclerView.SCROLL_STATE_IDLE) {// 已滑动到尾部
          onScrolledToLast();
        }
        // This hook runs on every state change, whether or not the end was reached.
        onRecyclerViewScrollStateChanged(newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // 每一次滑动都更新 Swipe Refresh 状态
        updateSwipeRefreshLayoutEnabled();
        onRecyclerViewScrolled(dx, dy);
      }
    });
    pageAdapter = createPageAdapter(LayoutInflater.from(getActivity()));
    recyclerView.setAdapter(pageAdapter);
  }

  public void showResources(Collection<E> resources) {
    // Treats the whole collection as a change from 0 to size(), so resources must not be null.
    showResources(resources, 0, 0, resources.size());
  }

  public void showResources(Collection<E> resources, int start, int before, int count) {
    pageAdapter.changeItems(resources, start, before, count);
    // Called after every page, so the first page switches from the progress bar to the list or the
    // empty view.
    showRecycler();
  }

  protected abstract void loadInitResources();

  protected void showRecycler() {
    // The fade plays only while the fragment is resumed.
    setRecyclerShown(true, isResumed());
  }

  protected abstract RecyclerAdapter<E> createPageAdapter(LayoutInflater layoutInflater);

  // Utilities

  private LegacyPagedRecyclerFragment<E> fadeIn(View view, boolean animate) {
    if (view != null) {
      if (animate) {
        view.startAnimation(
            AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
      } else {
        // Without animation, any fade still running on the view is cleared so it appears at once.
        view.clearAnimation();
      }
    }
    return this;
  }

  private LegacyPagedRecyclerFragment<E> show(View view) {
    ViewUtils.setGone(view, false);
    return this;
  }

  private LegacyPagedRecyclerFragment<E> hide(View view) {
    ViewUtils.setGone(view, true);
    return this;
  }

  /**
   * Set the RecyclerView state.<br>
   * <br>
   * If shown is true, then the list or grid will be visible and the progress
   * indicator or empty indicator will be hidden. Else, the list or grid will
   * be hidden and the progress indicator or empty indicator will be visible.
   *
   * @param shown
   *          whether the content should be shown
   * @param animate
   *          whether to fade in the newly shown view
   * @return this fragment
   */
  public LegacyPagedRecyclerFragment<E> setRecyclerShown(boolean shown, boolean animate) {
    // Does nothing when detached, so late callbacks cannot touch views that are gone.
    if (!isUsable()) {
      return this;
    }
    // When the state has not changed, no transition is replayed, but a shown state still picks
    // between the list and the empty view, because the adapter contents may have changed since.
    if (shown == recyclerShown) {
      if (shown) {
        if (isEmpty()) {
          hide(recyclerView).show(emptyView);
        } else {
          hide(emptyView).show(recyclerView);
        }
      }
      return this;
    }

    recyclerShown = shown;
    if (shown) {
      if (isEmpty()) {
        // Whenever content is shown, the progress bar is hidden; the empty view takes the place of
        // the list when the adapter has no items.
        hide(progressBar).hide(recyclerView).fadeIn(emptyView, animate).show(emptyView);
      } else {
        hide(progressBar).hide(emptyView).fadeIn(recyclerView, animate).show(recyclerView);
      }
    } else {
      hide(recyclerView).hide(emptyView).fadeIn(progressBar, animate).show(progressBar);
    }
    return this;
  }

  /**
   * Set the recyclerView to shown. Does the same thing as
   * {@link #setRecyclerShown(boolean, boolean)} with animation.
   *
   * @param shown
   *          shown
   * @return this fragment
   */
  public LegacyPagedRecyclerFragment<E> setRecyclerShown(boolean shown) {
    return setRecyclerShown(shown, true);
  }

  /**
   * Set empty text string
   *
   * @return this fragment
   */
  protected LegacyPagedRecyclerFragment<E> setEmptyText(String text) {
    // emptyView is null until onCreateView has run, so earlier calls are ignored.
    if (emptyView != null) {
      emptyView.setText(text);
    }
    return this;
  }

  /**
   * Set empty text int
   *
   * @return this fragment
   */
  protected LegacyPagedRecyclerFragment<E> setEmptyText(int resId) {
    if (emptyView != null) {
      emptyView.setText(resId);
    }
    return this;
  }

  protected boolean isEmpty() {
    // A missing adapter counts as empty, which is what onActivityCreated sees if configureRecycler
    // has not built one.
    return pageAdapter == null || pageAdapter.isEmpty();
  }

  public void updateLoadingMore() {
    // Uses the same last-item test as the scroll listener, so the adapter's loading row is
    // refreshed only when the end of the list is visible.
    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
      RecyclerAdapter adapter = (RecyclerAdapter) recyclerView.getAdapter();
      adapter.notifyLoadingChanged();
    }
  }

  @Override
  public void onRefresh() {
    // With no stored callable, nothing is reloaded, so the spinner started by the swipe is stopped
    // at once.
    if (!refresh()) {
      updateRefreshing(false);
    }
  }

  protected void onLoadFinished(Collection<E> items, Exception exception) {
    if (isUsable()) {
      updateRefreshing(false);
      // Both branches show the content; a failure only adds an error toast first, so rows already
      // loaded stay on screen.
      if (exception != null) {
        showError(exception, getErrorMessage(exception));
        showRecycler();
      } else {
        showRecycler();
      }
    }
  }

  protected void showError(Exception e, String message) {
    Toaster.show(getActivity(), e, message);
  }

  protected String getErrorMessage(Exception exception) {
    return "获取数据失败，请稍后重试";
  }

  protected void updateRefreshing(boolean refreshing) {
    // Assumes the view exists, because swipeLayout is set only in onCreateView.
    swipeLayout.setRefreshing(refreshing);
  }

  protected void enableSwipeRefreshing() {
    swipeRefreshEnabled = true;
    updateSwipeRefreshLayoutEnabled();
  }

  protected void disableSwipeRefreshing() {
    swipeRefreshEnabled = false;
    updateSwipeRefreshLayoutEnabled();
  }

  // 只在滑动到顶部的时候才使用 swipe layout
  protected boolean isSwipeRefreshEnabled() {
    boolean firstItem = false;
    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
    // findFirstCompletelyVisibleItemPosition gives -1 when no item is fully visible, so both -1
    // and 0 count as the top; at position 3 swipe refresh is disabled.
    if (position <= 0) firstItem = true;
    return swipeRefreshEnabled && firstItem;
  }

  protected void updateSwipeRefreshLayoutEnabled() {
    // Guarded because enable or disable may be called before onCreateView has found the layout.
    if (swipeLayout != null) {
      swipeLayout.setEnabled(isSwipeRefreshEnabled());
    }
  }

  protected void load(PageCallable<E> callable) {
    // Visibility is left alone here, so current rows stay visible while the first page reloads.
    pageTask.loadFirstPage(callable);
    refreshPage = callable;
    enableSwipeRefreshing();
  }

  protected PageTask.LoadState loadMore() {
    return pageTask.loadNextPage();
  }

  protected boolean refresh() {
    boolean hasRefresh = false;
    if (refreshPage != null) {
      load(refreshPage);
      hasRefresh = true;
    }
    return hasRefresh;
  }

  protected void clearRefreshCallable() {
    // Cancels any load in progress and forgets the callable; after this, refresh returns false and
    // swipe refresh is disabled.
    pageTask.cancel(true);
    refreshPage = null;
    disableSwipeRefreshing();
  }

  protected boolean isFailedToLoadNextPage() {
    return pageTask.isFailedToLoadNextPage();
  }

  @Override
  public void onPageChanged(PageTask<E> pageTask, int start, int before, int count) {
    if (isUsable() && pageTask == this.pageTask) {
      // start, before and count come straight from the task, so the adapter changes only the
      // affected range.
      showResources(pageTask.getLoadedResources(), start, before, count);
    }
  }

  @Override
  public void onStarted(Tasks.SafeTask task) {
    if (isUsable() && task == pageTask) {
      updateLoadingMore();
    }
  }

  @Override
  public void onStopped(Tasks.SafeTask task) {
    if (task == pageTask && isUsable()) {
      // A failure goes through onLoadFinished to show the error; a success only stops the spinner.
      // The loading row is updated in both cases.
      if (pageTask.hasException()) {
        onLoadFinished(null, task.getException());
      } else {
        updateRefreshing(false);
      }
      updateLoadingMore();
    }
  }
}

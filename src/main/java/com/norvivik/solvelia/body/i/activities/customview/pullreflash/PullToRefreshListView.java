package com.norvivik.solvelia.body.i.activities.customview.pullreflash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 带下拉刷新的 ListView。开启滚动加载时，列表滚到底部停下即加载下一页，底部显示加载状态；
 * setHasMoreData(false) 后底部显示“没有更多数据”，不再加载。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private LoadingLayout footerLayout;
    private boolean hasMoreData = true;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled && footerLayout == null) {
            footerLayout = new LoadingLayout(getContext(), false);
            getRefreshableView().addFooterView(footerLayout, null, false);
        }
        if (footerLayout != null) {
            footerLayout.setVisibility(scrollLoadEnabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (footerLayout != null) {
            footerLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        if (footerLayout != null && footerLayout.getState() == ILoadingLayout.State.REFRESHING) {
            footerLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    @Override
    protected void startLoading() {
        // A drag upward asks again on every move: one load runs at a time, and none after the last page.
        if (!hasMoreData || (footerLayout != null && footerLayout.getState() == ILoadingLayout.State.REFRESHING)) {
            return;
        }
        if (footerLayout != null) {
            footerLayout.setState(ILoadingLayout.State.REFRESHING);
        }
        super.startLoading();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && isScrollLoadEnabled() && hasMoreData && footerLayout != null
                && footerLayout.getState() != ILoadingLayout.State.REFRESHING && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return false;
        }
        int lastIndex = adapter.getCount() - 1;
        return listView.getLastVisiblePosition() >= lastIndex
                && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight();
    }
}

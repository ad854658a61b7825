/*
 * Abstract fragment that loads a List<E> through the support LoaderManager under the single id
 * LOAD_ITEMS and shows it in a ListView whose adapter is a HeaderFooterListAdapter wrapping a
 * subclass-built ArrayAdapter. The first load starts in onActivityCreated via initLoader; later
 * loads, from either swipe layout, tryRefresh, refresh() or refreshWithProgress, pass through
 * refresh(Bundle) to restartLoader with flag bundles that are also reported to an optional
 * LoadListener. onLoadFinished stores the list, hands it to the wrapped adapter and calls
 * setListShown, which switches among the loading container, the list swipe layout and the empty
 * swipe layout using the shared items and listShown fields.
 */
package com.norvivik.solvelia.guide.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.guide.widget.HeaderFooterListAdapter;
import com.norvivik.solvelia.guide.widget.LoadListener;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.guide.widget.ViewUtils;
import com.norvivik.solvelia.guide.widget.compat.ArrayAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Subclasses must supply createArrayAdapter and may override configureList, getErrorMessage and
 * the click hooks; E is the element type held in items and in the wrapped adapter.
 */
public abstract class ItemListFragment<E> extends Fragment
        implements LoaderManager.LoaderCallbacks<List<E>>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Key in the loader args bundle; an absent key reads as false.
     */
    private static final String FORCE_REFRESH = "forceRefresh";

    private static final String RELOAD_DATA_SOURCE = "reloadDataSource";

    /**
     * A null bundle gives false, which is what refresh() and the initial initLoader call pass, so
     * both count as non-forced loads.
     */
    protected static boolean isForceRefresh(Bundle args) {
        return args != null && args.getBoolean(FORCE_REFRESH, false);
    }

    protected static boolean isReloadDataSource(Bundle args) {
        return args != null && args.getBoolean(RELOAD_DATA_SOURCE, false);
    }

    /**
     * Only loader id this fragment uses, so every restart replaces the same loader.
     */
    protected static final int LOAD_ITEMS = 0;
    protected TextView emptyView;
    protected LinearLayout loading;
    protected ListView listView;
    protected SwipeRefreshLayout swipeLayout;
    protected SwipeRefreshLayout swipeLayoutEmpty;
    /**
     * Starts as an empty list so isEmpty() is true before the first load; onLoadFinished replaces
     * it with the loader's list.
     */
    protected List<E> items = Collections.emptyList();
    /**
     * True while content (list or empty view) is shown instead of the loading view; onDestroyView
     * resets it so a new view starts in the loading state.
     */
    protected boolean listShown;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If items are already held from an earlier load, show them at once without animation
        // instead of waiting for the loader.
        if (!isEmpty()) {
            setListShown(true, false);
        }
        // The initial request is reported with both flags true, whereas refresh(Bundle) reports
        // only what its bundle carries.
        if (loadListener != null) {
            loadListener.onLoadRequested(true, true);
        }
        loadInitResources();
    }

    /**
     * Guards refresh, onLoadFinished and setListShown so loader results or calls arriving without
     * an attached activity or view do nothing.
     */
    protected boolean isUsable() {
        return getActivity() != null && getView() != null;
    }

    protected void loadInitResources() {
        if (loadListener != null) {
            loadListener.onLoadStarted(true, true);
        }
        // With null args, initLoader reuses an existing loader for this id and redelivers its last
        // result rather than starting a new load.
        getLoaderManager().initLoader(LOAD_ITEMS, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_item_list, null);
    }

    @Override
    public void onRefresh() {
        forceRefresh();
    }

    @Override
    public void onDestroyView() {
        // Dropping these references makes setEmptyText, getListAdapter and setListAdapter skip
        // their work until a new view is created.
        listShown = false;
        emptyView = null;
        loading = null;
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.dg_swipe_refresh_colors));
        swipeLayoutEmpty = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_empty);
        swipeLayoutEmpty.setOnRefreshListener(this);
        swipeLayoutEmpty.setColorSchemeColors(getResources().getIntArray(R.array.dg_swipe_refresh_colors));
        // swipeRefreshEnabled is false by default, so pull-to-refresh stays off on both layouts
        // until a subclass calls enableSwipeRefreshing.
        updateSwipeRefreshLayoutEnabled();
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return onListItemLongClick((ListView) parent, view, position, id);
            }
        });
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        loading = (LinearLayout) view.findViewById(R.id.loading);
        // Must run after listView is assigned, because createAdapter wraps getListView().
        configureList(getActivity(), getListView());
        setEmptyText(R.string.dg_empty);
    }

    protected void configureList(Activity activity, ListView listView) {
        listView.setAdapter(createAdapter());
    }

    protected abstract ArrayAdapter<E> createArrayAdapter(List<E> items);

    /**
     * Wraps the current items, usually still empty here; onLoadFinished later pushes loaded lists
     * into the wrapped adapter via setItems.
     */
    protected HeaderFooterListAdapter<ArrayAdapter<E>> createAdapter() {
        ArrayAdapter<E> wrapped = createArrayAdapter(items);
        return new HeaderFooterListAdapter<>(getListView(), wrapped);
    }

    protected LoadListener loadListener;

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * Returns false and does nothing while the list layout is already spinning; otherwise turns
     * both spinners on and starts a forced refresh. Without a view, swipeLayout is null, so it
     * returns true although refresh(Bundle) then drops the request because isUsable() is false.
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
     * Both layouts are updated together because either one may be the visible one the user pulled.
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
     * Caller's wish for pull-to-refresh, applied to both layouts by
     * updateSwipeRefreshLayoutEnabled.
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

    protected boolean isSwipeRefreshEnabled() {
        return swipeRefreshEnabled;
    }

    protected void updateSwipeRefreshLayoutEnabled() {
        if (swipeLayout != null) {
            swipeLayout.setEnabled(isSwipeRefreshEnabled());
        }
        if (swipeLayoutEmpty != null) {
            swipeLayoutEmpty.setEnabled(isSwipeRefreshEnabled());
        }
    }

    /**
     * Listener receives (true, false) and the new loader receives a bundle where isForceRefresh is
     * true.
     */
    protected void forceRefresh() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FORCE_REFRESH, true);
        refresh(bundle);
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * The same bundle drives the listener flags and is passed to restartLoader, so the loader
     * callbacks can read isForceRefresh and isReloadDataSource from it.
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
        // these args.
        getLoaderManager().restartLoader(LOAD_ITEMS, args, this);
    }

    /**
     * Default message resource for any load failure; subclasses can return a different one per
     * exception.
     */
    protected int getErrorMessage(Exception exception) {
        return R.string.dg_failed_to_load;
    }

    /**
     * Spinners stop on both paths. On failure items stay unchanged, the error is toasted and the
     * old list or empty view is shown again; on success the new list replaces items and the
     * adapter contents.
     */
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        if (isUsable()) {
            if (loadListener != null) {
                loadListener.onLoadFinished();
            }
            updateRefreshing(false);
            Exception exception = getException(loader);
            if (exception != null) {
                showError(exception, getErrorMessage(exception));
                showList();
            } else {
                // items and the wrapped adapter receive the same list, so isEmpty() matches what
                // the adapter shows.
                this.items = items;
                ((ArrayAdapter) getListAdapter().getWrappedAdapter()).setItems(items);
                showList();
            }
        }
    }

    protected void showList() {
        // Fades in only when the fragment is resumed; a result delivered otherwise appears without
        // animation.
        setListShown(true, isResumed());
    }

    public void onLoaderReset(Loader<List<E>> loader) {
    }

    protected void showError(Exception e, int defaultMessage) {
        Toaster.show(getActivity(), e, defaultMessage);
    }

    @SuppressWarnings("unchecked")
    protected Exception getException(Loader<List<E>> loader) {
        // Loaders that are not ThrowableLoader yield null, so their results always take the
        // success path in onLoadFinished.
        return loader instanceof ThrowableLoader
                ? ((ThrowableLoader<List<E>>) loader).clearException()
                : null;
    }

    /**
     * Shows the loading view before restarting with RELOAD_DATA_SOURCE only, so the listener
     * receives (false, true).
     */
    protected void refreshWithProgress() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(RELOAD_DATA_SOURCE, true);
        items.clear();
        setListShown(false);
        refresh(bundle);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Assumes the adapter is the one from createAdapter; if setListAdapter installs something that
     * is not a HeaderFooterListAdapter, this cast throws ClassCastException.
     */
    protected HeaderFooterListAdapter<ArrayAdapter<E>> getListAdapter() {
        return listView != null
                ? (HeaderFooterListAdapter<ArrayAdapter<E>>) listView.getAdapter()
                : null;
    }

    /**
     * Notifies the wrapped ArrayAdapter, not the header/footer wrapper, and is a no-op when there
     * is no view or adapter.
     */
    protected ItemListFragment<E> notifyDataSetChanged() {
        HeaderFooterListAdapter<ArrayAdapter<E>> root = getListAdapter();
        if (root != null) {
            ArrayAdapter<E> adapter = root.getWrappedAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        return this;
    }

    protected ItemListFragment<E> setListAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        return this;
    }

    /**
     * With animate false, any running animation is cleared so an earlier fade does not keep
     * playing.
     */
    private ItemListFragment<E> fadeIn(View view, boolean animate) {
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

    private ItemListFragment<E> show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    private ItemListFragment<E> hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    public ItemListFragment<E> setListShown(boolean shown) {
        return setListShown(shown, true);
    }

    /**
     * When shown equals listShown and is true, only the choice between list and empty layout is
     * redone from items, for example after a reload empties the list; when both are false nothing
     * changes. On a change the flag is updated first, and the chosen layout fades in as the others
     * and the loading container are hidden.
     */
    public ItemListFragment<E> setListShown(boolean shown, boolean animate) {
        if (isUsable()) {
            if (shown == listShown) {
                if (shown) {
                    if (isEmpty()) {
                        hide(swipeLayout).show(swipeLayoutEmpty);
                    } else {
                        hide(swipeLayoutEmpty).show(swipeLayout);
                    }
                }
            } else {
                listShown = shown;
                if (shown) {
                    if (!isEmpty()) {
                        // Children of the loading container are hidden one by one as well as the
                        // container itself.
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
                    // Going back to loading makes the children visible again, since the shown
                    // branches hid them individually.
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

    /**
     * Reads the items field, not the adapter, so it reflects the last successful load.
     */
    protected boolean isEmpty() {
        return items.isEmpty();
    }

    protected ItemListFragment<E> setEmptyText(String message) {
        if (emptyView != null) {
            emptyView.setText(message);
        }
        return this;
    }

    protected ItemListFragment<E> setEmptyText(int resId) {
        if (emptyView != null) {
            emptyView.setText(resId);
        }
        return this;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {

    }

    /**
     * Returning false leaves the long click unconsumed by this fragment.
     */
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        return false;
    }
}

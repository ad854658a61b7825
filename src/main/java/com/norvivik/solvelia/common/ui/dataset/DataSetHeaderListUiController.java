package com.norvivik.solvelia.common.ui.dataset;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norvivik.solvelia.common.widget.HeaderFooterListAdapter;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;

import java.util.Collection;

/**
 * Shows a data set in the layout's ListView (android.R.id.list) through an adapter that takes
 * header views, with a "loading more" footer while more pages can be loaded.
 */
public abstract class DataSetHeaderListUiController<E> extends AbsDataSetUiController<E> {

    private final ListView listView;
    private ArrayAdapter<E> dataSetAdapter;
    private HeaderFooterListAdapter<ArrayAdapter<E>> listAdapter;
    private View loadMoreView;
    private boolean loadMoreShown;

    public DataSetHeaderListUiController(View view) {
        super(view, android.R.id.list);
        listView = (ListView) view.findViewById(android.R.id.list);
    }

    @Override public void configure() {
        dataSetAdapter = createDataSetAdapter(listView);
        listAdapter = createHeaderListAdapter(listView);
        loadMoreView = new ProgressBar(listView.getContext());
        configureList(listView);
        super.configure();
    }

    @Override public void destroy() {
        listView.setOnScrollListener(null);
        listView.setOnItemClickListener(null);
        super.destroy();
    }

    public ListView getListView() {
        return listView;
    }

    @NonNull
    protected abstract ArrayAdapter<E> createDataSetAdapter(@NonNull ListView listView);

    protected HeaderFooterListAdapter<ArrayAdapter<E>> createHeaderListAdapter(ListView listView) {
        return new HeaderFooterListAdapter<>(listView, dataSetAdapter);
    }

    /** Sets the adapter and the click and scroll listeners on the list. */
    protected void configureList(@NonNull ListView listView) {
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                           int totalItemCount) {
                if (hasMore() && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onScrolledToLast();
                }
            }
        });
    }

    /** position counts the header views; listView.getItemAtPosition(position) gives the item. */
    protected void onListItemClick(ListView listView, View v, int position, long id) {
    }

    @Override protected void updateDataSet(Collection<E> resources) {
        dataSetAdapter.setItems(resources);
    }

    @Override protected void showLoadMoreIndicator() {
        if (!loadMoreShown && listAdapter != null) {
            listAdapter.addFooter(loadMoreView);
            loadMoreShown = true;
        }
    }

    @Override protected void hideLoadMoreIndicator() {
        if (loadMoreShown && listAdapter != null) {
            listAdapter.removeFooter(loadMoreView);
            loadMoreShown = false;
        }
    }
}

package com.norvivik.solvelia.common.ui.dataset;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvivik.solvelia.common.R;
import com.norvivik.solvelia.common.widget.DataSetRecyclerAdapter;

import java.util.Collection;

/**
 * Shows a data set in the layout's RecyclerView (R.id.recycler).
 */
public abstract class DataSetRecyclerUiController<E> extends AbsDataSetUiController<E> {

    private final RecyclerView recyclerView;
    private DataSetRecyclerAdapter<E> dataSetAdapter;
    private LinearLayoutManager layoutManager;

    public DataSetRecyclerUiController(View view) {
        super(view, R.id.recycler);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
    }

    @Override public void configure() {
        // The adapter is made first: a layout manager may ask it for view types.
        dataSetAdapter = createDataSetAdapter(recyclerView);
        layoutManager = createLinearLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(dataSetAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        super.configure();
    }

    @Override public void destroy() {
        recyclerView.removeOnScrollListener(scrollListener);
        super.destroy();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    protected LinearLayoutManager createLinearLayoutManager(@NonNull RecyclerView recyclerView) {
        return new LinearLayoutManager(recyclerView.getContext());
    }

    @NonNull
    protected abstract DataSetRecyclerAdapter<E> createDataSetAdapter(@NonNull RecyclerView recyclerView);

    @Override protected void updateDataSet(Collection<E> resources) {
        dataSetAdapter.setItems(resources);
    }

    @Override protected void showLoadMoreIndicator() {
        dataSetAdapter.setLoadingMore(true);
    }

    @Override protected void hideLoadMoreIndicator() {
        if (dataSetAdapter != null) {
            dataSetAdapter.setLoadingMore(false);
        }
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int count = dataSetAdapter.getItemCount();
            if (hasMore() && count > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1) {
                onScrolledToLast();
            }
        }
    };
}

package com.norvivik.solvelia.common.ui.dataset;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvivik.solvelia.common.R;
import com.norvivik.solvelia.common.widget.DataSetRecyclerAdapter;
import com.norvivik.solvelia.common.widget.Toasts;

/**
 * The RecyclerView counterpart of AbsDataSetListFragment.
 */
public abstract class AbsDataSetRecyclerFragment<E> extends Fragment {

    /**
     * Loader id that the default presenter registers its page loads under.
     */
    protected static final int LOAD_ITEMS = 1;

    private DataSetLoaderPresenter<E> presenter;
    @Nullable
    protected DataSetRecyclerUiController<E> uiController;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uiController = createUiController(view);
        uiController.configure();
        presenter().onTakeUi(getActivity(), getLoaderManager(), uiController);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter().onResume();
    }

    @Override
    public void onPause() {
        presenter().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        presenter().onDropUi();
        if (uiController != null) {
            uiController.destroy();
            uiController = null;
        }
        super.onDestroyView();
    }

    @Nullable
    public RecyclerView recyclerView() {
        return uiController != null ? uiController.getRecyclerView() : null;
    }

    @NonNull
    protected LinearLayoutManager createLinearLayoutManager(@NonNull RecyclerView recyclerView) {
        return new LinearLayoutManager(getActivity());
    }

    @NonNull
    protected abstract DataSetRecyclerAdapter<E> createDataSetAdapter(@NonNull RecyclerView recyclerView);

    @NonNull
    protected DataSetLoaderPresenter<E> createPresenter() {
        return new DataSetLoaderPresenter<>(LOAD_ITEMS);
    }

    @NonNull
    public DataSetLoaderPresenter<E> presenter() {
        if (presenter == null) presenter = createPresenter();
        return presenter;
    }

    @NonNull
    protected DataSetRecyclerUiController<E> createUiController(View view) {
        return new UiController(view);
    }

    /**
     * Hook for subclasses. By default it applies the shared swipe colours.
     */
    protected void configureSwipe(@NonNull SwipeRefreshLayout swipe) {
        swipe.setColorSchemeColors(swipe.getResources().getIntArray(R.array.common_swipe_refresh_colors));
    }

    /**
     * Tells the user that a load failed: the error's message, else common__failed_to_load.
     */
    protected void showError(DataSetLoadAction action, @Nullable Exception error) {
        if (getActivity() != null) {
            Toasts.show(getActivity(), error, R.string.common__failed_to_load);
        }
    }

    protected void onLoadMoreDataSet() {
        presenter().loadMore();
    }

    protected void onRefreshDataSet() {
        presenter().reload();
    }

    public class UiController extends DataSetRecyclerUiController<E> {

        protected UiController(View view) {
            super(view);
        }

        @Override
        protected void configureSwipe(@NonNull SwipeRefreshLayout swipe) {
            super.configureSwipe(swipe);
            AbsDataSetRecyclerFragment.this.configureSwipe(swipe);
        }

        @NonNull
        @Override
        protected LinearLayoutManager createLinearLayoutManager(@NonNull RecyclerView recyclerView) {
            return AbsDataSetRecyclerFragment.this.createLinearLayoutManager(recyclerView);
        }

        @NonNull
        @Override
        protected DataSetRecyclerAdapter<E> createDataSetAdapter(@NonNull RecyclerView recyclerView) {
            return AbsDataSetRecyclerFragment.this.createDataSetAdapter(recyclerView);
        }

        @Override
        protected void onScrolledToLast() {
            if (!getLoaderManager().hasRunningLoaders()) {
                AbsDataSetRecyclerFragment.this.onLoadMoreDataSet();
            }
        }

        @Override
        protected void showError(DataSetLoadAction action, @Nullable Exception error) {
            AbsDataSetRecyclerFragment.this.showError(action, error);
        }

        @Override
        public void onRefresh() {
            AbsDataSetRecyclerFragment.this.onRefreshDataSet();
        }
    }
}

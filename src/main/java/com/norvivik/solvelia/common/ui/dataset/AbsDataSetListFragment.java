package com.norvivik.solvelia.common.ui.dataset;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.norvivik.solvelia.common.R;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;

/**
 * Base list fragment that wires a presenter, a list UI controller and the loader manager together,
 * like AbsDataSetListActivity. Subclasses supply the view (onCreateView) and the adapter, and start
 * loading with presenter().load(...) once the view is created.
 */
public abstract class AbsDataSetListFragment<E> extends Fragment {

    /**
     * Loader id that the default presenter registers its page loads under.
     */
    protected static final int LOAD_ITEMS = 1;

    private DataSetLoaderPresenter<E> presenter;
    @Nullable
    protected DataSetHeaderListUiController<E> uiController;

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
    public ListView listView() {
        return uiController != null ? uiController.getListView() : null;
    }

    @NonNull
    protected abstract ArrayAdapter<E> createDataSetAdapter(@NonNull ListView listView);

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
    protected DataSetHeaderListUiController<E> createUiController(View view) {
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

    protected void onListItemClick(ListView listView, View v, int position, long id) {
    }

    protected void onLoadMoreDataSet() {
        presenter().loadMore();
    }

    protected void onRefreshDataSet() {
        presenter().reload();
    }

    public class UiController extends DataSetHeaderListUiController<E> {

        protected UiController(View view) {
            super(view);
        }

        @Override
        protected void configureSwipe(@NonNull SwipeRefreshLayout swipe) {
            super.configureSwipe(swipe);
            AbsDataSetListFragment.this.configureSwipe(swipe);
        }

        @NonNull
        @Override
        protected ArrayAdapter<E> createDataSetAdapter(@NonNull ListView listView) {
            return AbsDataSetListFragment.this.createDataSetAdapter(listView);
        }

        @Override
        protected void onScrolledToLast() {
            // Load-more is skipped while a page is loading.
            if (!getLoaderManager().hasRunningLoaders()) {
                AbsDataSetListFragment.this.onLoadMoreDataSet();
            }
        }

        @Override
        protected void showError(DataSetLoadAction action, @Nullable Exception error) {
            AbsDataSetListFragment.this.showError(action, error);
        }

        @Override
        public void onRefresh() {
            AbsDataSetListFragment.this.onRefreshDataSet();
        }

        @Override
        protected void onListItemClick(ListView listView, View v, int position, long id) {
            AbsDataSetListFragment.this.onListItemClick(listView, v, position, id);
        }
    }
}

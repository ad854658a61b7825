/*
 * Base list screen for a paged data set of E: a subclass supplies the root view and the row
 * adapter, and the activity wraps that view in a header-list UI controller that it hands to a
 * lazily built loader presenter. Lifecycle calls are forwarded to the presenter in step with the
 * activity. The inner UiController routes swipe, scroll, error, refresh and click callbacks back
 * to overridable activity methods. The controller exists only between onCreate and onDestroy, so
 * listView() returns null outside that span.
 */
package com.norvivik.solvelia.shop.activity.dataset;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.norvivik.solvelia.common.ui.dataset.DataSetHeaderListUiController;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoaderPresenter;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.shop.R;

public abstract class AbsDataSetListActivity<E> extends FragmentActivity {
    /**
     * Passed to the default presenter's constructor; a subclass that overrides createPresenter
     * chooses its own value.
     */
    protected static final int LOAD_ITEMS = 1;


    private DataSetLoaderPresenter<E> presenter;
    /**
     * Null before onCreate and after onDestroy, which is why listView() checks it.
     */
    @Nullable
    protected DataSetHeaderListUiController<E> uiController;

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);

        View view = onCreateView();
        setContentView(view);

        uiController = createUiController(view);
        uiController.configure();
        // presenter() builds the presenter on first use, so an overridden createPresenter takes
        // effect here at the latest.
        presenter().onTakeUi(this, getSupportLoaderManager(), uiController);
    }

    public abstract View onCreateView();


    @Override
    public void onResume() {
        super.onResume();
        presenter().onResume();
    }

    @Override
    public void onPause() {
        // The presenter is paused before the activity's own pause, the reverse of onResume, where
        // super runs first.
        presenter().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter lets go of the controller before the controller is destroyed and cleared.
        presenter().onDropUi();
        if (uiController != null) {
            uiController.destroy();
            uiController = null;
        }

        super.onDestroy();
    }

    public ListView listView() {
        return null != uiController ? uiController.getListView() : null;
    }

    @NonNull
    protected DataSetLoaderPresenter<E> createPresenter() {
        return new DataSetLoaderPresenter<E>(LOAD_ITEMS);
    }

    @NonNull
    public DataSetLoaderPresenter<E> presenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @NonNull
    protected DataSetHeaderListUiController<E> createUiController(View view) {
        return new UiController(view);
    }

    /**
     * Runs after the controller's own swipe setup (see UiController.configureSwipe), so these
     * colors are applied last.
     */
    protected void configureSwipe(@NonNull SwipeRefreshLayout swipe) {
        Resources resources = swipe.getResources();
        swipe.setColorSchemeColors(resources.getIntArray(R.array.shk_swipe_refresh_colors));
    }

    protected void onLoadMoreDataSet() {
        presenter().loadMore();
    }

    protected void onRefreshDataSet() {
        presenter().reload();
    }

    protected void onListItemClick(ListView listView, View v, int position, long id) { }

    @NonNull
    protected abstract ArrayAdapter<E> createDataSetAdapter(@NonNull ListView listView);

    public class UiController extends DataSetHeaderListUiController<E> {

        protected UiController(View view) {
            super(view);
        }

        @Override
        protected void configureSwipe(@NonNull SwipeRefreshLayout swipe) {
            super.configureSwipe(swipe);
            AbsDataSetListActivity.this.configureSwipe(swipe);
        }

        @NonNull
        @Override
        protected ArrayAdapter<E> createDataSetAdapter(@NonNull ListView listView) {
            return AbsDataSetListActivity.this.createDataSetAdapter(listView);
        }

        @Override
        protected void onScrolledToLast() {
            // Loading more only while no loader is running keeps repeated scroll-to-end events
            // from starting a second page load on top of one in progress.
            if (!getSupportLoaderManager().hasRunningLoaders()) {
                AbsDataSetListActivity.this.onLoadMoreDataSet();
            }
        }

        @Override
        protected void showError(DataSetLoadAction action, @Nullable Exception error) {
            // Every failed action shows the same generic toast, whatever the action or error.
            Toasts.show(AbsDataSetListActivity.this, R.string.common__failed_to_load);
        }

        @Override
        public void onRefresh() {
            AbsDataSetListActivity.this.onRefreshDataSet();
        }

        @Override
        protected void onListItemClick(ListView listView, View v, int position, long id) {
            AbsDataSetListActivity.this.onListItemClick(listView, v, position, id);
        }
    }
}

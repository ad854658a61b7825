/*
 * An abstract list screen that joins a lazily created DataSetLoaderPresenter to a
 * DataSetHeaderListUiController built around the view a subclass supplies. onCreate builds and
 * sets the view, creates and configures the controller, then hands it and the support
 * LoaderManager to the presenter. Resume, pause and destroy are forwarded to the presenter, and
 * destroy also tears down the controller. The inner UiController sends swipe styling, adapter
 * creation, scroll-to-end, refresh, load errors and item clicks back to overridable methods on the
 * activity, so subclasses only need onCreateView and createDataSetAdapter.
 */
package com.norvivik.solvelia.common.ui.dataset;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.norvivik.solvelia.common.R;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;

public abstract class AbsDataSetListActivity<E> extends FragmentActivity {

    /**
     * Loader id given to the default presenter built in createPresenter.
     */
    protected static final int LOAD_ITEMS = 1;

    private DataSetLoaderPresenter<E> presenter;
    @Nullable
    protected DataSetHeaderListUiController<E> uiController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = onCreateView();
        setContentView(view);
        // The controller must exist and be configured before onTakeUi, because the presenter
        // receives it as its UI from that call on.
        uiController = createUiController(view);
        uiController.configure();
        presenter().onTakeUi(this, getSupportLoaderManager(), uiController);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter().onResume();
    }

    @Override
    public void onPause() {
        // The presenter is paused before the framework pause runs, the mirror of onResume where it
        // resumes after.
        presenter().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter drops the UI before the controller is destroyed, so it stops using a
        // controller that is being torn down; nulling the field makes listView() return null
        // afterwards.
        presenter().onDropUi();
        if (uiController != null) {
            uiController.destroy();
            uiController = null;
        }
        super.onDestroy();
    }

    @Nullable
    public ListView listView() {
        return uiController != null ? uiController.getListView() : null;
    }

    public abstract View onCreateView();

    @NonNull
    protected abstract ArrayAdapter<E> createDataSetAdapter(@NonNull ListView listView);

    @NonNull
    protected DataSetLoaderPresenter<E> createPresenter() {
        return new DataSetLoaderPresenter<>(LOAD_ITEMS);
    }

    @NonNull
    public DataSetLoaderPresenter<E> presenter() {
        // Lazy creation lets a subclass's createPresenter override take effect on first use,
        // whichever lifecycle call comes first.
        if (presenter == null) presenter = createPresenter();
        return presenter;
    }

    @NonNull
    protected DataSetHeaderListUiController<E> createUiController(View view) {
        return new UiController(view);
    }

    protected void configureSwipe(@NonNull SwipeRefreshLayout swipe) {
        Resources resources = swipe.getResources();
        swipe.setColorSchemeColors(resources.getIntArray(R.array.common_swipe_refresh_colors));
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
            // Base styling is applied first so the activity's color scheme, set next, wins over
            // it.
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
            LoaderManager manager = AbsDataSetListActivity.this.getSupportLoaderManager();
            // Scroll-to-end events that arrive while any loader is still running are ignored, so
            // fast scrolling during a page fetch does not start further load-more requests.
            if (!manager.hasRunningLoaders()) {
                AbsDataSetListActivity.this.onLoadMoreDataSet();
            }
        }

        @Override
        protected void showError(DataSetLoadAction action, @Nullable Exception error) {
            // Every failure shows the same generic toast, whatever the action or exception.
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

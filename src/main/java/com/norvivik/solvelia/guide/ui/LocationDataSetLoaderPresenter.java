package com.norvivik.solvelia.guide.ui;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;

import com.norvivik.solvelia.common.data.PageCallable;
import com.norvivik.solvelia.common.data.ResourcePage;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoaderPresenter;
import com.norvivik.solvelia.common.ui.dataset.DataSetUiController;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.data.LocationException;
import com.norvivik.solvelia.guide.event.LocationChangedEvent;
import com.norvivik.solvelia.guide.widget.LoadListener;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Loads a data set that depends on where the user is. With locationRequired, a page load fails
 * with LocationException while there is no location; such a failed load runs again when a
 * location arrives. The LoadListener (the location indicator) is told when loads start and end.
 */
public class LocationDataSetLoaderPresenter<E> extends DataSetLoaderPresenter<E> {

    private final boolean locationRequired;
    private LoadListener loadListener;
    private Subscription locationSubscription;
    private boolean failedForLocation;

    public LocationDataSetLoaderPresenter(int loaderId, boolean locationRequired) {
        super(loaderId);
        this.locationRequired = locationRequired;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onTakeUi(FragmentActivity activity, LoaderManager loaderManager, DataSetUiController<E> ui) {
        super.onTakeUi(activity, loaderManager, ui);
        locationSubscription = DgModel.model().locationChangedEvents()
                .subscribe(new Action1<LocationChangedEvent>() {
                    @Override public void call(LocationChangedEvent event) {
                        if (event.got && failedForLocation) {
                            reload();
                        }
                    }
                });
    }

    @Override
    public void onDropUi() {
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
            locationSubscription = null;
        }
        super.onDropUi();
    }

    @Override
    protected ResourcePage<E> loadPage(DataSetLoadAction action, PageCallable<E> callable) throws Exception {
        if (locationRequired && !DgModel.model().hasValidLocation()) {
            throw new LocationException("No location");
        }
        return super.loadPage(action, callable);
    }

    @Override
    protected void onLoadStarted(DataSetLoadAction action) {
        if (loadListener != null) {
            boolean lazyLoading = action == DataSetLoadAction.LOAD;
            boolean pullRefreshing = action == DataSetLoadAction.RELOAD;
            loadListener.onLoadRequested(lazyLoading, pullRefreshing);
            loadListener.onLoadStarted(lazyLoading, pullRefreshing);
        }
    }

    @Override
    protected void onLoadFinished(DataSetLoadAction action, @Nullable Exception error) {
        failedForLocation = error instanceof LocationException;
        if (loadListener != null) {
            loadListener.onLoadFinished();
        }
    }
}

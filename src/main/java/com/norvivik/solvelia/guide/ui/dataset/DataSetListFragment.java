/*
 * Gives list-based data-set screens the app's look on top of AbsDataSetListFragment. It inflates
 * the shared list layout, tints the pull-to-refresh spinner from a resource color array, and
 * reports load failures as a toast. It also lets outside code turn swipe refreshing on or off
 * through the base class's UI controller.
 */
package com.norvivik.solvelia.guide.ui.dataset;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivik.solvelia.common.ui.dataset.AbsDataSetListFragment;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.widget.Toaster;

public abstract class DataSetListFragment<E> extends AbsDataSetListFragment<E> {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_item_list, container, false);
    }

    @Override protected void configureSwipe(@NonNull SwipeRefreshLayout swipe) {
        // The base setup runs first, so the app's color scheme below is applied after it.
        super.configureSwipe(swipe);
        Resources resources = swipe.getResources();
        swipe.setColorSchemeColors(resources.getIntArray(R.array.dg_swipe_refresh_colors));
    }

    @Override protected void showError(DataSetLoadAction action, @Nullable Exception error) {
        // The load action is not used; every failure gets the same fallback message, with the
        // possibly null error handed to Toaster.
        Toaster.show(getActivity(), error, R.string.common__failed_to_load);
    }

    public void enableSwipeRefreshing() {
        // While uiController is null the call is dropped, not queued for later.
        if (uiController != null) {
            uiController.enableSwipeRefreshing();
        }
    }

    public void disableSwipeRefreshing() {
        if (uiController != null) {
            uiController.disableSwipeRefreshing();
        }
    }
}

/*
 * Counterpart of DataSetListFragment built on AbsDataSetRecyclerFragment. It inflates a vertical
 * recycler layout, tints the refresh spinner from the same resource color array, and shows a toast
 * with a generic failure message when loading fails.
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

import com.norvivik.solvelia.common.ui.dataset.AbsDataSetRecyclerFragment;
import com.norvivik.solvelia.common.ui.dataset.DataSetLoadAction;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.widget.Toaster;

public abstract class DataSetRecyclerFragment<E> extends AbsDataSetRecyclerFragment<E> {

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dg_item_recycler_vertical, container, false);
  }

  @Override protected void configureSwipe(@NonNull SwipeRefreshLayout swipe) {
    // The base setup runs first, so these colors are applied after it.
    super.configureSwipe(swipe);
    Resources resources = swipe.getResources();
    swipe.setColorSchemeColors(resources.getIntArray(R.array.dg_swipe_refresh_colors));
  }

  @Override protected void showError(DataSetLoadAction action, @Nullable Exception error) {
    // Every failure, whatever the load action, gets the same fallback message; Toaster receives
    // the error, which may be null.
    Toaster.show(getActivity(), error, R.string.common__failed_to_load);
  }
}

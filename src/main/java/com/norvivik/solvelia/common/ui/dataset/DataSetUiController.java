/*
 * Callbacks through which a data-set load reports progress, failure and results to the UI, each
 * tagged with its DataSetLoadAction, plus a reset hook.
 */
package com.norvivik.solvelia.common.ui.dataset;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvivik.solvelia.common.data.DataSet;

public interface DataSetUiController<E> {

    void showLoading(DataSetLoadAction action);

    void showLoadError(DataSetLoadAction action, @Nullable Exception error);

    void showLoadResult(DataSetLoadAction action, @NonNull DataSet<E> dataSet);

    void reset();
}

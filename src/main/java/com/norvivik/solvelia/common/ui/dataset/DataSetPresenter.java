/*
 * Contract for driving a paged data set: start from a page source, fetch more, reload or reset.
 */
package com.norvivik.solvelia.common.ui.dataset;

import android.support.annotation.NonNull;

import com.norvivik.solvelia.common.data.PageCallable;

public interface DataSetPresenter<E> {

    void load(@NonNull PageCallable<E> callable);

    void loadMore();

    void reload();

    void reset();
}

/*
 * Callback for a RecyclerView holder tap, passing the holder and its item.
 */
package com.norvivik.solvelia.bpb.widget;

import android.support.v7.widget.RecyclerView;

public interface OnViewHolderClickListener<E> {
    void onViewHolderClick(RecyclerView.ViewHolder viewHolder, E item);
}

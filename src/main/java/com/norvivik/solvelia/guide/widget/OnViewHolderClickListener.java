/*
 * Click callback for a RecyclerView item, given its holder and bound item.
 */
package com.norvivik.solvelia.guide.widget;

import android.support.v7.widget.RecyclerView;

public interface OnViewHolderClickListener<E> {
    void onViewHolderClick(RecyclerView.ViewHolder holder, E t);
}

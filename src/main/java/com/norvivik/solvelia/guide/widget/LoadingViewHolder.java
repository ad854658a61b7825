/*
 * RecyclerView row that inflates dg_loading_item and wraps it in a ResourceLoadingIndicator, which
 * callers reach through the public indicator field to show paging state.
 */
package com.norvivik.solvelia.guide.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivik.solvelia.guide.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {

    public final ResourceLoadingIndicator indicator;

    public LoadingViewHolder(View itemView) {
        super(itemView);

        indicator = new ResourceLoadingIndicator(itemView);
    }

    public static LoadingViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new LoadingViewHolder(inflater.inflate(R.layout.dg_loading_item, parent, false));
    }
}

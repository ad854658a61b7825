package com.norvivik.solvelia.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A recycler adapter over the loaded items of a data set. Subclasses make and bind the item holders;
 * a subclass that shows a "loading more" row makes it with createLoadingViewHolder, and the row's
 * spinner shows while more pages can be loaded.
 */
public abstract class DataSetRecyclerAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<E> items = new ArrayList<>();
    private final List<View> loadingViews = new ArrayList<>();
    private boolean loadingMore;

    public DataSetRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public E getItem(int position) {
        return items.get(position);
    }

    @Override public int getItemCount() {
        return items.size();
    }

    public void setItems(Collection<? extends E> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Shows or hides the spinner of the "loading more" rows. */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        for (View view : loadingViews) {
            view.setVisibility(loadingMore ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected RecyclerView.ViewHolder createLoadingViewHolder(ViewGroup parent) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progress = new ProgressBar(parent.getContext());
        row.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress.setVisibility(loadingMore ? View.VISIBLE : View.INVISIBLE);
        loadingViews.add(progress);
        return new RecyclerView.ViewHolder(row) {
        };
    }
}

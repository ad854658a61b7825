package com.norvivik.solvelia.common.widget.compat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvivik.solvelia.common.util.Func;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a list of items, each shown in a view inflated from one layout. Subclasses
 * prepare a newly inflated view in onPostCreateView (usually a view holder in its tag) and fill it in
 * onBindView.
 */
public abstract class ArrayAdapter<E> extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final int resource;
    private final List<E> items = new ArrayList<>();

    public ArrayAdapter(Context context, int resource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
    }

    public ArrayAdapter(Context context, int resource, E[] items) {
        this(context, resource, Arrays.asList(items));
    }

    public ArrayAdapter(Context context, int resource, Collection<? extends E> items) {
        this(context, resource);
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /** Replaces every item; null leaves the adapter empty. */
    public void setItems(Collection<? extends E> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends E> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /** The position of the first item that matches, or -1. */
    public int find(Func.Transformer<? super E, Boolean> matcher) {
        for (int i = 0; i < items.size(); i++) {
            if (Boolean.TRUE.equals(matcher.transform(items.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public E getItem(int position) {
        return items.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        boolean newView = convertView == null;
        View view = convertView;
        if (newView) {
            view = inflater.inflate(resource, parent, false);
            onPostCreateView(view, getItemViewType(position));
        }
        onBindView(getItem(position), position, view, newView);
        return view;
    }

    /**
     * Called once for each newly inflated view, before its first onBindView.
     *
     * @param viewType the view type of the row it is made for
     */
    protected void onPostCreateView(View view, int viewType) {
    }

    /**
     * Shows item in view.
     *
     * @param newView true when view was inflated for this call, false when it is a reused row
     */
    public abstract void onBindView(E item, int position, View view, boolean newView);
}

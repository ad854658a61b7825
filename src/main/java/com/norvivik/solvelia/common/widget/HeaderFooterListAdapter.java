package com.norvivik.solvelia.common.widget;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Wraps a list adapter with header and footer views that can be added and removed while the list
 * shows it.
 */
public class HeaderFooterListAdapter<E extends BaseAdapter> extends HeaderViewListAdapter {

    private final ListView list;
    private final ArrayList<ListView.FixedViewInfo> headers;
    private final ArrayList<ListView.FixedViewInfo> footers;
    private final E wrapped;

    public HeaderFooterListAdapter(ListView list, E adapter) {
        this(new ArrayList<ListView.FixedViewInfo>(), new ArrayList<ListView.FixedViewInfo>(), list, adapter);
    }

    private HeaderFooterListAdapter(ArrayList<ListView.FixedViewInfo> headers,
                                    ArrayList<ListView.FixedViewInfo> footers, ListView list, E adapter) {
        super(headers, footers, adapter);
        this.headers = headers;
        this.footers = footers;
        this.list = list;
        this.wrapped = adapter;
    }

    public HeaderFooterListAdapter<E> addHeader(View view) {
        headers.add(info(view));
        wrapped.notifyDataSetChanged();
        return this;
    }

    public HeaderFooterListAdapter<E> addFooter(View view) {
        footers.add(info(view));
        wrapped.notifyDataSetChanged();
        return this;
    }

    @Override public boolean removeHeader(View view) {
        boolean removed = super.removeHeader(view);
        if (removed) {
            wrapped.notifyDataSetChanged();
        }
        return removed;
    }

    @Override public boolean removeFooter(View view) {
        boolean removed = super.removeFooter(view);
        if (removed) {
            wrapped.notifyDataSetChanged();
        }
        return removed;
    }

    @Override public boolean areAllItemsEnabled() {
        return headers.isEmpty() && footers.isEmpty() && super.areAllItemsEnabled();
    }

    @Override public E getWrappedAdapter() {
        return wrapped;
    }

    private ListView.FixedViewInfo info(View view) {
        ListView.FixedViewInfo info = list.new FixedViewInfo();
        info.view = view;
        info.data = null;
        info.isSelectable = false;
        return info;
    }
}

package com.norvivik.solvelia.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items, each as wide as the grid. A header fills one whole
 * row: its first cell holds the header and the other cells of the row are empty, so
 * getItemAtPosition gives the header's data for the first and null for the others.
 */
public class HeaderGridView extends GridView {

    private final List<Header> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param isSelectable whether tapping the header counts as an item click
     */
    public void addHeaderView(View view, Object data, boolean isSelectable) {
        Header header = new Header();
        header.container = new FullWidthLayout(getContext());
        header.container.addView(view);
        header.data = data;
        header.isSelectable = isSelectable;
        headers.add(header);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override public void setAdapter(ListAdapter adapter) {
        if (headerAdapter != null) {
            headerAdapter.release();
        }
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The count of header cells follows the number of columns, known only once measured.
        if (headerAdapter != null && headerAdapter.columns != columns()) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    private static class Header {
        FullWidthLayout container;
        Object data;
        boolean isSelectable;
    }

    /** Measures its header at the grid's full inner width, whatever its column's width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter wrapped;
        private int columns = columns();
        private final DataSetObserver observer = new DataSetObserver() {
            @Override public void onChanged() {
                notifyDataSetChanged();
            }

            @Override public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(observer);
        }

        void release() {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override public void notifyDataSetChanged() {
            columns = columns();
            super.notifyDataSetChanged();
        }

        private int headerCells() {
            return headers.size() * columns;
        }

        @Override public int getCount() {
            return headerCells() + wrapped.getCount();
        }

        @Override public Object getItem(int position) {
            if (position < headerCells()) {
                return position % columns == 0 ? headers.get(position / columns).data : null;
            }
            return wrapped.getItem(position - headerCells());
        }

        @Override public long getItemId(int position) {
            return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
        }

        @Override public boolean areAllItemsEnabled() {
            return headers.isEmpty() && wrapped.areAllItemsEnabled();
        }

        @Override public boolean isEnabled(int position) {
            if (position < headerCells()) {
                return position % columns == 0 && headers.get(position / columns).isSelectable;
            }
            return wrapped.isEnabled(position - headerCells());
        }

        @Override public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override public int getItemViewType(int position) {
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position - headerCells());
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                if (position % columns == 0) {
                    return headers.get(position / columns).container;
                }
                View empty = new View(parent.getContext());
                empty.setVisibility(INVISIBLE);
                return empty;
            }
            return wrapped.getView(position - headerCells(), convertView, parent);
        }
    }
}

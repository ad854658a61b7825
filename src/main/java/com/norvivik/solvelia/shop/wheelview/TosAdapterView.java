package com.norvivik.solvelia.shop.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose rows come from an Adapter and of which one row is selected; the listener
 * hears each change of the selected row.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    private OnItemSelectedListener onItemSelectedListener;
    /** The selected row the listener was last told of. */
    private int notifiedPosition = INVALID_POSITION;

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public abstract int getSelectedItemPosition();

    /** The view now showing the given row, or null when it is off screen. */
    protected abstract View getViewForPosition(int position);

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public final OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public int getCount() {
        T adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public Object getSelectedItem() {
        int position = getSelectedItemPosition();
        return position == INVALID_POSITION ? null : getAdapter().getItem(position);
    }

    /** Takes the current selection as known without telling the listener. */
    protected void syncNotifiedPosition() {
        notifiedPosition = getSelectedItemPosition();
    }

    /** Tells the listener when the selected row differs from the one it last heard of. */
    protected void checkSelectionChanged() {
        int position = getSelectedItemPosition();
        if (position == notifiedPosition) {
            return;
        }
        notifiedPosition = position;
        if (onItemSelectedListener == null) {
            return;
        }
        if (position == INVALID_POSITION) {
            onItemSelectedListener.onNothingSelected(this);
        } else {
            onItemSelectedListener.onItemSelected(this, getViewForPosition(position), position,
                    getAdapter().getItemId(position));
        }
    }
}

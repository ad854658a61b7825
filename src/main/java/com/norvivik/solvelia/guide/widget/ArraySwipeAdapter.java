package com.norvivik.solvelia.guide.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;

/**
 * An ArrayAdapter whose rows are SwipeLayouts: itemManger keeps track of the open rows, so a
 * recycled row does not come back swiped open.
 */
public abstract class ArraySwipeAdapter<E> extends ArrayAdapter<E> implements SwipeAdapterInterface {

    protected final SwipeItemAdapterMangerImpl itemManger = new SwipeItemAdapterMangerImpl(this);

    public ArraySwipeAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean newView = convertView == null;
        View view = super.getView(position, convertView, parent);
        if (newView) {
            itemManger.initialize(view, position);
        } else {
            itemManger.updateConvertView(view, position);
        }
        return view;
    }
}

package com.norvivik.solvelia.guide.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;

import java.util.List;

/**
 * An ArrayAdapter whose rows are SwipeLayouts: itemManger keeps track of the open rows, so a
 * recycled row does not come back swiped open.
 */
public abstract class ArraySwipeAdapter<E> extends ArrayAdapter<E>
        implements SwipeItemMangerInterface, SwipeAdapterInterface {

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

    @Override public void openItem(int position) {
        itemManger.openItem(position);
    }

    @Override public void closeItem(int position) {
        itemManger.closeItem(position);
    }

    @Override public void closeAllExcept(SwipeLayout layout) {
        itemManger.closeAllExcept(layout);
    }

    @Override public void closeAllItems() {
        itemManger.closeAllItems();
    }

    @Override public List<Integer> getOpenItems() {
        return itemManger.getOpenItems();
    }

    @Override public List<SwipeLayout> getOpenLayouts() {
        return itemManger.getOpenLayouts();
    }

    @Override public void removeShownLayouts(SwipeLayout layout) {
        itemManger.removeShownLayouts(layout);
    }

    @Override public boolean isOpen(int position) {
        return itemManger.isOpen(position);
    }

    @Override public Attributes.Mode getMode() {
        return itemManger.getMode();
    }

    @Override public void setMode(Attributes.Mode mode) {
        itemManger.setMode(mode);
    }
}

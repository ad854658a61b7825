package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List; subclasses build each row in initView. itemStatu may hold one row
 * view per position for subclasses that keep them.
 */
public abstract class CustomBaseAdapter<E> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<E> list = new ArrayList<E>();
    protected SparseArray<View> itemStatu = new SparseArray<View>();

    public CustomBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows; the caller notifies the list.
     */
    public void setList(List<E> list) {
        this.list = list;
    }

    public List<E> getList() {
        return list;
    }

    public int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public E getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView);
    }

    public abstract View initView(int position, View convertView);
}

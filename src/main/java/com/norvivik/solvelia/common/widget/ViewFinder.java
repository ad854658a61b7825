package com.norvivik.solvelia.common.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds views under a root view (or an activity's window), cast to the type the caller expects.
 * Often extended as a list row's view holder.
 */
public class ViewFinder {

    private final View view;
    private final Activity activity;

    public ViewFinder(View view) {
        this.view = view;
        this.activity = null;
    }

    public ViewFinder(Activity activity) {
        this.view = null;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public <T extends View> T find(int id) {
        return view != null ? ViewFinder.<T>findView(view, id) : ViewFinder.<T>findView(activity, id);
    }

    public <T extends View> List<T> findViews(int... ids) {
        List<T> views = new ArrayList<>(ids.length);
        for (int id : ids) {
            views.add(this.<T>find(id));
        }
        return views;
    }

    public TextView textView(int id) {
        return find(id);
    }

    public void onClick(int id, View.OnClickListener listener) {
        find(id).setOnClickListener(listener);
    }

    public void onClick(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            onClick(id, listener);
        }
    }
}

package com.norvivik.solvelia.common.widget;

import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Small helpers for views.
 */
public class ViewUtils {

    /** Clicks on one view closer together than this are dropped. */
    private static final long CLICK_DEBOUNCE_MILLIS = 500;

    /**
     * Hands out and takes back child views, so that fitChildViews can reuse them.
     */
    public interface ViewPool<T extends View> {
        T obtain(ViewGroup parent);

        void recycle(T view);
    }

    /**
     * Gives the parent exactly childViews.length children and fills childViews with them in order:
     * existing children are reused, missing ones are obtained from the pool and added, and the
     * surplus ones are removed and handed back to the pool.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> void fitChildViews(ViewGroup parent, T[] childViews, ViewPool<T> pool) {
        int count = childViews.length;
        while (parent.getChildCount() > count) {
            int last = parent.getChildCount() - 1;
            T child = (T) parent.getChildAt(last);
            parent.removeViewAt(last);
            pool.recycle(child);
        }
        for (int i = 0; i < count; i++) {
            if (i < parent.getChildCount()) {
                childViews[i] = (T) parent.getChildAt(i);
            } else {
                T child = pool.obtain(parent);
                parent.addView(child);
                childViews[i] = child;
            }
        }
    }

    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    public static void setError(TextView view, CharSequence error) {
        view.setError(error);
    }

    public static void setError(TextView view, int error) {
        setError(view, view.getContext().getText(error));
    }

    public static boolean isAttachedToWindow(View view) {
        return ViewCompat.isAttachedToWindow(view);
    }

    /**
     * Sets a click listener that ignores a second click arriving within half a second of the last one,
     * so a double tap does not start the same action twice.
     */
    public static void debounceOnClick(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick;

            @Override public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick < CLICK_DEBOUNCE_MILLIS) {
                    return;
                }
                lastClick = now;
                listener.onClick(v);
            }
        });
    }

    private ViewUtils() {
    }
}

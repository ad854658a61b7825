package com.norvivik.solvelia.shop.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical strip of adapter rows that is dragged and flung and always comes to rest with one
 * row in the middle: that row is the selection. With scroll cycle on, the last row is followed
 * by the first again.
 */
public class TosGallery extends TosAdapterView<Adapter> {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Rows shown when the height is not fixed by the parent. */
    private static final int DEFAULT_VISIBLE_ROWS = 5;

    private Adapter adapter;
    private int selectedPosition = INVALID_POSITION;
    /** Scroll distance in px: row n is centred when offset is n * rowHeight. */
    private float offset;
    private int rowHeight;
    private boolean scrollCycle;
    private boolean callbackDuringFling = true;
    private float unselectedAlpha = 1f;

    private final Scroller scroller;
    private boolean flinging;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private final List<View> recycled = new ArrayList<View>();
    private final List<Integer> childPositions = new ArrayList<Integer>();

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        recycled.clear();
        removeAllViewsInLayout();
        scroller.forceFinished(true);
        flinging = false;
        selectedPosition = getCount() > 0 ? 0 : INVALID_POSITION;
        offset = 0;
        syncNotifiedPosition();
        requestLayout();
        invalidate();
    }

    private void onDataChanged() {
        int count = getCount();
        if (count == 0) {
            selectedPosition = INVALID_POSITION;
        } else if (selectedPosition == INVALID_POSITION) {
            selectedPosition = 0;
        } else if (selectedPosition >= count) {
            selectedPosition = count - 1;
        }
        scroller.forceFinished(true);
        flinging = false;
        offset = Math.max(selectedPosition, 0) * rowHeight;
        syncNotifiedPosition();
        recycled.clear();
        removeAllViewsInLayout();
        requestLayout();
        invalidate();
    }

    public void setScrollCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
    }

    public boolean isScrollCycle() {
        return scrollCycle;
    }

    public void setCallbackDuringFling(boolean callbackDuringFling) {
        this.callbackDuringFling = callbackDuringFling;
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
        invalidate();
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * Moves to the row at once and tells the listener when the row changed. With scroll cycle on,
     * a position past either end wraps around; without it, it is held to the first or last row.
     */
    @Override
    public void setSelection(int position) {
        setSelection(position, false);
    }

    public void setSelection(int position, boolean animate) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        position = normalize(position);
        scroller.forceFinished(true);
        flinging = false;
        if (animate && rowHeight > 0 && isShown()) {
            int target = nearestOffsetOf(position);
            scroller.startScroll(0, Math.round(offset), 0, target - Math.round(offset));
            postInvalidate();
            return;
        }
        selectedPosition = position;
        offset = position * rowHeight;
        requestLayout();
        invalidate();
        checkSelectionChanged();
    }

    /** True while no fling or settling scroll is running and no finger is on the wheel. */
    public boolean isFillingRunnableFinish() {
        return scroller.isFinished() && !dragging;
    }

    private int normalize(int position) {
        int count = getCount();
        if (scrollCycle) {
            return ((position % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    /** The offset that centres the given row and lies nearest to the current offset. */
    private int nearestOffsetOf(int position) {
        if (!scrollCycle) {
            return position * rowHeight;
        }
        int span = getCount() * rowHeight;
        int base = position * rowHeight;
        int turns = Math.round((offset - base) / span);
        return base + turns * span;
    }

    private int positionAtOffset(float value) {
        if (rowHeight == 0) {
            return selectedPosition;
        }
        return normalize(Math.round(value / rowHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidth = 0;
        if (getCount() > 0) {
            View probe = obtainView(Math.max(selectedPosition, 0));
            measureRow(probe, widthMeasureSpec);
            childWidth = probe.getMeasuredWidth();
            int height = probe.getMeasuredHeight();
            if (height > 0 && height != rowHeight) {
                rowHeight = height;
                offset = Math.max(selectedPosition, 0) * rowHeight;
            }
            recycled.add(probe);
        }
        int width = resolveSize(childWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(rowHeight * DEFAULT_VISIBLE_ROWS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private void measureRow(View child, int widthMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width);
        int childHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    private View obtainView(int position) {
        View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
        View child = adapter.getView(position, convertView, this);
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return child;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
    }

    /** Lays out the rows that the current offset brings into view. */
    private void layoutRows() {
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        childPositions.clear();
        int count = getCount();
        if (count == 0 || rowHeight == 0) {
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int centreY = getHeight() / 2;
        int centreRow = Math.round(offset / rowHeight);
        int rowsAround = getHeight() / rowHeight / 2 + 2;
        for (int row = centreRow - rowsAround; row <= centreRow + rowsAround; row++) {
            if (!scrollCycle && (row < 0 || row >= count)) {
                continue;
            }
            int position = normalize(row);
            View child = obtainView(position);
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            measureRow(child, widthSpec);
            int top = Math.round(centreY - rowHeight / 2f + row * rowHeight - offset);
            int left = (getWidth() - child.getMeasuredWidth()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            child.setAlpha(row == centreRow ? 1f : unselectedAlpha);
            childPositions.add(position);
        }
    }

    @Override
    protected View getViewForPosition(int position) {
        int index = childPositions.indexOf(position);
        return index < 0 ? null : getChildAt(index);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0 || rowHeight == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                dragging = true;
                lastY = downY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                releaseVelocityTracker();
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // A tap on a row above or below the middle moves that row to the middle.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                    settleTo(Math.round(offset / rowHeight) + rows);
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    fling(-velocity);
                } else {
                    settleTo(Math.round(offset / rowHeight));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                releaseVelocityTracker();
                settleTo(Math.round(offset / rowHeight));
                return true;
            default:
                return true;
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void scrollBy(float dy) {
        offset += dy;
        if (!scrollCycle) {
            offset = Math.max(0, Math.min((getCount() - 1) * rowHeight, offset));
        }
        onOffsetChanged(callbackDuringFling);
    }

    private void onOffsetChanged(boolean notify) {
        selectedPosition = positionAtOffset(offset);
        layoutRows();
        invalidate();
        if (notify) {
            checkSelectionChanged();
        }
    }

    private void fling(float velocity) {
        int min = scrollCycle ? Integer.MIN_VALUE / 2 : 0;
        int max = scrollCycle ? Integer.MAX_VALUE / 2 : (getCount() - 1) * rowHeight;
        flinging = true;
        scroller.fling(0, Math.round(offset), 0, Math.round(velocity), 0, 0, min, max);
        postInvalidate();
    }

    private void settleTo(int row) {
        if (!scrollCycle) {
            row = Math.max(0, Math.min(getCount() - 1, row));
        }
        flinging = false;
        int target = row * rowHeight;
        int start = Math.round(offset);
        if (target == start) {
            offset = target;
            onOffsetChanged(true);
            return;
        }
        scroller.startScroll(0, start, 0, target - start);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            onOffsetChanged(!flinging || callbackDuringFling);
            if (scroller.isFinished()) {
                endScroll();
            } else {
                postInvalidate();
            }
        }
    }

    private void endScroll() {
        if (flinging) {
            settleTo(Math.round(offset / rowHeight));
        } else {
            if (scrollCycle && rowHeight > 0) {
                // Back into the first turn, so the offset never grows without bound.
                offset = selectedPosition * rowHeight;
                layoutRows();
            }
            checkSelectionChanged();
        }
    }
}

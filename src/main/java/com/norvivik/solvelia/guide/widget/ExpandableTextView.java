/*
 * TextView that collapses long text to a set number of lines and expands it again, with an arrow
 * drawn below the text showing which way it will toggle. The arrows are loaded and sized in
 * onFinishInflate, so setExpand depends on the view being inflated from XML. textLine reports the
 * laid-out line count by posting to the view, and setExpand acts only when that count reaches the
 * line limit.
 */
package com.norvivik.solvelia.guide.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;

public class ExpandableTextView extends TextView {
    /**
     * Line limit for the collapsed state and the threshold for showing an arrow. It starts at 4
     * and is changed by initMaxShowLines.
     */
    private int MAX_LINES = 4;
    Drawable drawableUpward;
    Drawable drawableDownward;

    public interface Callback {
        /**
         * @param lineCount the lines that contents the text.
         */
        void onResult(int lineCount, boolean toShowExpand);
    }

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableTextView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawableDownward = getContext().getResources().getDrawable(R.drawable.dg_ic_black_arrow_downward);
        drawableUpward = getContext().getResources().getDrawable(R.drawable.dg_ic_black_arrow_upward);
        // Both arrows are 18 by 10 dp in pixels. setCompoundDrawables needs explicit bounds,
        // unlike the variant that uses intrinsic bounds.
        drawableDownward.setBounds(0, 0, AppContext.dip2px(DgModel.app(), 18),
                AppContext.dip2px(DgModel.app(), 10));
        drawableUpward.setBounds(0, 0, AppContext.dip2px(DgModel.app(), 18),
                AppContext.dip2px(DgModel.app(), 10));
    }

    public void setExpand(boolean toExpand) {
        // getLineCount is 0 before layout, so an early call does nothing. Text under the limit
        // also gets no arrow, for example 3 lines with a limit of 4.
        if(getLineCount() >= MAX_LINES) {
            if (toExpand) {
                setMaxLines(Integer.MAX_VALUE);
                setCompoundDrawables(null, null, null, drawableUpward);
            } else {
                setMaxLines(MAX_LINES);
                setCompoundDrawables(null, null, null, drawableDownward);
            }
            setCompoundDrawablePadding(AppContext.dip2px(DgModel.app(), 8));
        }
    }


    /**
     * The count is read in a posted runnable, because it is valid only once the text is laid out.
     * With a limit of 4, 6 lines report true and 3 lines report false. callback must not be null.
     */
    public void textLine(final Callback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                int line = getLineCount();
                callback.onResult(line, line >= MAX_LINES);
            }
        });

    }

    public void clearIndicator(){
        setCompoundDrawables(null, null, null, null);
    }

    /**
     * Changing the limit does not reapply max lines by itself. A later setExpand call applies it.
     */
    public void initMaxShowLines(int lines){
        MAX_LINES = lines;
    }

}

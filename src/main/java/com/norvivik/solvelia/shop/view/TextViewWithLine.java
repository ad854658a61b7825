/*
 * Adds an underline, a strike-through line or both to a TextView, chosen by two boolean XML
 * attributes that are read once at construction.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

public class TextViewWithLine extends TextView {


    /**
     * Set from the under_line attribute. It is read only during init, so changing it later has no
     * effect.
     */
    private boolean isUnderLine;

    /**
     * 是否有删除线
     */
    private boolean isCenterLine;

    public TextViewWithLine(Context context) {
        super(context);
        init(context, null);
    }

    public TextViewWithLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextViewWithLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // When the one-argument constructor passes null attrs, both flags read as false and the
        // text is drawn unchanged.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TextViewWithLine);
        isUnderLine = typedArray.getBoolean(R.styleable.TextViewWithLine_under_line, false);
        isCenterLine = typedArray.getBoolean(R.styleable.TextViewWithLine_center_line, false);
        if(isUnderLine){
            // The flag is ORed into the current paint flags, so flags that are already set stay in
            // place and both lines can be active together.
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if(isCenterLine){
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        typedArray.recycle();
    }
}

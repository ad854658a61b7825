/*
 * A compound widget for picking a goods quantity. It inflates a minus button, a plus button and a
 * text field, and keeps the current count in one int. The buttons step that count, clamp it to
 * 1..99 and write it into the field. Each text change, whether typed or set by the buttons, is
 * parsed back into the count, so the field and the count stay in step.
 */
package com.norvivik.solvelia.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvivik.solvelia.shop.R;

public class ChangeGoodsQuantityView extends LinearLayout implements
        View.OnClickListener, TextWatcher {
    private Button subBtn, plusBtn;
    private EditText quantityEd;
    /**
     * The count starts at 0, so the first button press yields 1 with either button: 0-1 is clamped
     * up to 1, and 0+1 is 1.
     */
    private int goodsQuntity = 0;

    public ChangeGoodsQuantityView(Context context) {
        super(context);
        init(context, null);
    }

    public ChangeGoodsQuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(11)
    public ChangeGoodsQuantityView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors end here. When attrs is null, the styled attributes fall back to
     * their defaults, so both buttons get the default merchant drawable.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.shk_change_goods_quantity_layout, this);
        subBtn = ((Button) findViewById(R.id.subtract_btn));
        plusBtn = ((Button) findViewById(R.id.plus_btn));
        quantityEd = ((EditText) findViewById(R.id.quantity_ed));
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.ChangeGoodsQuantityView);
        int subResId = typedArray.getResourceId(
                R.styleable.ChangeGoodsQuantityView_sub_bg,
                R.drawable.shk_merchant_default);
        int plusResId = typedArray.getResourceId(
                R.styleable.ChangeGoodsQuantityView_plus_bg,
                R.drawable.shk_merchant_default);
        subBtn.setBackgroundResource(subResId);
        plusBtn.setBackgroundResource(plusResId);
        subBtn.setOnClickListener(this);
        plusBtn.setOnClickListener(this);
        quantityEd.addTextChangedListener(this);
        // The TypedArray is returned to the system once both resource ids have been read; it must
        // not be used after this.
        typedArray.recycle();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.subtract_btn) {
            subtractGoods();
        } else if (id == R.id.plus_btn) {
            plusGoods();
        }
    }

    /**
     * Only the decrement is inside the lock; the clamp and setText follow it. setText then calls
     * afterTextChanged, which parses the new text back into the same count.
     */
    private void subtractGoods() {
        synchronized (this) {
            goodsQuntity--;
        }
        if (goodsQuntity <= 1)
            goodsQuntity = 1;
        quantityEd.setText("" + goodsQuntity);
    }

    /**
     * Example: at 99 the count goes to 100, is clamped back to 99, and "99" is shown again.
     */
    private void plusGoods() {
        synchronized (this) {
            goodsQuntity++;
        }
        if (goodsQuntity >= 99)
            goodsQuntity = 99;
        quantityEd.setText("" + goodsQuntity);
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

    }

    /**
     * Empty or blank text resets the count to 1. Typed numbers are taken as they are, with no
     * clamping: typing 150 sets the count to 150, and the next plus press gives 151, which is
     * clamped to 99.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if ("".equals(editable.toString().trim()))
            goodsQuntity = 1;
        else {
            try {
                goodsQuntity = Integer.parseInt(editable.toString().trim());
            } catch (NumberFormatException e) {
                // Text that is not a valid int keeps the previous count.
            }
        }
        // This puts the cursor after the last character, so text set by the buttons does not leave
        // it at the start.
        quantityEd.setSelection(editable.length());
    }
}

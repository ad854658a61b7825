/*
 * A stepper widget: it inflates a layout with increase and decrease image buttons around an edit
 * field and keeps an int value. Both button clicks go through setValue, which writes the number
 * into the field, refreshes both buttons' enabled state and then notifies the listener. The min
 * and max bounds only decide whether the buttons are enabled; they never clamp the value itself.
 */
package com.norvivik.solvelia.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.shop.R;

public class NumberInput extends LinearLayout {

    /**
     * The default max of Integer.MAX_VALUE keeps increase enabled until setMax is called; the
     * default min of 0 disables decrease while the value is 0.
     */
    private int max = Integer.MAX_VALUE;
    private int min = 0;

    /**
     * This holds the real count: it is read from the text only once, in init, so numbers typed
     * into the field later are never read back into it.
     */
    private int value;
    private OnValueChangeListener listener;

    ImageView increase;
    ImageView decrease;
    EditText text;

    public NumberInput(Context context) {
        super(context);
        init(context, null);
    }

    public NumberInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NumberInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.shk_view_number_input, this);

        increase = (ImageView) ViewFinder.findView(this, R.id.number_input_increase);
        decrease = (ImageView) ViewFinder.findView(this, R.id.number_input_decrease);
        text = (EditText) ViewFinder.findView(this, R.id.number_input_text);
        increase.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onIncreaseClick();
            }
        });
        decrease.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onDecreaseClick();
            }
        });
        // This must come after the views are found, because both update methods dereference the
        // buttons.
        value = readTextValue();
        updateIncreaseEnabled();
        updateDecreaseEnabled();
    }

    /**
     * The current value is not clamped; only the increase button is re-evaluated, e.g. with value
     * 5, setMax(3) keeps 5 and disables increase.
     */
    public NumberInput setMax(int max) {
        this.max = max;
        updateIncreaseEnabled();
        return this;
    }

    public NumberInput setMin(int min) {
        this.min = min;
        updateDecreaseEnabled();
        return this;
    }

    /**
     * There is no bounds check, and the listener fires even when the new value equals the old one.
     */
    public NumberInput setValue(int value) {
        int oldValue = this.value;
        this.value = value;
        text.setText(String.valueOf(value));
        updateIncreaseEnabled();
        updateDecreaseEnabled();
        if (null != listener) {
            listener.onValueChange(this, oldValue, value);
        }
        return this;
    }

    public NumberInput setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public int getValue() {
        return value;
    }

    /**
     * Empty or non-numeric text yields 0: " 12 " is not empty and parses as 12 after trimming,
     * while "abc" throws and falls back to 0.
     */
    private int readTextValue() {
        int value = 0;
        try {
            if (!TextUtils.isEmpty(text.getText().toString())) {
                value = Integer.parseInt(text.getText().toString().trim());
            }
        } catch (NumberFormatException e) {

        }
        return value;
    }

    /**
     * The button is enabled only while the view is enabled and the value is strictly below max, so
     * at value == max it is disabled.
     */
    private void updateIncreaseEnabled() {
        increase.setEnabled(isEnabled() && value < max);
    }

    private void updateDecreaseEnabled() {
        decrease.setEnabled(isEnabled() && value > min);
    }

    void onIncreaseClick() {
        setValue(value + 1);
    }

    void onDecreaseClick() {
        setValue(value - 1);
    }

    /**
     * Overridden so that disabling the whole widget also disables both buttons, and re-enabling
     * restores them according to the bounds.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateIncreaseEnabled();
        updateDecreaseEnabled();
    }

    public static interface OnValueChangeListener {

        void onValueChange(NumberInput input, int oldValue, int newValue);
    }

}

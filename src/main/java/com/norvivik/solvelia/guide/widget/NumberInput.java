/*
 * Stepper with increase and decrease image buttons around a number text. The value is read from
 * the text at inflate time (0 when it is not an integer). Every later change goes through
 * setValue, which rewrites the text, refreshes both buttons and notifies the listener. min and max
 * only disable the buttons; setValue does not clamp, so callers can set values outside them.
 */
package com.norvivik.solvelia.guide.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;

public class NumberInput extends LinearLayout {
    public NumberInput(Context context) {
        super(context);
    }

    public NumberInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NumberInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    ImageView increase;
    ImageView decrease;
    TextView text;

    private int value;
    /**
     * min defaults to 0 and max to Integer.MAX_VALUE.
     */
    private int max = Integer.MAX_VALUE;
    private int min;
    private OnValueChangeListener listener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        increase = ViewFinder.findView(this, R.id.number_input_increase);
        decrease = ViewFinder.findView(this, R.id.number_input_decrease);
        text = ViewFinder.findView(this, R.id.number_input_text);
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

        // Example: layout text "3" gives 3 and "" gives 0; the listener is not notified here.
        value = readTextValue();
        updateIncreaseEnabled();
        updateDecreaseEnabled();
    }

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

    public NumberInput setValue(int value) {
        // The listener fires even when the value is unchanged, e.g. setValue(5) at 5 reports (5,
        // 5).
        int oldValue = this.value;
        this.value = value;
        text.setText(String.valueOf(value));
        updateIncreaseEnabled();
        updateDecreaseEnabled();
        if (listener != null) {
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

    private int readTextValue() {
        try {
            return Integer.parseInt(text.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void updateIncreaseEnabled() {
        // Enabled only while the widget is enabled and value < max; e.g. max 10 and value 10
        // disables it.
        increase.setEnabled(isEnabled() && value < max);
    }

    private void updateDecreaseEnabled() {
        decrease.setEnabled(isEnabled() && value > min);
    }

    /**
     * Clicks stay within the bounds because the buttons disable at them, so at Integer.MAX_VALUE
     * the +1 is never reached.
     */
    void onIncreaseClick() {
        setValue(value + 1);
    }

    void onDecreaseClick() {
        setValue(value - 1);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Refreshing both buttons here disables them with the widget and restores their
        // bound-based state when it is re-enabled.
        super.setEnabled(enabled);
        updateIncreaseEnabled();
        updateDecreaseEnabled();
    }

    /**
     * Receives the widget itself with the old and new values.
     */
    public interface OnValueChangeListener {
        void onValueChange(NumberInput self, int oldValue, int newValue);
    }
}

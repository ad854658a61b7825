/*
 * Integer stepper with minus and plus buttons around a digits-only text field. The value field
 * holds the current number: the buttons call setValue with value minus or plus one, and typing
 * updates it through a text watcher. After any change, both buttons are enabled or disabled from
 * value, min, max and the view's enabled state. A registered OnValueChangeListener hears changes
 * from typing and from setValue.
 */
package com.norvivik.solvelia.bpb.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.common.widget.ViewFinder;

public class NumberInput extends LinearLayout {
    ImageView increase, decrease;
    EditText text;

    private int min;
    /**
     * The defaults make the range 0 up to Integer.MAX_VALUE until setMin or setMax is called.
     */
    private int max = Integer.MAX_VALUE;
    private int value;

    private OnValueChangeListener listener;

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
        inflate(context, R.layout.bpb_view_number_input, this);
        increase = ViewFinder.findView(this, R.id.number_input_increase);
        decrease = ViewFinder.findView(this, R.id.number_input_decrease);
        text = ViewFinder.findView(this, R.id.number_input_text);
        // Only digits can be typed, so negative values cannot be entered from the keyboard.
        text.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Empty or blank text leaves value unchanged.
                if (arg0 != null && !"".equals(arg0.toString().trim())) {
                    int oldVal = value;
                    // Up to 7 digits always fit in an int, so parseInt cannot overflow; text of 8
                    // or more digits is ignored and value keeps its previous number.
                    if (arg0.toString().trim().length() < 8) {
                        value = Integer.parseInt(arg0.toString().trim());
                        updateIncreaseEnabled();
                        updateDecreaseEnabled();
                        if (listener != null)
                            listener.onValueChange(NumberInput.this, oldVal, value);
                    }
                }
            }
        });
        increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIncreaseClick();
            }
        });
        decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDecreaseClick();
            }
        });


        // Runs after the views and listeners exist; empty or unparsable initial text gives 0.
        value = readTextValue();
        updateIncreaseEnabled();
        updateDecreaseEnabled();
    }

    /**
     * Only the increase button is refreshed; value is not adjusted to the new bound.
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
     * value is stored before setText, so the watcher triggered by setText sees the new number as
     * both old and new and reports that first; this method then reports the real old and new
     * values.
     */
    public NumberInput setValue(int value) {
        int oldVal = this.value;

        this.value = value;
        text.setText(String.valueOf(value));
        updateIncreaseEnabled();
        updateDecreaseEnabled();

        if (listener != null)
            listener.onValueChange(this, oldVal, value);

        return this;
    }

    public NumberInput setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text.getText().toString();
    }

    private int readTextValue() {
        try {
            return TextUtils.isEmpty(text.getText().toString()) ? 0 : Integer.parseInt(text.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    private void updateIncreaseEnabled() {
        // E.g. with max 5 and value 5 the plus button is disabled, so clicks cannot step past max.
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

    public interface OnValueChangeListener {
        public void onValueChange(NumberInput numberInput, int oldValue,
                                  int newValue);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so the button updates read the new enabled state through isEnabled.
        super.setEnabled(enabled);
        updateIncreaseEnabled();
        updateDecreaseEnabled();
        this.text.setEnabled(enabled);
    }

}

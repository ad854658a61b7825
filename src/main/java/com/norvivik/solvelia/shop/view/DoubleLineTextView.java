/*
 * Inflates a layout holding two TextViews and styles each from XML attributes for text, color and
 * size. The defaults are pink and gray color resources and sizes 12 and 14. All three constructors
 * share init, so an instance built in code with null attrs gets the defaults. Only the first
 * line's text is kept in a field and can be read or changed later; the second is set once during
 * init.
 */
package com.norvivik.solvelia.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

public class DoubleLineTextView extends LinearLayout {

	private TextView firstTv;
	private TextView secondTv;
	
	private String firstText;

	public String getFirstText() {
		return firstText;
	}

	/**
	 * Keeps the field and the displayed text in step. getFirstText returns whatever was last set
	 * here or read from XML.
	 */
	public void setFirstText(String firstText) {
		this.firstText = firstText;
		firstTv.setText(firstText);
	}

	public DoubleLineTextView(Context context) {
		super(context);
		init(context, null);
	}

	public DoubleLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DoubleLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.shk_double_text_layout, this);
		firstTv = (TextView) findViewById(R.id.first_tv);
		secondTv = (TextView) findViewById(R.id.second_tv);

		// With null attrs, as from the one-argument constructor, every lookup below falls back to
		// its default.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleLineTextView);
		firstText = typedArray.getString(R.styleable.DoubleLineTextView_first_text);
		String secondText = typedArray.getString(R.styleable.DoubleLineTextView_second_text);
		int firstColor = typedArray.getColor(R.styleable.DoubleLineTextView_first_text_color,  getResources().getColor(R.color.shk_font_pink));
		int secondColor = typedArray.getColor(R.styleable.DoubleLineTextView_second_text_color, getResources().getColor(R.color.shk_font_gray));
		// Sizes are read as plain integers, not dimensions. setTextSize(float) treats them as sp,
		// so a value of 12 shows as 12sp.
		int firstSize = typedArray.getInt(R.styleable.DoubleLineTextView_first_text_size, 12);
		int secondSize = typedArray.getInt(R.styleable.DoubleLineTextView_second_text_size, 14);

		firstTv.setTextColor(firstColor);
		firstTv.setTextSize(firstSize);
		firstTv.setText(firstText);
		secondTv.setTextColor(secondColor);
		secondTv.setTextSize(secondSize);
		secondTv.setText(secondText);
		// Recycled only after every attribute has been read; the array must not be used after
		// this.
		typedArray.recycle();
	}

}

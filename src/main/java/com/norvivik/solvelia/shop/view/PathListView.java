/*
 * Lays out a column of markers beside a column of six text rows, and sizes a dashed line under
 * each marker to the height of a measured row. The two-argument constructor reads colours from
 * styled attributes and builds both columns. Each text row registers a one-shot layout listener
 * that posts its measured height to the handler. The handler then adds a circle and a dashed line
 * of that height to the left column, in the order the listeners fire.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

import java.util.ArrayList;
import java.util.List;

public class PathListView extends LinearLayout {
	Context context;
	private LinearLayout textLayout, circleLayout;
	private int textSize = 20;
	private int fontColor;
	private int circleBg;
	private int circleDiameter = 60;//圆的直径
	/**
	 * The handler is bound to the looper of the thread that constructs the view. msg.what carries
	 * a row's measured height in pixels, so 48 adds a circle followed by a 60 by 48 dashed line.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			CirclePint cb = new CirclePint(context,Color.RED);
			LayoutParams lp = new LayoutParams(circleDiameter,circleDiameter);
			cb.setLayoutParams(lp);
			circleLayout.addView(cb);
			DashedLine lineView = new DashedLine(context,msg.what);
			lineView.setLayoutParams(new LayoutParams(60,msg.what));
			circleLayout.addView(lineView);
		}
	};

	public PathListView(Context context) {
		super(context);
	}

	public PathListView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray type = context.obtainStyledAttributes(R.styleable.PathListView);
		fontColor = type.getColor(R.styleable.PathListView_font_color, android.R.color.black);
		circleBg = type.getColor(R.styleable.PathListView_circle_bg, android.R.color.black);
		initPathLine(context);
		// The TypedArray is recycled only after both colours are read, because it must not be used
		// once recycled.
		type.recycle();
	}

	/**
	 * circleLayout is added first, so the markers sit left of the text rows in the horizontal
	 * outer layout.
	 */
	private void initPathLine(Context context) {
		setOrientation(HORIZONTAL);
		circleLayout = new LinearLayout(context);
		LayoutParams llParamsLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		circleLayout.setLayoutParams(llParamsLeft);
        circleLayout.setOrientation(VERTICAL);
		circleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(circleLayout);
		textLayout = new LinearLayout(context);
		LayoutParams llParamsRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayout.setLayoutParams(llParamsRight);
		textLayout.setOrientation(VERTICAL);
		addView(textLayout);
		ViewTreeObserver vto;
		// The count of six matches the size of getList; a higher count would throw
		// IndexOutOfBoundsException at the get call.
		for (int i = 0; i < 6; i ++) {
			final TextView tv = new TextView(context);
			tv.setIncludeFontPadding(false);
			LayoutParams ly = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(ly);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(textSize);
			tv.setText(getList().get(i));
			textLayout.addView(tv);
			vto = tv.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// The listener removes itself first, so each row posts its height only
							// once, even though global layout fires again on every later pass.
							tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							int measuredHeight = tv.getMeasuredHeight();
							// The height travels as the message's what code, and the marker is
							// added on a later turn of the looper rather than inside the layout
							// pass.
							handler.sendEmptyMessage(measuredHeight);
						}
					});
		}
	}
/**
 * Returns a new list of six fixed strings on each call, and initPathLine calls it once for every
 * row.
 */
private List<String> getList() {
List<String> list = new ArrayList<String>();
list.add("adfadfadfadsfasdfadsf");
list.add("adfadfadfadsfasdfadsfadfadsfadf");
list.add("adfadfadfadsadfasdfasdfadsfadsfadsfadsfadsfasdfasdfasdffasdfadsf");
list.add("adfadfadfadsadfasdfasdfadsfadsfadsfadsfadsfasdfasdfasdffasdfadsf+adsadfasdfasdfadsfadsfadsfadsfadsfasdfasdfasdffasdfads");
list.add("adfadfadfadsfasdfadsfadsfasdfasdfadsf");
list.add("adfadfadfadsfasdfadsfadsfasdfasdfadsfaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
return list;
}
}

/*
 * Draws a fixed 66 by 20 pixel rounded rectangle with a label, defaulting to white text on blue.
 * setGameLayout replaces the label and both colors and then requests a redraw.
 */
package com.norvivik.solvelia.game.activity.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class RadiusButton extends View {
	private Paint txPaint;
	private Paint btnPaint;
	private String style="棋牌游戏";
	public RadiusButton(Context context) {
		super(context);
		init();
	}
	public RadiusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init(){
		txPaint = new Paint();
		txPaint.setAntiAlias(true);
		// Paint text size is in pixels, so the label does not scale with screen density.
		txPaint.setTextSize( 14);
		txPaint.setColor(Color.WHITE);
		
		btnPaint =new Paint();  
		btnPaint.setAntiAlias(true);  
		btnPaint.setColor(Color.BLUE); //可设置
           
    }  
	public void setGameLayout(String style, int bgColor, int txColor){
		this.style = style;
		
		btnPaint.setColor(bgColor);
		txPaint.setColor(txColor);
		
		// postInvalidate may be called from any thread, so the redraw request is posted from a new
		// thread.
		new Thread(){
		public void run() {
			postInvalidate();
		}
	}.start();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The shape ignores the view's measured size; the text baseline at y 15 sits inside the
		// 20-pixel height.
		RectF rect = new RectF(0,0,66,20);
		canvas.drawRoundRect(rect, 3, 3, btnPaint);
		
		canvas.drawText(style, 5, 15, txPaint);
	}
}

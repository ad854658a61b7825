package com.norvivik.solvelia.body.app.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：startCartoom(秒数, 回调) 让圆环在给定秒数内从 0 画满，画满时回调 onFinished；
 * 中途 stopCartoom() 则停下并清空，不回调。
 */
public class CircleProgress extends View {

    private static final int MAX = 100;
    private static final int STROKE_DP = 8;

    public interface ResultCallback {
        void onStart();

        void onFinished();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int progress;
    private long stepMillis;
    private ResultCallback callback;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            progress++;
            invalidate();
            if (progress < MAX) {
                handler.postDelayed(this, stepMillis);
            } else if (callback != null) {
                ResultCallback finished = callback;
                callback = null;
                finished.onFinished();
            }
        }
    };

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_DP * getResources().getDisplayMetrics().density);
    }

    public void startCartoom(int seconds, ResultCallback callback) {
        handler.removeCallbacks(step);
        this.callback = callback;
        progress = 0;
        stepMillis = Math.max(1, seconds * 1000L / MAX);
        invalidate();
        if (callback != null) {
            callback.onStart();
        }
        handler.postDelayed(step, stepMillis);
    }

    public void stopCartoom() {
        handler.removeCallbacks(step);
        callback = null;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}

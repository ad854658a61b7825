package com.norvivik.solvelia.i.activities.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片。单击（未移动）时关闭所在页面。拖动范围限制在屏幕内。
 */
public class DragImageView extends ImageView {
    private static final float MIN_SCALE = 1f, MAX_SCALE = 4f, TAP_SLOP = 10f;

    private Activity mActivity;
    private int screen_W, screen_H;

    private float startX, startY, startTransX, startTransY, startDist, startScale;
    private boolean zooming, moved;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setScreen_W(int screen_W) {
        this.screen_W = screen_W;
    }

    public void setScreen_H(int screen_H) {
        this.screen_H = screen_H;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                startTransX = getTranslationX();
                startTransY = getTranslationY();
                zooming = false;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDist = distance(event);
                startScale = getScaleX();
                zooming = startDist > TAP_SLOP;
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() > 1) {
                    float scale = startScale * distance(event) / startDist;
                    scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (!zooming) {
                    float dx = event.getRawX() - startX, dy = event.getRawY() - startY;
                    if (Math.abs(dx) > TAP_SLOP || Math.abs(dy) > TAP_SLOP) {
                        moved = true;
                    }
                    setTranslationX(clamp(startTransX + dx, screen_W));
                    setTranslationY(clamp(startTransY + dy, screen_H));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zooming = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && mActivity != null) {
                    mActivity.onBackPressed();
                }
                break;
        }
        return true;
    }

    /** 平移量限制在 ±(屏幕尺寸 / 2) 之内；尺寸未知时不限制 */
    private static float clamp(float value, int screenSize) {
        if (screenSize <= 0) {
            return value;
        }
        float max = screenSize / 2f;
        return Math.max(-max, Math.min(max, value));
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}

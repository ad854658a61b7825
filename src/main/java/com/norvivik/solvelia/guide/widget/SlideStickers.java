/*
 * Turns a rightward swipe into navigation home and plays a short arrow animation as a hint. A
 * Timer ticks every 300 ms on its own thread and posts the tick count to a Handler, which cycles
 * the arrow through three frames and hides it once the count reaches nine. The host passes touch
 * events to handlerMotionEvent, which stores the down point. A move that stays inside the vertical
 * tolerance and goes far enough right swaps the sticker image and reports the offset. On release,
 * travel beyond a quarter of the screen width opens home; otherwise reset stops the timer and
 * restores the sticker.
 */
package com.norvivik.solvelia.guide.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.ui.Navigator;

import java.util.Timer;
import java.util.TimerTask;

public class SlideStickers {
	/**
	 * A quarter of the display width in pixels, for example 270 on a 1080-pixel-wide display.
	 */
	private int flingTranslationDistance;
	/**
	 * Used both as the least rightward move that counts and as the largest vertical drift still
	 * allowed.
	 */
	private int flingMinDistance;
	private Activity activity;
	private ImageView sticker;
	private ImageView arrow;
	private ActionMoveListener actionMove;

	private float actionDownX;
	private float actionDownY;
	private float actionUpX;
	private float actionUpY;

	private Timer timer;
	private int count;
	private final int TIMER_MAX_COUNT = 9;

	/**
	 * The no-argument Handler binds to the constructing thread's looper, so this object must be
	 * built on the UI thread for the view updates below to be legal.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The frame is chosen by tick % 3. Ticks 1, 4 and 7 give frame 002, ticks 2, 5 and 8
			// give frame 003, ticks 3 and 6 give frame 001, and tick 9 hides the arrow.
			if (msg.what < TIMER_MAX_COUNT) {
				if (msg.what % 3 == 0) {
					arrow.setImageResource(R.drawable.dg_slide_stickers_arrow_001);
				} else if (msg.what % 3 == 1) {
					arrow.setImageResource(R.drawable.dg_slide_stickers_arrow_002);
				} else {
					arrow.setImageResource(R.drawable.dg_slide_stickers_arrow_003);
				}
			} else {
				arrow.setVisibility(View.GONE);
			}

			super.handleMessage(msg);
		}
	};

	public SlideStickers(Activity activity, ImageView sticker, ImageView arrow, ActionMoveListener actionMove) {
		this.activity = activity;
		this.sticker = sticker;
		this.arrow = arrow;
		this.actionMove = actionMove;
		initTimer();
		initFling(activity);
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private void initFling(Activity activity) {
		WindowManager manager = activity.getWindowManager();
		int width = manager.getDefaultDisplay().getWidth();
		flingTranslationDistance = width / 4;
		flingMinDistance = activity.getResources().getDimensionPixelSize(R.dimen.dg_fling_min_distance);
	}

	private void initTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The count lives only on the timer thread; the main thread sees it through the
				// message's what value.
				count++;
				handler.sendEmptyMessage(count);
				// With a zero first delay, the ninth tick runs about 2.4 s after scheduling and
				// ends the timer.
				if (count == TIMER_MAX_COUNT) {
					handler.sendEmptyMessage(count);
					timer.cancel();
				}
			}
		}, 0, 300);
	}

	public void handlerMotionEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				actionDownX = event.getX();
				actionDownY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				actionUpX = event.getX();
				actionUpY = event.getY();
				if (isMoveToHome()) {
					Navigator.goHome(activity);
				} else {
					reset();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float tempY = event.getY();
				float distanceY = tempY - actionDownY;
				// Vertical drift must stay below the minimum distance, or the move is ignored as
				// non-horizontal.
				if (Math.abs(distanceY) < flingMinDistance) {
					float tempX = event.getX();
					float distanceX = tempX - actionDownX;
					if (distanceX > flingMinDistance) {
						sticker.setImageResource(R.drawable.dg_slide_stickers_02);
						actionMove.actionMove(event.getX() - actionDownX);
					}
				}
				break;
		}
	}

	public boolean isMoveToHome() {
		// Example: on a 1080-pixel-wide screen, a release 300 px right and 20 px down returns true
		// if 20 is within the minimum distance. Exactly 270 px right returns false because the
		// comparison is strict.
		float distanceY = actionUpY - actionDownY;
		if (Math.abs(distanceY) > flingMinDistance) {
			return false;
		}
		float distanceX = actionUpX - actionDownX;
		if (distanceX > flingTranslationDistance) {
			return true;
		} else {
			return false;
		}
	}

	public void reset() {
		// Cancelling stops further ticks, so the arrow stays hidden after a failed swipe.
		cancelTimer();
		arrow.setVisibility(View.GONE);
		sticker.setImageResource(R.drawable.dg_slide_stickers_01);
	}

	public interface ActionMoveListener {
		public void actionMove(float distance);
	}
}

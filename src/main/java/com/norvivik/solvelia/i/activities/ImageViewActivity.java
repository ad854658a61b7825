/*
 * Image viewer. It loads the URL from the "imgUrl" extra into a DragImageView that starts at 200dp
 * square. A tap on the outer layout goes back with a fade. After the first layout it measures the
 * status bar and gives the drag view the screen size minus that bar.
 */
package com.norvivik.solvelia.i.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.DragImageView;
import com.welbefen.android.component.code.util.LoadImageUtil;

public class ImageViewActivity extends BaseActivity {
	private DragImageView dragImageView;
	private String imgUrl;
	/**
	 * Raw display size in pixels, read once in onCreate.
	 */
	private int window_width, window_height;// 屏幕宽度，高度
	/**
	 * Stays 0 until the layout listener measures it; 0 also tells that listener to measure.
	 */
	private int state_height;// 状态栏的高度
	private ViewTreeObserver viewTreeObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_activity_image_view);
		findViewById(R.id.activity_image_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Null when the launching intent has no "imgUrl" extra.
		imgUrl = getIntent().getStringExtra("imgUrl");
		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		
		dragImageView = (DragImageView) findViewById(R.id.iv_image);
		// uc_default_user_photo is the placeholder passed to the loader.
		LoadImageUtil.downPicFromNetWork(this, dragImageView, R.drawable.uc_default_user_photo, imgUrl);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dragImageView.getLayoutParams();
		// AppContext.dip2px converts 200dp to pixels for the current screen density.
		lp.height = AppContext.dip2px(this, 200);
		lp.width = AppContext.dip2px(this, 200);
		dragImageView.setLayoutParams(lp);
		dragImageView.setmActivity(this);
		
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener is never removed and fires on every layout pass, so this guard
				// limits the work to the first pass that finds a non-zero top. For example, height
				// 1920 with a 72px bar gives the drag view 1848.
				if(state_height==0){
					// 获取状况栏高度
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					dragImageView.setScreen_H(window_height-state_height);
					dragImageView.setScreen_W(window_width);
				}
				
			}
		});
		
	}
	public void onBackPressed() {
		super.onBackPressed();
		if (this.isFinishing()) {
			// A fade replaces the slide-out used by BaseActivity.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

}

/*
 * Shows the location log. A background thread reads it through the location component and signals
 * the main-thread handler, which displays the text and scrolls to the end, or clears the log when
 * reading threw.
 */
package com.norvivik.solvelia.i.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.skeleton.Skeleton;

/**
 * 文本展示页面。用于显示LocationLog
 */
public class TextShowActivity extends BaseActivity {

	private TextView textContent;
	/**
	 * Written by the reader thread and read in handleMessage. Message 0 is sent only after the
	 * assignment has finished.
	 */
	private String content = "";
	private ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_textshow);

		initTopButton(R.string.uc__empty, R.drawable.uc_left_back, 0);
		tv_title.setText("定位记录");
		textContent = (TextView) findViewById(R.id.text_content);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		parseData();
	}

	private void parseData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// 解析数据
				try {
					content = Skeleton.component().location().readLocationLog();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}

			};
		}.start();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null result from readLocationLog means there is no log file, so only a toast
				// is shown.
				if (content == null) {
					CustomToast.showToast(TextShowActivity.this, "日志文件不存在!");
				} else {
					textContent.setText(content);

					// 滚动到底部
					post(new Runnable() {

						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});

				}
				break;
			// Message 1 is sent only when reading threw, and it clears the stored log.
			case 1: // 清空日志
				Skeleton.component().location().clearLocationLog();
				break;

			default:
				break;
			}
		}

	};
}

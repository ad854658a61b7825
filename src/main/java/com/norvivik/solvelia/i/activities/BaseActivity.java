/*
 * Base screen that the other activities extend. On creation it takes the shared UrlCommand, builds
 * a wait dialog the user cannot cancel, and looks up the input method service. Subclasses call
 * initTopButton after setContentView to fill the top bar, and call checkUserIsLoginShowDialog to
 * require a login before an action. Resume and pause are reported to analytics. On destroy, the
 * wait dialog and the login prompt are dismissed if they are still showing.
 */
package com.norvivik.solvelia.i.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;

public class BaseActivity extends Activity {

	/**
	 * Shared singleton; subclasses read endpoint fields such as POST_LOGIN and BASE_URL from it.
	 */
	protected UrlCommand urlCommand;
	/**
	 * Exists for every subclass once super.onCreate returns. Subclasses show it around requests,
	 * and onDestroy dismisses it if it is still up.
	 */
	protected WaitDialog waitDialog;
	/**
	 * Holds the most recent login prompt so that onDestroy can dismiss it.
	 */
	protected Dialog openingDialog;

	/**
	 * Set only in onCreate and read by onTouchEvent.
	 */
	private InputMethodManager manager;

	protected TextView tv_title;
	protected TextView btn_right;
	protected ImageView btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urlCommand = UrlCommand.getInstance();
		waitDialog = new WaitDialog(this, 180, 180,
				R.layout.uc_wait_dialog, R.style.uc__DialogThemeWait);
		// With cancelable false, the back key does not dismiss the dialog while it is showing.
		waitDialog.setCancelable(false);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press reaching the activity itself, not one consumed by a child view, hides the
		// keyboard. The focus check skips the call when nothing holds focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 隐藏键盘的方法:隐藏软键盘(只针对于Activity地焦点在EditView上时的隐藏)
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// The event still goes on to the default handling after the keyboard is hidden.
		return super.onTouchEvent(event);
	}

	/**
	 * 标题
	 * 
	 * @param title_id
	 * @param left_img_id
	 * @param right_str_id
	 */
	public void initTopButton(int title_id, int left_img_id, int right_str_id) {

		// The layout must already contain topbar_title, leftBtn and rightBtn, so call this after
		// setContentView. title_id must be a real string resource.
		tv_title = (TextView) findViewById(R.id.topbar_title);
		tv_title.setText(getString(title_id));

		btn_left = (ImageView) findViewById(R.id.leftBtn);
		btn_right = (TextView) findViewById(R.id.rightBtn);
		// A resource id of 0 means "no button". For example, FeedBackActivity passes 0 for the
		// right button, so that button is hidden.
		if (left_img_id == 0) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setImageResource(left_img_id);
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A quick second tap is ignored, so finish and the slide transition run once.
					if (!ItemClickUtils.isFastDoubleClick()) {
						finish();
						overridePendingTransition(R.anim.uc_push_right_in,
								R.anim.uc_push_right_out);
					}
				}
			});
		}

		if (right_str_id == 0) {
			btn_right.setVisibility(View.GONE);
		} else {
			btn_right.setVisibility(View.VISIBLE);
			// Only text is set here; any click handling for the right button is left to the
			// subclass.
			btn_right.setText(getResources().getString(right_str_id));
		}
	}

	/**
	 * 检查当前用户是否登陆
	 */
	public boolean checkUserIsLoginShowDialog() {
		// Returns true when an account is logged in. Otherwise it shows a prompt and returns
		// false. The login button opens LoginActivity with LAUNCH_FOR_LOGIN, so after login the
		// user comes back here instead of going home. The other button has a null listener and
		// only closes the prompt.
		if (!AccountCache.getInstance().hasAccountLogin()) {
			openingDialog = CommonDialogs.simpleDialogBuilder(this)
					.setTitle("温馨提示")
					.setMessage("您还没有登录,点击登录!")
					.setPositiveButton("登录",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = LoginActivity
											.actionLaunch(
													BaseActivity.this,
													LoginActivity.LAUNCH_FOR_LOGIN);
									startActivity(intent);
								}
							})
					.setNegativeButton("暂不登录", null).show();

			return false;
		}
		return true;
	}

	/**
	 * 退出动画
	 */
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-out plays only when the back press really ended the activity.
		if (this.isFinishing()) {
			overridePendingTransition(R.anim.uc_push_right_in, R.anim.uc_push_right_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Skeleton.component().analytics().trackResume(this);
	}
	
	@Override
	protected void onPause() {
		// Pause is reported before super.onPause, and resume after super.onResume.
		Skeleton.component().analytics().trackPause(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing the dialogs before the window is destroyed keeps them from outliving this
		// activity.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		if (openingDialog != null && openingDialog.isShowing()) {
			openingDialog.dismiss();
		}
		super.onDestroy();
	}

}

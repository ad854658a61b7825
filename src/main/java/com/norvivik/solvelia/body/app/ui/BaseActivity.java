/*
 * Base activity that the app's screens extend. On create it builds a non-cancelable wait dialog
 * and gets the keyboard manager. A down touch that reaches the activity hides the soft keyboard.
 * It also wires an optional top bar, prompts for login, and reports resume and pause to analytics.
 * checkAppUpdate runs the update flow: read the installed versionCode, ask the server for its
 * version, then show an update dialog and download or install the APK. Both dialog fields are
 * dismissed in onDestroy.
 */
package com.norvivik.solvelia.body.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvivik.solvelia.body.app.R;
import com.norvivik.solvelia.body.app.ui.customview.CustomDialog;
import com.norvivik.solvelia.body.app.ui.customview.CustomToast;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.i.model.VersionInfo;
import com.norvivik.solvelia.body.i.util.DownLoad;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.body.i.util.Logger;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.body.i.util.VersionUtil;
import com.norvivik.solvelia.i.activities.LoginActivity;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import timber.log.Timber;

public class BaseActivity extends Activity {

	protected ImageButton btn_left;
	protected Button btn_right;
	protected TextView tv_title;
	/**
	 * Shared by the login prompt and the update dialog. Each new prompt replaces the reference, so
	 * onDestroy dismisses only the most recent one.
	 */
	protected CustomDialog customDialog;
	protected WaitDialog waitDialog;
	private InputMethodManager manager;
	private static final String TAG = BaseActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		waitDialog = new WaitDialog(BaseActivity.this, 180, 180, R.layout.app__wait_dialog, R.style.body_app__wait_dialog);
		// Not cancelable, so the back key does not close the wait dialog while it is up.
		waitDialog.setCancelable(false);
		// 软键盘管理类
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Only touches no view consumed reach this method. On a down event the keyboard is hidden for
	 * whichever view has focus, and the event still goes to the default handling.
	 */
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Both checks are needed: no view may have focus, and a focused view that is not
			// attached has no window token to hide from.
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
				// 隐藏软键盘
				manager.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
		}
		return super.onTouchEvent(event);
	};

	/**
	 * Call after setContentView with a layout that contains topbar_title, leftBtn and rightBtn, or
	 * the casts and setText fail on null. Passing 0 for either button id hides that button.
	 */
	public void initTopButton(int title_str_id,int left_img_id, int right_str_id) {

		tv_title = (TextView) findViewById(R.id.topbar_title);
		tv_title.setText(getString(title_str_id));
		btn_left = (ImageButton) findViewById(R.id.leftBtn);
		btn_right = (Button) findViewById(R.id.rightBtn);

		if (left_img_id == 0) {
			btn_left.setVisibility(View.GONE);
		} else {
			btn_left.setImageResource(left_img_id);
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The double-click guard stops a quick second tap from calling finish and the
					// slide animation a second time.
					if (!ItemClickUtils.isFastDoubleClick()) {
						finish();
						overridePendingTransition(R.anim.app__push_right_in, R.anim.app__push_right_out);
					}
				}
			});
		}

		if (right_str_id == 0) {
			btn_right.setVisibility(View.GONE);
		} else {
			// The right button only gets its text here. No listener is attached, so the subclass
			// must wire its click.
			btn_right.setText(this.getResources().getString(right_str_id));
		}

	}

	//判断用户是否已登录
	public boolean checkUserIsLogin() {
		// Uses hasAccountLogin(), while the dialog variant below instead tests getAccount() for
		// null.
		return AccountCache.getInstance().hasAccountLogin();
	}

	//判断用户是否已登录,未登录则提示，且跳转登录界面
	public boolean checkUserIsLoginShowDialog() {
		// The result is false while the prompt is showing. Choosing to log in opens LoginActivity
		// without changing this return value.
		boolean isLogin = false;
		if(AccountCache.getInstance().getAccount()!=null){
			isLogin = true;
		}
		else {
			customDialog = new CustomDialog(this);
			customDialog.setTitle("温馨提示");
			customDialog.setMessage("您现在尚未登录，马上登录？");
			customDialog.setPositiveButton("登录", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					startActivity(new Intent(BaseActivity.this,LoginActivity.class));
				}
			});
			customDialog.setNegativeButton("暂不登录", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.show();
		}
		return isLogin;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-out animation runs only if the default back handling actually finished the
		// activity.
		if (isFinishing()) {
			overridePendingTransition(R.anim.app__push_right_in, R.anim.app__push_right_out);
		}
	}

	/**
	 * 检测APP的版本更新信息
	 */
	public void checkAppUpdate() {
		int currentAppVersionCode = Skeleton.component().packageInfo().versionCode;
		// A versionCode of 0 or below skips the network request and only logs.
		if (currentAppVersionCode > 0) {
			getServiceVersion(currentAppVersionCode);
		} else {
			Timber.v("checkAppUpdate<<<Check the version update failed. Because get the current version code failed"
					+ "<<<get the version code:" + currentAppVersionCode);
		}
	}

	/**
	 * Http请求服务器端的APP版本信息
	 */
	private void getServiceVersion(final int currentAppVersionCode) {
		VersionUtil.requestAppVersion(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Timber.v("http:获取服务器端最新的App版本信息" + content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int result = jsonObject.getInt("result");
					// Only result 0 is handled; any other value is ignored without a log. The
					// dialog opens only when the server version is newer. For example, server 12
					// against installed 11 saves the APK version number and shows the dialog,
					// while 11 against 11 just logs.
					if (result == 0) {
						Gson gson = new Gson();
						VersionInfo info = gson.fromJson(jsonObject.getString("data"), new TypeToken<VersionInfo>() {

						}.getType());
						if (info != null && info.getVersionNum() > currentAppVersionCode) {
							VersionUtil.saveApkVersionNum2SharedPre(info.getApkVersionNum());
							showUpdateAppDialog(info);
						} else {
							Logger.D(TAG, "checkAppUpdate<<getServiceVersion<<onSuccess<<已经是最新版本");
						}
					}
				} catch (Exception e) {
					// A malformed body or missing key ends here with a log entry and no dialog.
					Logger.E(TAG, "checkAppUpdate<<getServiceVersion<<onSuccess<<Exception :" + e.getLocalizedMessage());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Logger.E(TAG, "checkAppUpdate<<getServiceVersion<<onFailure<<error:" + error.getLocalizedMessage());
				super.onFailure(error, content);
			}
		});

	}

	/**
	 * 下载
	 */
	private void downloadApp(VersionInfo info) {
		try {
			// When the static flag says the APK is already downloaded, the install task receives
			// APK_SHA1 and APK_PATH instead of starting a new download.
			if (VersionUtil.IS_DOWNLOADED) {
				new DownLoad.InstallDownloadedApkTask(this, VersionUtil.APK_SHA1).execute(VersionUtil.APK_PATH);
			} else {
				//此处是应用的下载URL
				String requestURL = info.getFileUrl();
				if (!TextUtils.isEmpty(requestURL)) {
					DownLoad dl = new DownLoad();
					dl.startDownLoad(requestURL, BaseActivity.this);
				} else {
					CustomToast.showToast(BaseActivity.this, "获取服务端下载地址出错");
					Logger.E(TAG, "downloadApp<<The fileUrl is null or empty");
				}
			}
		} catch (final Exception e) {
			CustomToast.showToast(BaseActivity.this, "版本更新下载失败,系统异常");
			Logger.E(TAG, "downloadApp<<Exception:" + e.getLocalizedMessage());
		}
	}

	/**
	 * 展示更新对话框
	 */
	private void showUpdateAppDialog(final VersionInfo info) {
		// Connection type 0 shows no dialog at all. The type is read again on click because the
		// network can change while the dialog is open. Type 1 downloads at once; any other nonzero
		// type first asks for confirmation, with a message warning of a non-WiFi connection.
		if (NetStateUtil.getNetType(BaseActivity.this).getConnType() != 0) {
			customDialog = new CustomDialog(BaseActivity.this);
			customDialog.setTitle("检测到新版本");
			customDialog.setMessage("是否从旧版本（" + Skeleton.component().packageInfo().versionName + "）升级到新版本（" + info.getApkVersionNum() + "）？");
			customDialog.setPositiveButton("立即更新", new View.OnClickListener() {
				@Override
                public void onClick(View v) {
					customDialog.dismiss();
					if (NetStateUtil.getNetType(BaseActivity.this).getConnType() == 1) {
						downloadApp(info);
					} else if (NetStateUtil.getNetType(BaseActivity.this).getConnType() != 0) {
						// This local dialog shadows the field, so the outer dialog reference stays
						// in customDialog. It closes through its own buttons or an outside touch.
						final CustomDialog customDialog = new CustomDialog(BaseActivity.this);
						customDialog.setCanceledOnTouchOutside(true);
						customDialog.setTitle("温馨提示");
						customDialog.setMessage("非WIFI网络连接，是否继续更新？");
						customDialog.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								downloadApp(info);
							}
						});
						customDialog.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});
						customDialog.show();
					}
				}
			});
			customDialog.setNegativeButton("稍后更新", new View.OnClickListener() {
				@Override
                public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			customDialog.show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Showing dialogs are dismissed before the window goes away, which avoids Android's
		// leaked-window error.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
		}

		super.onDestroy();
	};

	@Override
	protected void onResume() {
		super.onResume();
		Skeleton.component().analytics().trackResume(this);
	}

	@Override
	protected void onPause() {
		// Pause is tracked before super.onPause, mirroring resume, which is tracked after
		// super.onResume.
		Skeleton.component().analytics().trackPause(this);
		super.onPause();
	}

}

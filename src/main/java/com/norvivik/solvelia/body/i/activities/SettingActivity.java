/*
 * Builds a settings screen whose rows open sharing, the about pages, feedback, password change and
 * a manual update check, and shows the installed version with a badge when the server reports a
 * higher version number. On creation, checkAppUpdate runs in automatic mode: getVersion copies the
 * package's versionName and versionCode into fields, then getServiceVersion requests the server
 * version and keeps the parsed VersionInfo in a field. In click mode the same reply also saves the
 * APK version and opens showUpdateAppDialog, whose buttons lead to downloadApp, which reads that
 * stored VersionInfo. A successful share awards points through integralAdd when an account is
 * logged in.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomDialog;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.model.VersionInfo;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.body.i.util.DownLoad;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.body.i.util.Logger;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.body.i.util.SignOrShareUtil;
import com.norvivik.solvelia.body.i.util.VersionUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.share.ShareFacade;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvCurrentVersion;// 版本号标签
	private ImageView ivHasNewVersion;// 是否更新
	private String versionName;
	/**
	 * Refreshed by getVersion before every check and compared with the server's version number; 0
	 * or below means the local code could not be read.
	 */
	private int versionCode;
	/**
	 * Set only by a server reply whose result is 0; showUpdateAppDialog and downloadApp read it,
	 * so they must run after such a reply.
	 */
	private VersionInfo versionInfo;

	protected static final String TAG = "SettingActivity";
	/**
	 * Automatic mode reports nothing on failure and shows no wait dialog; click mode shows
	 * progress and a toast for each outcome.
	 */
	private static final int AUTO_CHECK_APP_UPDATE = 0;
	private static final int CLICK_CHECK_APP_UPDATE = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc__activity_setting);
		this.initTopButton(R.string.body_uc__other_title,
				R.drawable.uc__left_back, 0);
		initView();
	}

	private void initView() {
		findViewById(R.id.layout_share_app).setOnClickListener(this);
		findViewById(R.id.layout_about_app).setOnClickListener(this);
		findViewById(R.id.layout_feedback).setOnClickListener(this);
		findViewById(R.id.layout_version).setOnClickListener(this);
		findViewById(R.id.layout_user_pwd_modify).setOnClickListener(this);
		findViewById(R.id.layout_about_us).setOnClickListener(this);

		tvCurrentVersion = (TextView) findViewById(R.id.tv_current_version);
		ivHasNewVersion = (ImageView) findViewById(R.id.iv_has_new_version);
		
		// Runs after both views are assigned, because the server callback writes to
		// ivHasNewVersion.
		checkAppUpdate(AUTO_CHECK_APP_UPDATE);

		// 判断是否登录
		if (checkUserIsLogin()) {
			// Only the inner user_pwd_modify view is toggled; the row listener set above stays
			// active, and its branch in onClick checks login again with a dialog.
			findViewById(R.id.user_pwd_modify).setEnabled(true);
		} else {
			findViewById(R.id.user_pwd_modify).setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps on any row are dropped here.
		if (!ItemClickUtils.isFastDoubleClick()) {
			// The id picks the row; sharing and the update check first need a connection type
			// other than 0, which the toasts treat as no network.
			int id = v.getId();
			// 分享
			if (id == R.id.layout_share_app) {
				// 检测网络
				if (NetStateUtil.getNetType(SettingActivity.this).getConnType() == 0) {
					CustomToast.showToast(SettingActivity.this, "请先开启网络!");
					return;
				}
				Skeleton.component().share().openShare(SettingActivity.this,
						getString(R.string.body_uc__app_name),
						getString(R.string.body_uc__share_app_content), null,
						new ShareFacade.ResultCallback() {
							@Override
							public void onSuccess() {
								CustomToast.showToast(SettingActivity.this, "分享成功!");
								// Points are claimed only for a logged-in account; integralAdd
								// repeats the network check.
								if (AccountCache.getInstance().isAccountLogin()) {
									integralAdd(SignOrShareUtil.TYPE_SHARE_APP);
								}
							}

							@Override
							public void onFailure(String reason) {
								CustomToast.showToast(SettingActivity.this, reason);
							}
							@Override
							public void onCancel() {
								
							}
				});
			}
			// 关于本软件
			else if (id == R.id.layout_about_app) {
				startActivity(WebViewActivity
						.actionRegisterView(getBaseContext()));
				overridePendingTransition(R.anim.uc__push_left_in,
						R.anim.uc__push_left_out);
			}
			// 意见反馈
			else if (id == R.id.layout_feedback) {
				Intent intent = new Intent(SettingActivity.this,
						FeedBackActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.uc__push_left_in,
						R.anim.uc__push_left_out);
			}
			// 检测版本更新
			else if (id == R.id.layout_version) {
				if (NetStateUtil.getNetType(SettingActivity.this).getConnType() == 0) {
					CustomToast.showToast(SettingActivity.this, "请先开启网络!");
					return;
				}
				// checkAppUpdate in click mode checks the network again before requesting.
				checkAppUpdate(CLICK_CHECK_APP_UPDATE);
			}
			// 密码修改
			else if (id == R.id.layout_user_pwd_modify) {
				// 判断是否登录
				if (!checkUserIsLoginShowDialog()) {
					return;
				}
				Intent intent = new Intent(SettingActivity.this,
						PwdModifyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.uc__push_left_in,
						R.anim.uc__push_left_out);
			}
			// 关于我们
			else if (id == R.id.layout_about_us) {
				Intent intent = new Intent(SettingActivity.this,
						AboutUsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.uc__push_left_in,
						R.anim.uc__push_left_out);
			}
		}
	}

	/**
	 * 获取版本信息
	 */
	private void getVersion() {
		// Read fresh from the package info on every call.
		versionName = Skeleton.component().packageInfo().versionName;
		versionCode = Skeleton.component().packageInfo().versionCode;
	}

	/**
	 * 增加积分
	 */
	protected void integralAdd(int type) {
		if (NetStateUtil.getNetType(this).getConnType() == 0) {
			CustomToast.showToast(this, "请先开启网络!");
			return;
		}
		SignOrShareUtil.signOrShare(type, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Needs status 200 and result 0; the returned score is added to the cached
				// account, e.g. a cached 120 plus 5 gives 125 and a +5 toast, while a score of 0
				// changes nothing and shows nothing.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.getInt("result") == 0) {
							JSONObject resultData = jsonObject
									.getJSONObject("data");
							int score = resultData.getInt("score");
							if (score != 0) {
								AccountCache
										.getInstance()
										.getAccount()
										.setScore(
												AccountCache.getInstance()
														.getAccount()
														.getScore() + score);
								CustomToast.showPlusBonusToast(SettingActivity.this, score);
							}
						}
					} catch (JSONException e) {
						// Only malformed JSON is reported; a non-200 status or a nonzero result
						// ends silently.
						Logger.W(TAG, "integralAdd<<signOrShare<<JSONException<<"
								+ e.getMessage());
						CustomToast.showToast(SettingActivity.this, "数据异常");
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				CustomToast.showToast(SettingActivity.this, "网络异常");
				Logger.E(TAG, "integralAdd<<signOrShare<<error:"
						+ error.getMessage());
			}

		});
	}


	/**
	 * 检测app更新
	 * 
	 * @param wayOfCheck
	 *            <p>
	 *            0——自动检测,先显示当前本地版本号，再从服务器端取新版本<br>
	 *            1——手动点击检测，从服务器端取新版本并提示更新<br>
	 */
	private void checkAppUpdate(int wayOfCheck) {
		// Both modes compare against the fields that getVersion has just refreshed.
		this.getVersion();
		// In automatic mode a versionCode of 0 or below sets a failure label and skips the server
		// request, leaving the badge as it was.
		switch (wayOfCheck) {
		// 加载界面,显示当前版本号
		case AUTO_CHECK_APP_UPDATE:
			// 获取不到当前的版本号
			if (versionCode <= 0) {
				tvCurrentVersion.setText("获取当前版本号失败");
			} else {
				tvCurrentVersion.setText(versionName);
				// 检查新版本
				getServiceVersion(AUTO_CHECK_APP_UPDATE);
			}
			break;

		// 手动检测更新
		case CLICK_CHECK_APP_UPDATE:
			// 检测网络
			if (NetStateUtil.getNetType(SettingActivity.this).getConnType() == 0) {
				CustomToast.showToast(SettingActivity.this, "无可用网络,请先连接网络！");
				return;// 无网络不继续执行
			}
			getServiceVersion(CLICK_CHECK_APP_UPDATE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取服务端版本
	 * 
	 * @param wayOfCheck
	 */
	private void getServiceVersion(final int wayOfCheck) {
		// The wait dialog appears only in click mode; sendFinishMessage below closes it.
		if (wayOfCheck == CLICK_CHECK_APP_UPDATE) {
			if (this.waitDialog != null) {
				waitDialog.show("正在校验版本信息");
			}
		}
		VersionUtil.requestAppVersion(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject response = new JSONObject(content);
					// A nonzero result leaves versionInfo unchanged and shows nothing, even in
					// click mode.
					if (response.getInt("result") == 0) {
						// 解析data数据,得到VersionInfo
						Gson gson = new Gson();
						versionInfo = gson.fromJson(response.getString("data"),
								new TypeToken<VersionInfo>() {
								}.getType());
						switch (wayOfCheck) {
						case AUTO_CHECK_APP_UPDATE:
							// The badge shows only when the server number is strictly higher, e.g.
							// server 42 against local 41 shows it, while 41 against 41 hides it.
							if (versionInfo != null && versionInfo.getVersionNum() > versionCode) {
								ivHasNewVersion.setVisibility(View.VISIBLE);
							} else {
								ivHasNewVersion.setVisibility(View.GONE);
							}
							break;
						case CLICK_CHECK_APP_UPDATE:
							if (versionInfo != null && versionInfo.getVersionNum() > versionCode) {
								ivHasNewVersion.setVisibility(View.VISIBLE);

								// The APK version is saved before the dialog, which reads
								// versionInfo for its message.
								VersionUtil
										.saveApkVersionNum2SharedPre(versionInfo
												.getApkVersionNum());
								showUpdateAppDialog();
							} else {
								ivHasNewVersion.setVisibility(View.GONE);
								CustomToast.showToast(SettingActivity.this,
										"当前版本已是最新版本");
							}
							break;
						}
					}
				} catch (Exception e) {
					// Any exception while parsing, such as a missing key, is logged; only click
					// mode shows a toast.
					if (wayOfCheck == CLICK_CHECK_APP_UPDATE) {
						CustomToast.showToast(SettingActivity.this,
								"获取服务端版本失败,系统异常");
					}
					Logger.E(TAG, "getServiceVersion<<onSuccess<<Exception :"
							+ e.getLocalizedMessage());
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (wayOfCheck == CLICK_CHECK_APP_UPDATE) {
					CustomToast.showToast(SettingActivity.this,
							"获取服务端版本失败,网络链接超时");
				}
				Logger.E(TAG, "getServiceVersion<<onFailure<<error:"
						+ error.getLocalizedMessage());
				super.onFailure(error, content);
			}
			@Override
			protected void sendFinishMessage() {
				// Neither callback above dismisses the wait dialog, so this override closes it if
				// it is showing before the handler's own finish step.
				if(waitDialog != null && waitDialog.isShowing()){
					waitDialog.dismiss();
				}
				super.sendFinishMessage();
			}
		});
		
	}

	/**
	 * 下载最新版本
	 */
	private void downloadApp() {
		try {
			// A finished download goes to the install task with APK_PATH and APK_SHA1; otherwise a
			// new download starts from versionInfo's URL.
			if (VersionUtil.IS_DOWNLOADED) {
				new DownLoad.InstallDownloadedApkTask(SettingActivity.this,
						VersionUtil.APK_SHA1)
						.execute(VersionUtil.APK_PATH);
			} else {
				// A null versionInfo throws here and ends in the catch below with a toast.
				String fileUrl = versionInfo.getFileUrl();
				if (TextUtils.isEmpty(fileUrl)) {
					CustomToast.showToast(SettingActivity.this, "获取服务端下载地址失败");
					Logger.E(TAG, "downloadApp<<The fileUrl is null or empty");
				} else {
					DownLoad downLoad = new DownLoad();
					downLoad.startDownLoad(fileUrl, SettingActivity.this);
				}
			}
		} catch (Exception e) {
			CustomToast.showToast(SettingActivity.this, "版本更新下载失败,系统异常");
			Logger.E(TAG, "downloadApp<<Exception:" + e.getLocalizedMessage());
		}
	}

	/**
	 * 有新版本 更新系统内的apk
	 */
	private void showUpdateAppDialog() {
		// Kept in the customDialog field so the button listeners can dismiss it.
		customDialog = new CustomDialog(SettingActivity.this);
		customDialog.setTitle("检测到新版本");
		customDialog.setMessage("是否从旧版本（"
				+ Skeleton.component().packageInfo().versionName + "）升级到新版本（"
				+ versionInfo.getApkVersionNum() + "）？");
		customDialog.setPositiveButton("立即更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the network check; type 0 then ends silently, type 1
				// downloads at once, and any other type asks for confirmation in a second dialog.
				customDialog.dismiss();
				// 检测网络
				// 无网络
				if (NetStateUtil.getNetType(SettingActivity.this).getConnType() == 0) {
					return;
				}
				// WIFI网络
				if (NetStateUtil.getNetType(SettingActivity.this).getConnType() == 1) {
					// 下载最新的apk，覆盖
					downloadApp();
				}
				// 2g、3g网络
				else {
					// 提示一下：是否继续更新
					final CustomDialog customDialog = new CustomDialog(
							SettingActivity.this);
					// This local final dialog shadows the field, so its buttons dismiss the
					// confirmation and not the update dialog that is already closed.
					customDialog.setCanceledOnTouchOutside(true);
					customDialog.setTitle("温馨提示");
					customDialog.setMessage("非WIFI网络连接，是否继续更新？");
					customDialog.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.dismiss();
							downloadApp();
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
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Only delegates to the superclass.
		super.startActivityForResult(intent, requestCode);
	}
	
}

/*
 * Settings screen: five views share one click handler that opens sharing, the about and feedback
 * screens, a manual version check, or an exit confirmation. On create it shows the installed
 * version name and asks the version component whether a newer version exists, which shows or hides
 * the marker icon. Actions that need the network first check the connection type and treat 0 as
 * offline. A successful share by a logged-in user calls integralAdd, which posts the share type
 * and adds any returned score to the cached account.
 */
package com.norvivik.solvelia.i.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultJsonResponseHandler;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.i.util.SignOrShareUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.share.ShareFacade;
import com.norvivik.solvelia.skeleton.version.VersionFacade;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "SettingActivity";
	private TextView tvCurrentVersion;
	/**
	 * Marker that is shown only when the version component reports a newer version, and hidden
	 * otherwise.
	 */
	private ImageView ivHasNewVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_site);

		initTopButton(R.string.uc__setting_title, R.drawable.uc_left_back, 0);
		initView();
	}

	private void initView() {
		findViewById(R.id.layout_share_app).setOnClickListener(this);
		findViewById(R.id.layout_about_app).setOnClickListener(this);
		findViewById(R.id.layout_feedback).setOnClickListener(this);
		findViewById(R.id.layout_version).setOnClickListener(this);
		findViewById(R.id.btn_user_exit).setOnClickListener(this);

		tvCurrentVersion = (TextView) findViewById(R.id.tv_current_version);
		ivHasNewVersion = (ImageView) findViewById(R.id.iv_has_new_version);

		// 显示当前版本
		tvCurrentVersion.setText(Skeleton.component().packageInfo().versionName);

		// 是否有新版本
		Skeleton.component().versionComponent()
				.hasNewVersion(new VersionFacade.ResultCallback() {
					@Override
					public void onResult(boolean hasNewVersion) {
						// setGone gets the negated flag, so hasNewVersion=false hides the marker
						// and true shows it.
						ViewUtils.setGone(ivHasNewVersion, !hasNewVersion);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before any branch runs, so one double tap cannot open two
		// screens or start two requests.
		if (ItemClickUtils.isFastDoubleClick()) {
			return;
		}
		int i = v.getId();
		if (i == R.id.layout_share_app) {
			// A connection type of 0 is treated as no network, and the share dialog is not opened.
			if (NetStateUtil.getNetType(this).getConnType() == 0) {
				CustomToast.showToast(this, "请先开启网络!");
			} else {

				// The share link is looked up by key from the app navigator and passed as the URL
				// argument. The argument before it is null.
				String shareUrl = Skeleton.component().appNavigator()
						.getShareUrlType("appShareUrl");
				Skeleton.component()
						.share()
						.openShare(this, "我正在使用周边优惠客户端",
								getString(R.string.uc__share_app_content),
								null, shareUrl, new ShareFacade.ResultCallback() {

									@Override
									public void onSuccess() {
										CustomToast
												.showToast(SettingActivity.this,
														"分享成功!");
										// Points are requested only for a logged-in account.
										// Anonymous shares just show the success toast.
										if (AccountCache.getInstance()
												.hasAccountLogin()) {
											integralAdd(SignOrShareUtil.TYPE_SHARE_APP);
										}
									}

									@Override
									public void onFailure(String message) {
										CustomToast.showToast(
												SettingActivity.this, message);
									}

									@Override
									public void onCancel() {
										CustomToast.showToast(
												SettingActivity.this, "分享已取消");
									}
								});
			}
		} else if (i == R.id.layout_about_app) {// 关于应用
			Intent intent = new Intent(this, AboutClientActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.uc_push_left_in,
					R.anim.uc_push_left_out);
		} else if (i == R.id.layout_feedback) { // 意见反馈
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.uc_push_left_in,
					R.anim.uc_push_left_out);
		} else if (i == R.id.layout_version) { // 版本升级
			if (NetStateUtil.getNetType(this).getConnType() == 0) {
				CustomToast.showToast(this, "无可用网络,请先连接网络！");
			} else {

				Skeleton.component()
						.versionComponent()
						.checkVersionUpdate(this, new VersionFacade.CheckVersionCallback() {
							@Override
							public void onStart() {
								// waitDialog comes from BaseActivity and may be null, so it is
								// checked before use. onFinish dismisses it the same way.
								if (waitDialog != null) {
									waitDialog.show("正在校验版本信息");
								}
							}

							@Override
							public void onSuccess(boolean hasNewVersion) {
								// Only the up-to-date case gets a toast here. A newer version
								// produces no toast in this callback.
								if (!hasNewVersion) {
									CustomToast.showToast(SettingActivity.this,
											"当前版本已是最新版本");
								}
							}

							@Override
							public void onFailure() {
								CustomToast.showToast(SettingActivity.this,
										"获取服务端版本失败,网络链接超时");
							}

							@Override
							public void onFinish() {
								if (waitDialog != null && waitDialog.isShowing()) {
									waitDialog.dismiss();
								}
							}
						});

			}
		} else if (i == R.id.btn_user_exit) { // 退出软件
			// The dialog is kept in openingDialog. The null negative listener leaves the button
			// with Android's default behaviour of only closing the dialog.
			openingDialog = CommonDialogs
					.simpleDialogBuilder(this)
					.setTitle("温馨提示")
					.setMessage("您确定要退出周边优惠？")
					.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming calls Skeleton.shutdown instead of finishing only
									// this activity.
									Skeleton.shutdown();
								}
							}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Posts a sign-in or share reward request of the given type and applies the awarded points
	 * locally. Result 0 with a data object counts as success, and any other result shows the
	 * server message. For example, score 5 on a cached account with score 100 leaves it at 105 and
	 * shows a +5 bonus toast. Score 0 leaves the account unchanged but still shows the toast.
	 */
	protected void integralAdd(int type) {
		if (NetStateUtil.getNetType(this).getConnType() == 0) {
			CustomToast.showToast(this, "请先开启网络!");
		} else {
			SignOrShareUtil.signOrShare(type, new ResultJsonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, JSONObject response) {
					try {
						// getJSONObject throws JSONException when "data" is missing, so that case
						// ends in the catch toast, not in the else branch.
						if (response.getInt("result") == 0
								&& response.getJSONObject("data") != null) {
							int score = response.getJSONObject("data").getInt(
									"score");

							Account account = AccountCache.getInstance()
									.getAccount();
							// With no cached account the score is not stored, but the bonus toast
							// below is still shown.
							if (account != null && score != 0) {
								account.setScore(account.getScore() + score);
							}

							CustomToast.showPlusBonusToast(
									SettingActivity.this, score);
						} else {
							CustomToast.showToast(SettingActivity.this,
									response.getString("message"));
						}
					} catch (JSONException e) {
						CustomToast.showToast(SettingActivity.this, "系统出错");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						JSONObject errorResponse) {
					CustomToast.showToast(SettingActivity.this, "网络异常");
				}
			});
		}
	}

}

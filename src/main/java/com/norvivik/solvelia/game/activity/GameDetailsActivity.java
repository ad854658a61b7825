/*
 * Shows one game's details screen. It reads the game id from the launching intent and then sends
 * two separate asynchronous requests: one for the game record and one for the first page of its
 * comments. When the record arrives it is stored in gameInfo, and showResult fills the header and
 * decides what the single action button does: open the installed app, pay, download, or ask the
 * user to log in. The payment screen reports back through onActivityResult, which marks the game
 * as paid in gameInfo and rewires the button to download.
 */
package com.norvivik.solvelia.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.ajb_game_sdk_lib.model.PayInfo;
import com.welbefen.android.component.code.util.Logger;
import com.welbefen.game.sdk.pay.PayMentActivity;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.activity.adapter.GameDetailsImgAdapter;
import com.norvivik.solvelia.game.activity.adapter.GameDetailsSnsShardAdapter;
import com.norvivik.solvelia.game.activity.customview.CustomButton;
import com.norvivik.solvelia.game.activity.customview.CustomDialog;
import com.norvivik.solvelia.game.activity.customview.CustomToast;
import com.norvivik.solvelia.game.activity.customview.HorizontalLayout;
import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.game.model.GameDiscuss;
import com.norvivik.solvelia.game.model.GameInfo;
import com.norvivik.solvelia.game.util.ImageUtil;
import com.norvivik.solvelia.game.util.PackageNameCheck;
import com.norvivik.solvelia.game.util.UrlCommand;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailsActivity extends BaseActivity {

	private String TAG = GameDetailsActivity.class.getName();

	private GameDetailsSnsShardAdapter gameDetailsSnsShardAdapter;
	private ImageUtil imageUtil;
	private RadioGroup detailsNavRg;
	private LinearLayout detailsLayout;
	private ListView lvSnsShare;
	private LinearLayout shareLayout;

	private TextView gameName, gameDownNumber, gameDescription;
	// 游戏截图
	private GameDetailsImgAdapter imgAdapter;
	private HorizontalLayout screenshotsLayout;

	// 评论
	private List<GameDiscuss> list_gameDiscuss;

	// 游戏详情
	private GameInfo gameInfo;
	private CustomButton customButton;
	private ImageView gameIcon;
	/**
	 * Game id read from the intent extra "gId". A value of -1 means the extra was absent. The id
	 * is reused by the retry path and by the payment intent.
	 */
	private int gId;

	// gallery
	private List<ImageView> views = new ArrayList<ImageView>();

	// 分页查询参数
	private int startPage = 0;
	private int totalEachPage = 10;

	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_details);
		initTopLayout(R.string.game_details, R.drawable.back, 0, 0);
		imageUtil = new ImageUtil(this, false);
		// getIntExtra returns the default -1 when the caller passed no "gId" extra, and the next
		// branch treats that as an error.
		gId = getIntent().getIntExtra("gId", -1);

		Logger.D(TAG, " gid gid gid " + gId);

		// Without an id no request is made. The dialog's only button dismisses it and leaves the
		// screen through onBackPressed.
		if (gId == -1) {
			CustomDialog.showDlg(this, false, "温馨 提示", "出错啦，点击确定返回", "确定",
					new CustomDialog.DialogAction() {
						@Override
						public void onDialogButtonClicked(Dialog dlg) {
							dlg.dismiss();
							onBackPressed();
						}
					}, null, null);
		} else {
			// Views must be bound before listeners are attached and before any response can reach
			// showResult, which writes into them.
			init();
			setOnClickListener();
			// The wait dialog is closed only by the details request's sendFinishMessage; the
			// comment request never touches it.
			waitDialog.show();
			// Both requests run at the same time and may finish in either order. Comments go to an
			// adapter that already exists but is attached to the list only inside showResult.
			getGameDetailsByHttp(gId + "");
			getGameDetailsDiscussByHttp(gId + "");
		}
	}

	public void init() {

		detailsLayout = (LinearLayout) findViewById(R.id.details_layout);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		detailsNavRg = (RadioGroup) findViewById(R.id.sub_nav_rg);
		gameIcon = (ImageView) findViewById(R.id.iv_game_icon);
		gameName = (TextView) findViewById(R.id.tv_game_name);
		gameDownNumber = (TextView) findViewById(R.id.tv_down_number);
		gameDescription = (TextView) findViewById(R.id.tv_game_description);
		customButton = (CustomButton) findViewById(R.id.game_action);
		lvSnsShare = (ListView) findViewById(R.id.sns_share);
		gameDetailsSnsShardAdapter = new GameDetailsSnsShardAdapter(this);
		// showResult appends one ImageView per screenshot URL to this horizontal container.
		screenshotsLayout = (HorizontalLayout) findViewById(R.id.game_details_view_pager);
		scrollView = (ScrollView) findViewById(R.id.details_scrollView);

	}

	public void setOnClickListener() {

		detailsNavRg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The share tab hides both the details panel and its scroll view and shows
						// the comment list; the details tab reverses all three. Any other id
						// leaves visibility unchanged.
						if (checkedId == R.id.game_share_rb) {
							detailsLayout.setVisibility(View.GONE);
							shareLayout.setVisibility(View.VISIBLE);
							scrollView.setVisibility(View.GONE);
						} else if (checkedId == R.id.game_details_rb) {
							detailsLayout.setVisibility(View.VISIBLE);
							shareLayout.setVisibility(View.GONE);
							scrollView.setVisibility(View.VISIBLE);
						}
					}
				});

		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameDetailsActivity.this.finish();
			}
		});

	}

	/**
	 * Requires a non-null gameInfo, so it is called only after the details response is parsed. The
	 * downloads view's current text is used as the format pattern and the download count is
	 * substituted into it.
	 */
	public void showResult() {

		imageUtil.displayImg(gameInfo.getIconUrl(), gameIcon, false);
		gameDownNumber.setText(String.format(gameDownNumber.getText()
				.toString(), gameInfo.getDownloads()));
		gameName.setText(gameInfo.getGname());
		gameDescription.setText(gameInfo.getDescription());

		// 是否安装
		// 安装
		if (PackageNameCheck.checkAppIsInstall(this,
				gameInfo.getPackageName())) {
			// An installed package takes priority over price and login: the button simply launches
			// the app.
			customButton.setText("打开");
			customButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						// An empty or missing package name shows an error toast. Any exception
						// thrown while resolving or starting the launch intent is turned into the
						// same toast.
						if (gameInfo.getPackageName() == null
								|| "".equals(gameInfo.getPackageName())) {
							Toast.makeText(GameDetailsActivity.this, "系统异常",
									Toast.LENGTH_LONG).show();
							return;
						}
						Intent intent = getPackageManager()
								.getLaunchIntentForPackage(
										gameInfo.getPackageName());
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(GameDetailsActivity.this, "系统异常",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		// 是否登陆
		} else if (SysApplication.getDyId() > 0) {

			// 是否收费
			if (!(gameInfo.getPrice() <= 0)
					|| !((gameInfo.getPid() == -1) || (gameInfo.getPid() < 0))) {
				// 未付费
				if (gameInfo.getState() <= 0) {
					// Reached for a logged-in user (getDyId() > 0) when the game counts as
					// charged, meaning price > 0 or pid >= 0, and state <= 0 marks it unpaid. For
					// example, price 0 with pid 3 still lands here and shows "$0".
					customButton.setText("$" + gameInfo.getPrice());
					customButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The payment screen is started with request code 0, which
							// onActivityResult checks for. Price, pid, gid and this class are
							// passed as extras.
							Intent intent = new Intent(GameDetailsActivity.this,
									PayMentActivity.class);
							intent.putExtra("productName", "下载付费");
							intent.putExtra("productPrice", gameInfo.getPrice());
							intent.putExtra("gameCurrency",
									gameInfo.getMaxDayPay());
							intent.putExtra("gid", gId);
							intent.putExtra("pid", gameInfo.getPid());
							intent.putExtra("activity_class",
									GameDetailsActivity.class);
							startActivityForResult(intent, 0);
						}
					});
				} else {
					// A state > 0 marks a charged game as already paid, so the button prepares a
					// download of a file named after the game with an .apk suffix.
					customButton.setText("下载");
					customButton.initDownButtonStat(
							gameInfo.getDownloadUrl(),
							gameInfo.getGname() + ".apk",
							gameInfo.getPackageName());

					customButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customButton.startDown(gameInfo.getGid());
						}
					});
				}
			} else {
				// Free game for a logged-in user: the download is set up without setting the
				// button text here.
				customButton.initDownButtonStat(gameInfo.getDownloadUrl(),
						gameInfo.getGname() + ".apk", gameInfo.getPackageName());
				customButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customButton.startDown(gameInfo.getGid());
					}
				});
			}

		} else {
			// Not logged in: only a game with price <= 0 and pid < 0 can be downloaded. Any other
			// game shows its price, and a click only asks the user to log in.
			if (gameInfo.getPrice() <= 0 && gameInfo.getPid() < 0) {
				customButton.setText("免费");
				customButton.initDownButtonStat(gameInfo.getDownloadUrl(),
						gameInfo.getGname() + ".apk",
						gameInfo.getPackageName());
				customButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customButton.startDown(gameInfo.getGid());
					}
				});
			} else {
				customButton.setText("$" + gameInfo.getPrice());
				customButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomToast.showToast(GameDetailsActivity.this,
								"请先登陆");

					}
				});
			}
		}

		for (int i = 0; i < 3; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.details_test);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			views.add(imageView);
		}
		lvSnsShare.setAdapter(gameDetailsSnsShardAdapter);
		// 游戏截图
		for (int i = 0; i < gameInfo.getCutUrls().length; i++) {
			String url = gameInfo.getCutUrls()[i];
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					this.getResources().getDimensionPixelSize(
							R.dimen.iamge_width), this.getResources()
							.getDimensionPixelSize(R.dimen.height_height));
			params.setMargins(10, 0, 0, 0);
			imageView.setLayoutParams(params);
			imageUtil.displayImg(url, imageView, false);
			screenshotsLayout.addView(imageView);
		}
	}

	// 游戏详情
	public void getGameDetailsByHttp(String gid) {

		// Fetches the game record. dyId is sent as null when no user is logged in (id <= 0).
		RequestParams params = new RequestParams();
		params.put("gid", gid);
		params.put("dyId", SysApplication.getDyId() <= 0 ? null : SysApplication
				.getDyId() + "");
		Logger.D(TAG, "gid is :" + gid);
		SysApplication.getHttpClient().get(UrlCommand.GET_GAME_DETAILS, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// On failure a dialog offers a retry, which repeats the request with the
						// same gId, or otherwise closes the screen.
						CommonDialogs
								.showLoadFailedDialog(
										GameDetailsActivity.this,
										null,
										new CommonDialogs.OnLoadFailedDialogCallback() {
											@Override
											public void onResult(boolean retry) {
												if (retry) {
													getGameDetailsByHttp(gId + "");
												} else {
													finish();
												}
											}
										});
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.D(TAG, "content is :" + content);
						// A non-200 status or empty body is ignored, which leaves the header
						// unfilled; the wait dialog still closes in sendFinishMessage.
						if (statusCode != 200 || TextUtils.isEmpty(content)) {
							return;
						}

						try {
							JSONObject jsonObject = new JSONObject(content);
							int result = jsonObject.getInt("result");

							// Only result 0 is parsed. Any other result code leaves gameInfo unset
							// and showResult uncalled.
							if (result == 0) {
								jsonObject.getJSONObject("data");
								Gson gson = new Gson();
								gameInfo = gson.fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<GameInfo>() {
								}.getType());
								showResult();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed JSON is routed to onFailure, so the user gets the same
							// retry dialog as for a network error.
							onFailure(e, content);
						}

					}

					@Override
					protected void sendFinishMessage() {
						super.sendFinishMessage();
						// Called after success or failure alike, so the wait dialog opened in
						// onCreate is closed in both cases.
						waitDialog.dismiss();
					}
				});
	}
	boolean is_down = false;
	// 游戏详情评论
	public void getGameDetailsDiscussByHttp(String gid) {

		// Requests page startPage of totalEachPage comments. A failure is only logged.
		RequestParams params = new RequestParams();
		params.put("gid", gid);
		params.put("startPage", startPage + "");
		params.put("totalEachPage", totalEachPage + "");
		Logger.D(TAG, "gid is :" + gid);
		SysApplication.getHttpClient().get(UrlCommand.GET_GAME_DISCUSS, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Logger.D(TAG, "error content is :" + content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Logger.D(TAG, "content is :" + content);
						if (statusCode != 200 || TextUtils.isEmpty(content)) {
							return;
						}

						try {
							JSONObject jsonObject = new JSONObject(content);
							int result = jsonObject.getInt("result");

							if (result == 0) {
								Gson gson = new Gson();
								List<GameDiscuss> list_temp_GameDiscuss = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<GameDiscuss>>() {
								}.getType());
								// 设置评论
								if (list_gameDiscuss != null
										&& list_gameDiscuss.size() > 0) {
									// A list that already holds comments is extended in place, so
									// a later page appends to it. An absent or empty list is
									// replaced by the new page.
									list_gameDiscuss.addAll(list_temp_GameDiscuss);
								} else {
									list_gameDiscuss = list_temp_GameDiscuss;
								}

								// The adapter gets the current list reference and is told to
								// redraw.
								gameDetailsSnsShardAdapter.setListGameDiscuss(list_gameDiscuss);
								gameDetailsSnsShardAdapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					protected void sendFinishMessage() {
						super.sendFinishMessage();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 (the payment screen) with returned data is handled. In this branch a
		// resultCode of 0 counts as payment success.
		if (data != null) {
			if (requestCode == 0) {
				if (resultCode == 0) {
					PayInfo payInfo = (PayInfo) data
							.getSerializableExtra("payment_result");
					customButton.setText("下载");
					// 标记为已付费，以免再次付费: the button now downloads, as for a paid game
					gameInfo.setState(1);
					customButton.initDownButtonStat(gameInfo.getDownloadUrl(),
							gameInfo.getGname() + ".apk", gameInfo.getPackageName());
					customButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customButton.startDown(gameInfo.getGid());
						}
					});
					Toast.makeText(this, "下载支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// Any other result code is shown in the failure toast.
					Toast.makeText(this, "支付失败 错误码 is :" + resultCode,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

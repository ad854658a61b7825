/*
 * Main guard screen: on creation it either sends a first-run user to the guide screen, or logs in
 * again in the background with the stored user name and the MD5 of the stored password. Pressing
 * and holding the progress area runs a circular animation. When the animation completes, MyHandler
 * vibrates and asks the server for the remaining time. The reply comes back to the same handler as
 * CALL_START or FAIL_TO_GET_SURPLUS_TIME. CALL_START checks the bound phone, the remaining time,
 * camera and audio permission, media parameters and free storage, then opens PProtectActivity. The
 * shared flag started and recoverMainView tie the touch handling, the handler, the dialogs and
 * onActivityResult together.
 */
package com.norvivik.solvelia.body.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norvivik.solvelia.common.util.ServerHost;
import com.norvivik.solvelia.body.app.R;
import com.norvivik.solvelia.body.app.data.prefs.AppPrefs;
import com.norvivik.solvelia.body.app.ui.customview.CircleProgress;
import com.norvivik.solvelia.body.app.ui.customview.CircleProgress.ResultCallback;
import com.norvivik.solvelia.body.app.ui.customview.CustomDialog;
import com.norvivik.solvelia.body.app.ui.customview.CustomToast;
import com.norvivik.solvelia.body.i.activities.MySecurityInfoActivity;
import com.norvivik.solvelia.body.i.activities.MyselfActivity;
import com.norvivik.solvelia.body.i.activities.RechargeActivity;
import com.norvivik.solvelia.body.i.activities.VerificaPhoneActivity;
import com.norvivik.solvelia.body.i.data.prefs.AlarmSettingPrefs;
import com.norvivik.solvelia.body.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.body.i.model.MyCostFee;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.welbefen.android.component.code.util.MD5Util;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.call.activity.GetMediaParamActivity;
import com.norvivik.solvelia.call.activity.PProtectActivity;
import com.norvivik.solvelia.call.flashlight.FlashLightService;
import com.norvivik.solvelia.call.uploadvideo.UploadDBHelper;
import com.norvivik.solvelia.call.utils.CheckSDcard;
import com.norvivik.solvelia.call.utils.PermissionsManager;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpClient;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.majorkernelpanic.streaming.data.prefs.StreamPrefs;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Every dialog built here is stored in the single customDialog field, so a newer dialog replaces
 * the reference to an older one.
 */
public class MainActivity extends BaseActivity implements OnClickListener {


	private LinearLayout backBtn;
	private LinearLayout menuLayout;
	private ImageView menuImg;
	private ImageView backBtnImg;
	Activity instance;
	private PopupWindow menu_pop;
	private LinearLayout progressLayout;
	private RelativeLayout parentLayout;
	private LinearLayout bottomLayout;
	private SeekBar seekBar;
	private CircleProgress startingProgressBar;
	private ImageView iv_progressbar;
	private ImageView ajb_logo_view;
	private View progressStarting;
	private TextView tv_5, tv_10, tv_20;
	private MyHandler myHandler;
	/**
	 * Message codes for MyHandler: animation finished, remaining time received, and request
	 * failed.
	 */
	private final int GET_SURPLUS_TIME = 1001;
	private final int CALL_START = 1002;
	private final int FAIL_TO_GET_SURPLUS_TIME = 1003;
	//个人账户中心活动(是否登录过)
    public static boolean isLogin = false;
	//震动服务
	private Vibrator vibrator = null;
	/**
	 * Vibration pattern with no initial delay and one 600 ms pulse; it is played once because
	 * vibrate is called with repeat index -1.
	 */
	long[] pattern = new long[]{0, 600};
	/**
	 * Set to true when the handler starts the server request; while true, a new press and the
	 * finger-up reset are both ignored, until recoverMainView clears it.
	 */
	private boolean started = false;
	/**
	 * Written by the HTTP callback in getSurplusTime and read by the CALL_START branch; CALL_START
	 * is only posted after the value is stored.
	 */
	private int surplusTime = 0;
	//百分比和SD卡最小剩余可用空间
	private int progress = 0;
	/**
	 * Lower bound compared with CheckSDcard.getSDFreeSize() just before the protect screen is
	 * opened.
	 */
	private static int SD_MIN_FREE_SIZE = 100;
	//滚动条动画
	private AnimationDrawable shinningAnim;
	//分钟数
	private int recordingTime;
	private ToggleButton toggleButton;
	//数据库
	private SQLiteDatabase mdb;
	private UploadDBHelper dbhelper;
	//是否开启报警声音和手电模式
	private Boolean isAlarmVoiceOn = false;
	/**
	 * Reloaded from AlarmSettingPrefs on every onResume, while isAlarmVoiceOn is reset to false
	 * there and then follows the toggle button.
	 */
	private Boolean isFlashLightOn = false;
	private boolean loginFinished = false;
	//提示安全的提升
	private View safetyValueTip;
	/**
	 * Intent extra key for a bonus score; values of 0 or less show no toast.
	 */
	private static String EXTRA_SCORE = "score";
	
	/**
	 * Also sets the static isLogin, so the next onResume checks whether the cached account still
	 * needs a phone number.
	 */
	public static Intent actionView(Context context) {
		isLogin = true;
		return new Intent(context, MainActivity.class);
	}
	
	/**
	 * Same as actionView, but carries a score that onCreate or onNewIntent shows as a bonus toast.
	 */
	public static Intent actionTipGiveScore(Context context,int giveScore) {
		isLogin = true;
		return new Intent(context, MainActivity.class).putExtra(EXTRA_SCORE, giveScore);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_main);
		instance = this;
		myHandler = new MyHandler();
		// finish() does not end onCreate, so on a first run initView still runs and wires the
		// views before the activity is torn down.
		showGuideOrAutoLogin();
		//初始化页面
		initView();
		if (getIntent().getIntExtra(EXTRA_SCORE, 0) > 0) {
			CustomToast.showPlusBonusToast(this, getIntent().getIntExtra(EXTRA_SCORE, 0));
		}

	}
	/**
	 * The first-run flag is cleared before the guide is opened, so the guide opens only once and
	 * later launches go straight to autologin.
	 */
	public void showGuideOrAutoLogin(){
		//判断是否是第一次运行程序
		if (AppPrefs.getInstance().isAppFirstRun()) {
			//如果是第一次运行程序,修改标记,进去引导页面
			AppPrefs.getInstance().setAppFirstRun(false);
			startActivity(GuideActivity.actionView(this,true));
			finish();
		} else {
			autologin();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume rebuilds the screen from preferences: it refreshes the safety prompt,
		// reloads the recording minutes and resets the sound switch to off.
		checkPromptBox();
		getAlarmSetting();
		isAlarmVoiceOn = false;
		isFlashLightOn = AlarmSettingPrefs.getInstance().getIsFlashLight();
		toggleButton.setChecked(false);
		//如果开启了视频上传,检查WIFI网络
		initUploadVideo();
		// Runs only after entry through actionView or actionTipGiveScore; showDialog_bind_phoneNum
		// clears isLogin, so the dialog does not come back on every resume.
		if (isLogin && AccountCache.getInstance().getAccount() != null
					&& AccountCache.getInstance().getAccount().getPhone() == null) {
			showDialog_bind_phoneNum();
		} 
		//先停止手电筒闪光
        Intent intent_ser = new Intent(this, FlashLightService.class);
        // Stops FlashLightService every time this screen comes back to the front.
        stopService(intent_ser);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so getIntent() returns the new extras rather than the launch
		// intent.
		setIntent(intent);
		if (getIntent().getIntExtra(EXTRA_SCORE, 0) > 0) {
			CustomToast.showPlusBonusToast(this, getIntent().getIntExtra(EXTRA_SCORE, 0));
		}
	}
	
	private void initView() {
		parentLayout = (RelativeLayout) findViewById(R.id.main_parent_layout);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		backBtn = (LinearLayout) findViewById(R.id.back_btn);
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		seekBar = (SeekBar) findViewById(R.id.seekbar_recording_time);
		tv_5 = (TextView) findViewById(R.id.tv_5_min);
		tv_10 = (TextView) findViewById(R.id.tv_10_min);
		tv_20 = (TextView) findViewById(R.id.tv_20_min);
		toggleButton = (ToggleButton) findViewById(R.id.sound_switch);
		toggleButton.setChecked(false);

		progressStarting = findViewById(R.id.view_main_starting);
		startingProgressBar = (CircleProgress) findViewById(R.id.starting_progressbar);
		iv_progressbar = (ImageView) findViewById(R.id.iv_progress_starting);
		ajb_logo_view = (ImageView) findViewById(R.id.ajb_logo_view);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		backBtnImg = (ImageView) findViewById(R.id.back_btn_img);
		menuImg = (ImageView) findViewById(R.id.menu_img);
		safetyValueTip = findViewById(R.id.view_top_metion);

		backBtn.setOnClickListener(this);
		menuImg.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		tv_10.setOnClickListener(this);
		tv_20.setOnClickListener(this);

		initPopupMenu();
		// Always returns true, so the layout also receives the ACTION_UP that belongs to each
		// ACTION_DOWN.
		progressLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(ItemClickUtils.isFastDoubleClick()){
						return true;
					}
					if (checkUserIsLoginShowDialog() && !started) {
						// The animation's onFinished only posts GET_SURPLUS_TIME, so the
						// vibration, the animation swap and the request run from MyHandler.
						startingProgressBar.startCartoom(1, new ResultCallback() {

							@Override
							public void onStart() {

							}

							@Override
							public void onFinished() {
								Message msg = new Message();
								msg.what = GET_SURPLUS_TIME;
								myHandler.sendMessage(msg);
							}
						});
						// Switches the screen into its starting state; recoverMainView reverses
						// each of these view changes.
						progressStarting.setVisibility(View.VISIBLE);
						startingProgressBar.setVisibility(View.VISIBLE);
						backBtn.setClickable(false);
						menuImg.setClickable(false);
						iv_progressbar.setVisibility(View.GONE);
						progressLayout.setVisibility(View.INVISIBLE);
						parentLayout.setBackgroundColor(Color.parseColor("#e53e52"));
						backBtn.setVisibility(View.INVISIBLE);
						menuLayout.setVisibility(View.INVISIBLE);
						bottomLayout.setVisibility(View.INVISIBLE);
						ajb_logo_view.setImageResource(R.drawable.app__ajb_icon_red);

					}
				}
				// Lifting the finger before the animation completes (started still false) cancels
				// the start and restores the normal screen; after the handler has set started,
				// lifting the finger changes nothing.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if(checkUserIsLogin() && !started){
						recoverMainView();
						startingProgressBar.stopCartoom();
					}
				}
				return true;
			}
		});
		// Loads the saved minutes and places the seek bar before the listeners below can change
		// recordingTime.
		getAlarmSetting();
		progress = 0;
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progres,
					boolean fromUser) {
				progress = progres;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Snaps to one of three stops: for example progress 3 gives 0 and 5 minutes, 7
				// gives 10 and 10 minutes, and 15 or more gives 20 and 20 minutes.
				if (progress <= 5) {
					seekBar.setProgress(0);
					recordingTime = 5;
				} else if (progress > 5 && progress < 15) {
					seekBar.setProgress(10);
					recordingTime = 10;
				} else if (progress >= 15) {
					seekBar.setProgress(20);
					recordingTime = 20;
				}
			}
		});
		// 报警声音开关
		toggleButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only this listener sets the alarm-voice flag to true; the flag goes to
						// PProtectActivity as an extra.
						isAlarmVoiceOn = isChecked;
					}
				});
	}

	/**
	 * Shows the safety prompt only when this user's prompt flag is set, the login count is a
	 * multiple of 5 and the safety degree is below 90. For example, a count of 10 with a degree of
	 * 80 shows it, and a count of 7 does not.
	 */
	private void checkPromptBox(){
		hidePromptBox();
		if (checkUserIsLogin()) {
			Account mAccount = com.norvivik.solvelia.body.i.util.AccountCache.getInstance().getAccount();
			if(mAccount != null && AppPrefs.getInstance().isPromptedModifyUserInfo(mAccount.getUser().getDyId())){
				int count = LoginPrefs.getInstance().getLoginCount(mAccount.getUser().getDyId());
				if (count % 5 == 0 && mAccount.getSafetyDegree() < 90) {
					showPromptBox();
					safetyValueTip.findViewById(R.id.metion_tv_jump).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							hidePromptBox();
							Intent intent = new Intent(MainActivity.this,MySecurityInfoActivity.class);
							startActivity(intent);
						}
					});
					safetyValueTip.findViewById(R.id.metion_image_delete).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							hidePromptBox();
						}
					});
				} else {
					hidePromptBox();
				}
				// The flag is cleared whether or not the box was shown, so one setting of the flag
				// gives at most one chance to show the prompt.
				AppPrefs.getInstance().setPromptedModifyUserInfo(mAccount.getUser().getDyId(),false);
			}
		}else{
			hidePromptBox();
		}
	}
	
	/**
	 * The prompt uses the space of the back button and the menu, so those two are hidden while it
	 * is visible and restored by hidePromptBox.
	 */
	private void showPromptBox(){
		safetyValueTip.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);
		menuLayout.setVisibility(View.GONE);
	}
	
	private void hidePromptBox(){
		safetyValueTip.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		menuLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			if(ItemClickUtils.isFastDoubleClick()){
				return;
			}
			finish();
		} else if (id == R.id.menu_img) {
			// The menu icon opens the popup and closes it again on a second tap.
			if (menu_pop.isShowing()) {
				menu_pop.dismiss();
			} else {
				menu_pop.showAsDropDown(v);
			}
		} else if (id == R.id.tv_5_min) {
			// The minute labels set the same progress and minutes as the snap points in
			// onStopTrackingTouch.
			seekBar.setProgress(0);
			recordingTime = 5;
		} else if (id == R.id.tv_10_min) {
			seekBar.setProgress(10);
			recordingTime = 10;
		} else if (id == R.id.tv_20_min) {
			seekBar.setProgress(20);
			recordingTime = 20;
		}
	}

	/**
	 * Opens the protect screen only when the cache holds an account with a non-null getAccount()
	 * value. Request code 0 lets onActivityResult restore the main screen when that screen is
	 * cancelled.
	 */
	private void goToProtectActivity() {
		if (AccountCache.getInstance() != null)
			if (AccountCache.getInstance().getAccount() != null)
				if (AccountCache.getInstance().getAccount().getAccount() != null) {
					Intent intent = new Intent(MainActivity.this, PProtectActivity.class);
					// The extra named dyId carries getAccount(), not getUser().getDyId().
					intent.putExtra("dyId", AccountCache.getInstance().getAccount().getAccount());
					intent.putExtra("phone", AccountCache.getInstance().getAccount().getPhone());
					intent.putExtra("name", AccountCache.getInstance().getAccount().getName());
					intent.putExtra("recording_time", recordingTime);
					intent.putExtra("BASE_URL", ServerHost.of("http://203.0.113.1:4405/guard_ws"));
					intent.putExtra("FILE_UPLOAD_BASE_URL", ServerHost.of("http://203.0.113.2:4405/guard_fs"));
					intent.putExtra("isAlarmVoiceOn", isAlarmVoiceOn);
					intent.putExtra("isFlashLightOn", isFlashLightOn);
					startActivityForResult(intent, 0);
				}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both PProtectActivity and GetMediaParamActivity are started with request code 0; only a
		// cancelled result restores the main screen, and any other result leaves the screen as it
		// is.
		if (resultCode == RESULT_CANCELED) {
			recoverMainView();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the URL from the user's dyId and sends a GET. Result 0 with a parsable data object
	 * stores the time length and posts CALL_START. A non-zero result, a null parse, a JSON error
	 * or an HTTP failure each post FAIL_TO_GET_SURPLUS_TIME.
	 */
	private void getSurplusTime() {
		String url = String.format(
				UrlCommand.getInstance().GET_MY_COST_FEE,
				com.norvivik.solvelia.body.i.util.AccountCache.getInstance().getAccount().getUser().getDyId());
		AsyncHttpClient httpClient = Skeleton.component().asyncAndroidHttpClient();
		httpClient.get(url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						Timber.e("http content:" + content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							int result = jsonObject.getInt("result");
							if (result == 0) {
								Gson gson = new Gson();
								MyCostFee mycostFee = gson.fromJson(
										jsonObject.getString("data"),
										new TypeToken<MyCostFee>() {
										}.getType());
								if (mycostFee != null) {
									surplusTime = mycostFee.getTimeLength();
									Message msg = new Message();
									msg.what = CALL_START;
									myHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = FAIL_TO_GET_SURPLUS_TIME;
									myHandler.sendMessage(msg);
								}
							} else {
								Message msg = new Message();
								msg.what = FAIL_TO_GET_SURPLUS_TIME;
								myHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							Message msg = new Message();
							msg.what = FAIL_TO_GET_SURPLUS_TIME;
							myHandler.sendMessage(msg);
						}
						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Timber.e("http error:" + error.getMessage() + content);
						Message msg = new Message();
						msg.what = FAIL_TO_GET_SURPLUS_TIME;
						myHandler.sendMessage(msg);
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Single reset point for the starting state: it restores the colour, the views and the logo,
	 * re-enables the buttons and clears started so a new press can begin.
	 */
	private void recoverMainView() {

		parentLayout.setBackgroundColor(Color.parseColor("#50b1ff"));
		progressLayout.setVisibility(View.VISIBLE);
		progressStarting.setVisibility(View.GONE);
		backBtn.setClickable(true);
		menuImg.setClickable(true);
		started = false;
		backBtn.setVisibility(View.VISIBLE);
		menuLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		ajb_logo_view.setImageResource(R.drawable.app__ajb_icon);

	}

	private void initPopupMenu() {
		View menuView = getLayoutInflater().inflate(
				R.layout.app_main_menu_pupupwindow, null);

		menu_pop = new PopupWindow(menuView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable with a background drawable set, so the popup can be closed by touching outside
		// it as well as through onBackPressed.
		menu_pop.setFocusable(true);
		menu_pop.setBackgroundDrawable(new BitmapDrawable());

		LinearLayout securityLayout = (LinearLayout) menuView
				.findViewById(R.id.security_center_layout);
		LinearLayout productLayout = (LinearLayout) menuView
				.findViewById(R.id.product_presentation_layout);
		LinearLayout forRecordLayout = (LinearLayout) menuView
				.findViewById(R.id.for_record_layout);
		securityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ItemClickUtils.isFastDoubleClick()){
					return;
				}
				startActivity(new Intent(MainActivity.this,
						MyselfActivity.class));
				menu_pop.dismiss();
			}
		});
		productLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(ItemClickUtils.isFastDoubleClick()){
					return;
				}
				startActivity(GuideActivity.actionView(MainActivity.this,false));
				menu_pop.dismiss();
			}
		});
		
		forRecordLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(ItemClickUtils.isFastDoubleClick()){
					return;
				}
				// The record history screen needs a logged-in user; the menu closes whether or not
				// it opens.
				if (checkUserIsLoginShowDialog()) {
					startActivity(new Intent(MainActivity.this,
							SeekHelpRecoderActivity.class));
				}
				menu_pop.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu, and only a second press finishes the screen.
		if (menu_pop.isShowing()) {
			menu_pop.dismiss();
		} else {
			finish();
		}
	}

	/**
	 * Stored values other than 5, 10 or 20 leave the seek bar where it was, but recordingTime
	 * still takes the stored value.
	 */
	public void getAlarmSetting() {
		recordingTime = AlarmSettingPrefs.getInstance().getRecordingTime();
		switch (recordingTime) {
		case 5:
			seekBar.setProgress(0);
			break;
		case 10:
			seekBar.setProgress(10);
			break;
		case 20:
			seekBar.setProgress(20);
			break;
		}
	}

	/**
	 * Only logs when Wi-Fi is connected; any exception, such as one from a missing NetworkInfo, is
	 * caught so onResume goes on.
	 */
	private void initUploadVideo() {
		//如果开启了视频上传
		if (AlarmSettingPrefs.getInstance().getIsUploadVideo()) {
			try {
				//检查网络状态
				ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
				NetworkInfo netInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
				//如果wifi网络已连接,记录日志
				if (netInfo.isConnected()) {
					Timber.v("开启WIFI网络");
				}
			} catch (Exception e) {
				Timber.v("在主页错误信息：" + e);
			}
		}
	}

	private CustomDialog customDialog;
	/**
	 * A dialog that cannot be cancelled; its only button opens phone verification and restores the
	 * main screen. Clearing isLogin stops onResume from showing it again until actionView is used
	 * once more.
	 */
	private void showDialog_bind_phoneNum() {
		customDialog = new CustomDialog(this);
		customDialog.setTitle("温馨提示");
		customDialog.setMessage("为了给您正常提供服务,请绑定手机号码!");
		customDialog.setCancelable(false);
		customDialog.setPositiveButton("马上完善", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, VerificaPhoneActivity.class);
				startActivity(intent);
				customDialog.dismiss();
				recoverMainView();
			}
		});
		if (!customDialog.isShowing()) {
			customDialog.show();
		}
		isLogin = false;
	}
	/**
	 * 用户登录
	 */
	private void autologin() {
		// The wait dialog appears only when no account is cached yet. On result 0 the parsed
		// account is cached and loginSuccess runs. On any failure the screen is finished only if
		// the cache still has no logged-in account, so an earlier session keeps the screen open.
		final String user = com.norvivik.solvelia.i.data.prefs.LoginPrefs.getInstance().getUser();
		String password = com.norvivik.solvelia.i.data.prefs.LoginPrefs.getInstance().getPassword();
		//如果AccountCache未被登录,显示waitingDialog
		if (!com.norvivik.solvelia.body.i.util.AccountCache.getInstance().isAccountLogin()) {
			waitDialog.show("正在初始化数据...");
		}
		AsyncHttpClient httpClient = Skeleton.component().asyncAndroidHttpClient();
		RequestParams params = new RequestParams();
		params.put("account", user);
		params.put("password", MD5Util.string2MD5(password));
		httpClient.post(UrlCommand.getInstance().POST_LOGIN, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						JSONObject response;
						Account account = null;
						try {
							response = new JSONObject(content);
							int result = response.getInt("result");
							
							Timber.v(MainActivity.class.getSimpleName()
									+ "<<login<<onSuccess<<返回content："
									+ content);
							if (result == 0) {
								Gson gson = new Gson();
								account = gson.fromJson(response.getString("data"), new TypeToken<Account>(){}.getType());
								com.norvivik.solvelia.body.i.util.AccountCache.getInstance().loginAccount(account);
								
								loginSuccess();
								// Shows the server message only when it differs from the standard
								// success text.
								if (!response.getString("message").equals("登录成功")) {
									CustomToast.showToastLong(MainActivity.this, response.getString("message"));
								}
							} else {
								//登录失败,显示服务器返回消息,且AccountCache没有登录用户时finish
								CustomToast.showToastLong(MainActivity.this, response.getString("message"));
								if (!com.norvivik.solvelia.body.i.util.AccountCache.getInstance().isAccountLogin()) {
									MainActivity.this.finish();
								}
							}
						} catch (Exception e) {
							
							e.printStackTrace();
							if (!com.norvivik.solvelia.body.i.util.AccountCache.getInstance().isAccountLogin()) {
								MainActivity.this.finish();
							}
						}
						// onFinish also dismisses the dialog, so it closes even when onFailure
						// runs instead of onSuccess.
						waitDialog.dismiss();
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (!com.norvivik.solvelia.body.i.util.AccountCache.getInstance().isAccountLogin()) {
							MainActivity.this.finish();
						}
					}
					@Override
					public void onFinish() {
						loginFinished = true;
						waitDialog.dismiss();
					}
				});

	}
	/**
	 * Copies the session cookies, turns on auto login, and passes the account score to the user
	 * centre only when it is above zero.
	 */
	private void loginSuccess() {
		saveCooies();
		LoginPrefs.getInstance().setAutoLogin(true);
		if (com.norvivik.solvelia.body.i.util.AccountCache.getInstance().getAccount().getScore() > 0)
			Skeleton.component().userCenterNavigator().addScoreForAccount(com.norvivik.solvelia.body.i.util.AccountCache.getInstance().getAccount().getScore()); 
	}	
	
	/**
	 * Copies each cookie from the shared async client's cookie store into the WebView
	 * CookieManager under BASE_URL, with path /, and syncs after each one. Any exception,
	 * including a failed cast of the client, is logged and ignored.
	 */
	protected void saveCooies() {
		try {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			List<Cookie> cookies = ((DefaultHttpClient) Skeleton.component().asyncAndroidHttpClient().getHttpClient()).getCookieStore().getCookies();

			if (cookies != null) {
				for (Cookie cookie : cookies) {
					String cookieString = cookie.getName() + "="
							+ cookie.getValue() + "; Path=/; ";

					cookieManager.setCookie(
							UrlCommand.getInstance().BASE_URL,
							cookieString);
					CookieSyncManager.getInstance().sync();
				}
			}
		} catch (Exception e) {
			Timber.e(e, "saveCooies: copying cookies to CookieManager failed");
		}
	}

	/**
	 * Runs the steps of a start on the thread of the Handler's looper. GET_SURPLUS_TIME begins the
	 * request, CALL_START checks the preconditions in order, and FAIL_TO_GET_SURPLUS_TIME stops
	 * the animation and restores the screen.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SURPLUS_TIME:
				// Setting started here is what stops the finger-up handler from resetting the
				// screen while the request is running.
				started = true;
				startingProgressBar.setVisibility(View.INVISIBLE);
				iv_progressbar.setVisibility(View.VISIBLE);

				// The shining image's drawable must be an AnimationDrawable; the later cases stop
				// this same instance.
				shinningAnim = (AnimationDrawable) iv_progressbar.getDrawable();
				shinningAnim.start();

				vibrator.vibrate(pattern, -1);
					// Login is checked again before the request, because the press may have begun
					// with a login state that has since changed.
					if (checkUserIsLogin()) {
						getSurplusTime();
					} else {
						shinningAnim.stop();
						recoverMainView();
						CustomToast.showToast(MainActivity.this, "请登录后使用!");
					}
				break;
			case CALL_START:
				if (AccountCache.getInstance().getAccount().getPhone() != null) {
					// No remaining time opens a recharge dialog; both of its buttons restore the
					// main screen.
					if (surplusTime <= 0) {
						shinningAnim.stop();
						customDialog = new CustomDialog(MainActivity.this);
						customDialog.setTitle("余额不足");
						customDialog.setMessage("对不起，您当前套餐剩余数不足，不能使用此项功能，请及时充值后再使用！");
						customDialog.setCancelable(false);
						customDialog.setPositiveButton("充值", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MainActivity.this, RechargeActivity.class);
					         	startActivity(intent);
								customDialog.dismiss();
								recoverMainView();
							}
						});
						customDialog.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								recoverMainView();
							}
						});
						customDialog.show();
					} else if (surplusTime > 0) {
							// The camera must be both granted and actually openable, as checked by
							// isCameraCanUse.
							if (checkCameraPermission() && isCameraCanUse()) {
								if (!checkAudioRecordingPermission()) {
									shinningAnim.stop();
									String tips = "无法录音\n 请在系统设置或安全软件中，允许周边优惠调用录音权限。";
									showPermissionDialog(tips);
									shinningAnim.stop();
									recoverMainView();
								} else {
									// If the audio or video parameters are not ready,
									// GetMediaParamActivity is opened with request code 0 instead,
									// and a cancel there restores the screen through
									// onActivityResult.
									if (StreamPrefs.getInstance().getAudioParam() && StreamPrefs.getInstance().getVideoParam()) {
										// The storage check is the last gate before
										// goToProtectActivity.
										if (CheckSDcard.getSDFreeSize() < SD_MIN_FREE_SIZE) {
											shinningAnim.stop();
											showSDcardDialog();
										} else {
											goToProtectActivity();
										}
									} else {
										Timber.e(">>>>>>音视频参数未准备好");
										Intent intent = new Intent(MainActivity.this, GetMediaParamActivity.class);
										startActivityForResult(intent, 0);
									}
								}
							} else {
								showPermissionDialog("无法使用\n 请在系统设置或安全软件中，开启周边优惠调用摄像头权限。");
								shinningAnim.stop();
								recoverMainView();
							}
					} else {
						CustomToast.showToast(MainActivity.this, "数据异常");
						recoverMainView();
					}
				} else {
					showDialog_bind_phoneNum();
				}
				break;
			case FAIL_TO_GET_SURPLUS_TIME:
				shinningAnim.stop();
				CustomToast.showToast(MainActivity.this, "网络异常");
				recoverMainView();
				break;
			}
		}
	}

	/**
	 * Both permission checks delegate to PermissionsManager.
	 */
	public boolean checkCameraPermission() {
		return PermissionsManager.get().isCameraGranted();
	}
	public boolean checkAudioRecordingPermission() {
		return PermissionsManager.get().isAudioRecordingGranted();
	}
	/**
	 * Each dialog button both closes the dialog and resets the starting state through
	 * recoverMainView.
	 */
	private void showPermissionDialog(String tipMessage) {
		customDialog = new CustomDialog(MainActivity.this);
		customDialog.setTitle("温馨提示");
		customDialog.setMessage(tipMessage);
		customDialog.setCancelable(false);
		customDialog.setPositiveButton("知道了", new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				recoverMainView();
			}
		});
		if (!customDialog.isShowing()) {
			customDialog.show();
		}
	}

	private void showSDcardDialog() {
		customDialog = new CustomDialog(this);
		customDialog.setTitle("温馨提示");
		customDialog.setMessage("存储空间不足，\n无法正常使用。");
		customDialog.setCancelable(false);
		customDialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				recoverMainView();
			}
		});
		if (!customDialog.isShowing()) {
			customDialog.show();
		}
	}

	/**
	 * Tests the camera by opening camera 0 and setting its display orientation. Any exception
	 * gives false, and the camera is released only when the test succeeded.
	 */
	public static boolean isCameraCanUse() {
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open(0);
			mCamera.setDisplayOrientation(90);
		} catch (Exception e) {
			canUse = false;
		}
		if (canUse) {
			mCamera.release();
		}
		Timber.v("isCameraCanuse=" + canUse);
		return canUse;
	}
}

/*
 * Runs the account registration screen, with phone, email and username modes, and posts the chosen
 * mode's data to the register endpoint. `currentTab` selects which validator and which request
 * builder `register()` uses. Each validator marks the bad field and returns false, so no request
 * is sent until every check passes. On success the HTTP client's cookies are copied into the
 * WebView `CookieManager`, and the credentials, account and login flag are stored. A location
 * request follows, then the activity finishes. The SMS-code button runs a separate countdown: a
 * `Timer` ticks once a second into a main-thread `Handler` that lowers `timeout` and re-enables
 * the button at zero.
 */
package com.norvivik.solvelia.i.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.AccountUtil;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.i.util.MobileCheckUtil;
import com.norvivik.solvelia.i.util.Passwords;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

import timber.log.Timber;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "RegisterActivity";
	/**
	 * These values are the positions `setTabBackage` accepts. They also select the validator in
	 * `register()` and the input fields read in `loginSuccess()`.
	 */
	private static final int PHONE_REGISTER_TAB = 0;
	private static final int EMAIL_REGISTER_TAB = 1;
	private static final int USERNAME_REGISTER_TAB = 2;

	private Button btnSmsCode;
	private View phoneLayout, emailLayout,usernameLayout;

	private EditText etPhoneRgt, etPwdPhoneRgt, etValidateCode, etEmailRgt,
			etPwdEmailRgt,etUsernameRgt,etPwdUsernameRgt;
	private CheckBox cbAgrRgt;
	private Button btnSubmit;
	/**
	 * Holds the countdown task that is running now. A new one is created each time the countdown
	 * starts, and it is cancelled when the button is re-enabled or the activity is destroyed.
	 */
	private MyTask task;
	private CheckBox checkPwd;
	/**
	 * Changed only by the `goto*Register` methods. `loginSuccess()` reads it when the response
	 * arrives, so the fields saved come from the tab active at that moment, not necessarily the
	 * tab that was submitted.
	 */
	private int currentTab;
	/**
	 * Taken from the intent extra, defaulting to 0, and passed on unchanged to `LoginActivity` by
	 * `gotoLogin`.
	 */
	private int launchType;

	/**
	 * The extra key must match the `"launchType"` key read in `onCreate`, or the default of 0 is
	 * used.
	 */
	public static Intent actionLaunch(final Context context, int type) {
		return new Intent(context, RegisterActivity.class).putExtra("launchType", type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_register);
		initTopButton(R.string.uc__activity_register,
				R.drawable.uc_left_back, 0);
		currentTab = PHONE_REGISTER_TAB;
		initView();
		launchType = getIntent().getIntExtra("launchType", 0);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task and timer here stops new countdown ticks from being queued to the
		// handler once the activity is gone.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		initPhoneRegisterView();
		initBottomUI();
	}

	/**
	 * Seconds left before the SMS button can be pressed again. It is set to 60 when a countdown
	 * starts and lowered only in `handleMessage` on the main thread.
	 */
	protected int timeout = 60;

	/**
	 * 初始化注册中底部的UI，包括"阅读并同意服务"链接， 和注册按钮。
	 */
	private void initBottomUI() {
		/* 阅读并同意服务链接 */
		Button tvRgtLink = (Button) findViewById(R.id.agreement_link_btn);
		String label = getResources().getString(R.string.uc__register_agreement_link);
		tvRgtLink.setText(Texts.withUnderline(label));
		tvRgtLink.setOnClickListener(this);
		/* 注册按钮 */
		btnSubmit = (Button) findViewById(R.id.btn_register);
		btnSubmit.setOnClickListener(this);

		cbAgrRgt = (CheckBox) findViewById(R.id.checkbox_agreement);
		// The submit button is enabled and recoloured only through this listener, which reacts to
		// changes in the checkbox. Its state before the first change therefore comes from the
		// layout.
		cbAgrRgt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					btnSubmit.setEnabled(true);
					btnSubmit
							.setBackgroundResource(R.drawable.uc_btn_bg_long_blue_button);
				} else {
					btnSubmit.setEnabled(false);
					btnSubmit
							.setBackgroundResource(R.drawable.uc_btn_bg_long_gray_normal);
				}
			}
		});
	}

	/**
	 * 初始化手机注册Tab界面。
	 */
	private void initPhoneRegisterView() {
		phoneLayout = findViewById(R.id.layout_register_phone);
		etPhoneRgt = (EditText) phoneLayout
				.findViewById(R.id.et_phone_register);
		etValidateCode = (EditText) phoneLayout
				.findViewById(R.id.etValidateCode);
		etPwdPhoneRgt = (EditText) phoneLayout
				.findViewById(R.id.et_pwd_phone_register);
		btnSmsCode = (Button) phoneLayout.findViewById(R.id.btn_sms_code_btn);
		btnSmsCode.setOnClickListener(this);

		checkPwd = (CheckBox) phoneLayout
				.findViewById(R.id.check_password);
		Passwords.bindPasswordVisible(checkPwd, etPwdPhoneRgt);
	}

	/**
	 * 设置点亮的Tab样式<br/>
	 * 
	 * @param position
	 *            0:手机注册，1:邮箱注册，2:用户名注册
	 */
	public void setTabBackage(int position) {
		// A position outside 0–2 matches no case and leaves every layout as it was.
		switch (position) {
		case PHONE_REGISTER_TAB:
			phoneLayout.setVisibility(View.VISIBLE);
			emailLayout.setVisibility(View.GONE);
			usernameLayout.setVisibility(View.GONE);
			break;
		case EMAIL_REGISTER_TAB:
			phoneLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.VISIBLE);
			usernameLayout.setVisibility(View.GONE);
			break;
		case USERNAME_REGISTER_TAB:
			phoneLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			usernameLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
        // Taps that come too fast are dropped, so one double tap cannot send two registrations or
        // two SMS requests.
        if(ItemClickUtils.isFastDoubleClick()) return;
        int id = v.getId();
		if (id ==R.id.btn_register){
			register();
		} else if (id == R.id.btn_sms_code_btn) {
		
			sendSms();

		}
		else if (id == R.id.agreement_link_btn) {
		
			Intent intent = new Intent(getBaseContext(),
					WebViewActivity.class);
			intent.putExtra("type", WebViewActivity.TYPE_REGISTER_AGREEMENT);
			startActivity(intent);
		}
	}

	/**
	 * 跳转到登录界面。
	 */
	public void gotoLogin(View view) {
		// Passes `launchType` on to the login screen and finishes this one, so Back does not
		// return to registration. The slide animation is applied after `finish()`.
		Intent intent = LoginActivity.actionLaunch(this,launchType);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.uc_push_right_in, R.anim.uc_push_right_out);
	}

	/**
	 * 显示手机注册界面。
	 */
	public void gotoPhoneRegister(View view) {
		setTabBackage(PHONE_REGISTER_TAB);
		currentTab = PHONE_REGISTER_TAB;
	}

	/**
	 * 显示邮箱注册界面。
	 */
	public void gotoEmailRegister(View view) {
		setTabBackage(EMAIL_REGISTER_TAB);
		currentTab = EMAIL_REGISTER_TAB;
	}

	/**
	 * 显示用户名注册界面。
	 */
	public void gotoUsernameRegister(View view) {
		setTabBackage(USERNAME_REGISTER_TAB);
		currentTab = USERNAME_REGISTER_TAB;
	}

	/**
	 * 注册
	 */
	private void register() {
		// A connection type of 0 counts as offline. It is checked before any field validation, so
		// no field errors appear when there is no network.
		if (NetStateUtil.getNetType(this).getConnType() == 0) {
			CustomToast.showToast(this, "请先开启网络!");
		} else {
			// The input checks run before anything is submitted. A `currentTab` value outside the
			// three constants leads to no request.
			switch (currentTab) {
			case PHONE_REGISTER_TAB:
				if (checkPhoneRegisterTabInput()) {
					submitPhoneRgtInfo();
				}
				break;
			case EMAIL_REGISTER_TAB:
				if (checkEmailRegisterTabInput()) {
					submitEmailRgtInfo();
				}
				break;
			case USERNAME_REGISTER_TAB:
				if (checkUsernameRegisterTabInput()) {
					submitUsernameRgtInfo();
				}
				break;
			}
		}
	}

	/**
	 * 提交用户名注册信息
	 */
	private void submitUsernameRgtInfo() {
		// The username request sends `type` `"2"`, the email one `"3"`, and the phone one sends
		// `phone` and `verifCode` with no type. The password is passed through
		// `Passwords.password` after trimming.
		RequestParams params = new RequestParams();
		params.put("account", etUsernameRgt.getText().toString().trim());
		params.put("type", "2");
		params.put("pwd",
				Passwords.password(etPwdUsernameRgt.getText().toString()
						.trim()));
		this.callRegisterApi(params);
	}

	/**
	 * 提交邮箱注册信息
	 */
	private void submitEmailRgtInfo() {
		RequestParams params = new RequestParams();
		params.put("account", etEmailRgt.getText().toString().trim());
		params.put("type", "3");
		params.put("pwd",
				Passwords.password(etPwdEmailRgt.getText().toString().trim()));
		this.callRegisterApi(params);
	}

	/**
	 * 提交手机注册信息
	 */
	private void submitPhoneRgtInfo() {
		RequestParams params = new RequestParams();
		params.put("verifCode", etValidateCode.getText().toString().trim());
		params.put("phone", etPhoneRgt.getText().toString().trim());
		params.put("pwd",
				Passwords.password(etPwdPhoneRgt.getText().toString().trim()));
		this.callRegisterApi(params);
	}

	/**
	 * 调用注册接口
	 */
	private void callRegisterApi(RequestParams params) {
		// The dialog opened here is closed in `onFinish`, which the async client calls after
		// either success or failure.
		waitDialog.show("正在提交注册信息");
		String url = urlCommand.POST_REGISTER;
		Timber.d("callRegisterApi<<<post");
		Skeleton.component().asyncHttpClient().post(url, params,
				new ResultDataResponseHandler<Account>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, ResultData<Account> response) {
						Timber.d("callRegisterApi<<<post<<<statusCode:"
								+ statusCode + " <<<response:" + rawJsonResponse);
						// Success needs both a positive result and a non-null account. Otherwise
						// the server's own message is shown and nothing is stored.
						if (response.resultOk() && response.data != null) {
							CustomToast.showToast(RegisterActivity.this,
									"注册成功！");
							loginSuccess(response.data);
						} else {
							String message = response.message;
							CustomToast.showToast(RegisterActivity.this,
									message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ResultData<Account> errorResponse) {
						// Handles transport errors and any responses the handler treats as
						// failures. The user sees a generic network message and the cause is
						// logged.
						CustomToast.showToast(RegisterActivity.this, "网络异常");
						Timber.w("callRegisterApi<<<post<<<onFailure<<<error:"
								+ throwable.getMessage());
					}

					@Override
					protected TypeToken<ResultData<Account>> responseTypeToken(
							boolean isFailure) {
						// The anonymous `TypeToken` subclass keeps `ResultData<Account>` available
						// at runtime, so the JSON body can be parsed with its generic type. The
						// same type is used whether `isFailure` is true or false.
						return new TypeToken<ResultData<Account>>() {
						};
					}

					@Override
					public void onFinish() {
						waitDialog.dismiss();
					}
				});

	}

	/**
	 * 调用发送短信接口
	 */
	private void sendSms() {
		if (NetStateUtil.getNetType(this).getConnType() == 0) {
			CustomToast.showToast(this, "请先开启网络!");
		} else {
			// `checkPhoneNum` returns the trimmed number, or `null` after it has already shown an
			// error on the field.
			String number = checkPhoneNum();
			if (number != null) {
				// The button is locked and the countdown started before the request goes out. A
				// server rejection or a network failure unlocks it again through
				// `setSMSBtnState(true)`.
				setSMSBtnState(false);
				RequestParams params = new RequestParams();
				params.put("phone", number);
				params.put("msgType", "10087");
				Skeleton.component().asyncHttpClient().post(urlCommand.POST_SEND_SMS_VERIF_URL, params,
                        new ResultNoDataResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
                                if (response.resultOk()){
                                    CustomToast.showToast(RegisterActivity.this,"发送成功");
                                }else{
                                    CustomToast.showToast(RegisterActivity.this,response.message);
                                    setSMSBtnState(true);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
                                CustomToast.showToast(RegisterActivity.this, "网络异常");
                                Timber.w("sendSms<<<post<<<onFailure<<<error" + throwable.getMessage());
                                setSMSBtnState(true);
                            }
                        });
			}
		}
	}

	/**
	 * set button verifytext availble
	 * 
	 * @param availble
	 *            true: 可点击，false: 开始倒计时
	 */
	private void setSMSBtnState(boolean availble) {
		// `true` restores the label and clickability and cancels any task or timer that is
		// running. `false` locks the button and starts a new 60-second countdown.
		if (availble) {
			btnSmsCode.setBackgroundResource(R.drawable.uc_btn_bg_short_blue_button);
			btnSmsCode.setText("发送验证码");
			btnSmsCode.setClickable(true);

			if (task != null) {
				task.cancel();
			}
			if (timer != null) {
				timer.cancel();
			}
		} else {
			btnSmsCode.setBackgroundResource(R.drawable.uc_sms_code_press_bg);
			btnSmsCode.setClickable(false);
			// With a delay of 0 the first tick runs at once. It takes `timeout` from 60 to 59, and
			// the 60th tick, about 59 seconds later, brings it to 0 and unlocks the button.
			timeout = 60;
			task = new MyTask();
			// `true` makes the timer thread a daemon, so it does not keep the process alive.
			timer = new Timer(true);
			timer.schedule(task, 0, 1000);
		}
	}

	/**
	 * 注册成功
	 */
	private void loginSuccess(Account account) {
		// Cookies are copied first, then prefs, the account cache and local user info are written.
		// The location request and `finish()` come last.
		saveCooies();
		LoginPrefs loginPrefs = LoginPrefs.getInstance();
		switch (currentTab) {
		case PHONE_REGISTER_TAB:
			// Saves the trimmed text the user typed, not the `Passwords.password` form that was
			// sent to the server.
			loginPrefs.updateUser(etPhoneRgt.getText().toString().trim());
			loginPrefs.updatePassword(etPwdPhoneRgt.getText().toString().trim());
			break;
		case EMAIL_REGISTER_TAB:
			loginPrefs.updateUser(etEmailRgt.getText().toString().trim());
			loginPrefs.updatePassword(etPwdEmailRgt.getText().toString().trim());
			break;
		case USERNAME_REGISTER_TAB:
			loginPrefs.updateUser(etUsernameRgt.getText().toString().trim());
			loginPrefs.updatePassword(etPwdUsernameRgt.getText().toString()
					.trim());
			break;
		}
		loginPrefs.updateAutoLogin(true);
		// The phone number comes from the server's account object, not from an input field.
		loginPrefs.updatePhone(account.getPhone());
		AccountCache.getInstance().loginAccount(account);
		AccountUtil.saveUserInfoToLocal(RegisterActivity.this, account);
		updateLocation();
		checkLocation();
	}

	public void updateLocation() {
		Skeleton.component().location().requestOnce(null);
	}

	protected void saveCooies() {
		try {
			// `CookieSyncManager.createInstance` must run before
			// `CookieSyncManager.getInstance()`, which is used for the sync below.
			CookieSyncManager.createInstance(this);
			CookieManager cm = CookieManager.getInstance();
			cm.setAcceptCookie(true);
			// Casts the async client's underlying client to `DefaultHttpClient`. Any exception in
			// this block is only logged, and `loginSuccess` carries on.
			DefaultHttpClient httpClient = (DefaultHttpClient) Skeleton.component().asyncHttpClient().getHttpClient();
			List<Cookie> cookies = httpClient.getCookieStore().getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					String key = cookie.getName();
					// Each cookie is rewritten as name, value and root path only. For example,
					// cookie `sid` with value `abc` becomes `sid=abc; Path=/; `, set against
					// `BASE_URL`.
					String cookieValue = key + "=" + cookie.getValue()
							+ "; Path=/; ";
					cm.setCookie(urlCommand.BASE_URL, cookieValue);
					CookieSyncManager.getInstance().sync();
				}
			}
		} catch (Exception e) {
			Timber.e(e, "saveCooies: copying cookies to CookieManager failed");
		}
	}

	/**
	 * Runs on the timer's own thread, so it only posts message 1 to the handler instead of
	 * touching views.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	protected Timer timer;

	/**
	 * Built with no `Looper` argument while the activity is being created on the main thread, so
	 * `handleMessage` runs there and may update the button.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick shows the remaining seconds. At 0 the value is reset to 60, and
				// `setSMSBtnState(true)` replaces the `0 秒后重发` text with the send label.
				timeout--;
				btnSmsCode.setText(timeout + " 秒后重发");
				if (timeout == 0) {
					timeout = 60;
					setSMSBtnState(true);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void checkLocation() {
		// Registration ends by finishing this activity whichever value `launchType` holds.
		if (launchType == LoginActivity.LAUNCH_FOR_LOGIN) {
			finish();
		}
		else {
			finish();
		}
	}

	/**
	 * 检查用户名注册页面数据的合法性
	 */
	private boolean checkUsernameRegisterTabInput() {
		// The `&&` short-circuits, so the password is checked only once the username passes, and
		// at most one field shows an error.
		return checkUsername() && checkPwd(etPwdUsernameRgt);
	}

	/**
	 * 检查邮箱注册页面数据的合法性
	 */
	private boolean checkEmailRegisterTabInput() {
		return checkEmail() && checkPwd(etPwdEmailRgt);
	}

	/**
	 * 检查手机注册页面数据合法性
	 */
	private boolean checkPhoneRegisterTabInput() {
		// Checks run in order: phone number, password, then code. A code error appears only when
		// the first two pass.
		boolean ret = false;
		String ValidateCode = etValidateCode.getText().toString().trim();
		if (checkPhoneNum() != null && checkPwd(etPwdPhoneRgt)) {
			if (ValidateCode.trim().equals("")) {
				ViewUtils.setError(etValidateCode, "验证码不能为空");
				etValidateCode.requestFocus();
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 检查用户手机号码
	 * 
	 * @return 合法的手机号码，不合法时为null
	 */
	private String checkPhoneNum() {
		String phoneNum = null;
		// An empty field and a badly formatted number get different messages. Either way the field
		// takes focus and `null` is returned.
		if (etPhoneRgt.getText().toString().trim().equals("")) {
			ViewUtils.setError(etPhoneRgt, "请填写注册手机");
			etPhoneRgt.requestFocus();
		} else {
			phoneNum = etPhoneRgt.getText().toString().trim();
			if (!MobileCheckUtil.matchesPhoneNumber(phoneNum)) {
				ViewUtils.setError(etPhoneRgt, "请输入正确的手机号码");
				etPhoneRgt.requestFocus();
				phoneNum = null;
			}

		}
		return phoneNum;
	}

	/**
	 * 检查用户邮箱合法性
	 */
	private boolean checkEmail() {
		boolean ret = false;
		String emailStr = etEmailRgt.getText().toString().trim();
		if (emailStr.equals("")) {
			ViewUtils.setError(etEmailRgt, "邮箱帐号不能为空");
			etEmailRgt.requestFocus();
		} else {
			String regex = "^([&'+\\-\\d=A-Z_a-z]+(?:\\.[&'+\\-\\d=A-Z_a-z]+)*)@((?:[\\dA-Za-z](?:[-\\dA-Za-z]*[\\dA-Za-z])?\\.)+[A-Za-z][-A-Za-z]*[A-Za-z])$";
			boolean isEmail = MobileCheckUtil.checkStr(emailStr, regex);
			if (!isEmail) {
				ViewUtils.setError(etEmailRgt, "邮箱帐号格式不正确，请重新输入");
				etEmailRgt.requestFocus();
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 检查用户密码合法性
	 */
	private boolean checkPwd(EditText etPwd) {
		boolean ret = false;
		String pwd = etPwd.getText().toString().trim();
		if (pwd.equals("")) {
			ViewUtils.setError(etPwd, "密码不能为空");
			etPwd.requestFocus();
		} else {
			// The password must be 6 to 12 characters drawn from letters, digits and `!@#$%^&*`.
			// For example, `123456` and `ab#123` pass; `abc12` (5 characters) and `abc 123`
			// (contains a space) fail.
			String pwdRegex = "^[A-Za-z0-9!@#$%^&*]{6,12}$";
			boolean isPass = MobileCheckUtil.checkStr(pwd, pwdRegex);
			if (!isPass) {
				ViewUtils.setError(etPwd, "密码必须是英文数字符号组合，且长度为6-12位");
				etPwd.requestFocus();
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 检测用户名合法性
	 */
	private boolean checkUsername() {
		boolean ret = false;
		String username = etUsernameRgt.getText().toString().trim();
		if (username.equals("")) {
			ViewUtils.setError(etUsernameRgt, "用户名不能为空");
			etUsernameRgt.requestFocus();
		} else {
			// The first character must be a letter or underscore, followed by 4 to 24 letters,
			// digits or underscores, giving a total of 5 to 25. For example, `_abcd` passes, while
			// `1abcd` and `abcd` fail.
			String regex = "^[a-zA-Z_][a-zA-Z0-9_]{4,24}$";
			boolean isPass = MobileCheckUtil.checkStr(username, regex);
			if (!isPass) {
				ViewUtils.setError(etUsernameRgt,
						"用户名必须是英文数字下划线组合，长度5-25位，且不能以数字开头");
				etUsernameRgt.requestFocus();
			} else {
				ret = true;
			}
		}
		return ret;
	}
}

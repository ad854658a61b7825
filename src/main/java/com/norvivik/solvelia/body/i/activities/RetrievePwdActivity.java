/*
 * Screen for recovering a lost password by phone or by email, showing one of three panels at a
 * time. The phone path runs in order: sendSms sends an SMS code to a checked number,
 * submitPhoneAndValidateCode checks that code with the server and on success shows the
 * new-password panel, then submitResetPwd posts the new password for the same number from etPhone.
 * The email path checks the address and sends it, Base64-encoded, in a PUT request. A Timer and
 * the UI Handler share the timeout field to run a 60-second countdown on the SMS button.
 */
package com.norvivik.solvelia.body.i.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.util.Logger;
import com.welbefen.android.component.code.util.MD5Util;
import com.norvivik.solvelia.body.i.util.MobileCheckUtil;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.body.i.util.TextUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻回密码
 */
public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "RetrievePwdActivity";
	/**
	 * Step ids used both as the currentStep value and as the panel selector in setTabBackage;
	 * PHONE_SUBMIT means the code was accepted and the new-password panel is shown.
	 */
	private final static int PHONE_NEXT = 1;
	private final static int PHONE_SUBMIT = 2;
	private final static int EMAIL_SUBMIT = 3;
	/**
	 * Set to the step whose panel was last switched to.
	 */
	private int currentStep;
	private View layoutRetrieveByEmail;
	private View layoutModifyPwd;
	private View layoutRetrieveByPhone;

	private EditText etEmail;
	private EditText etNewPwd;
	private EditText etValidePwd;
	private EditText etPhone;
	private EditText etValidateCode;
	private Button btnSmsCode;
	/**
	 * Task of the current countdown; each call to setSMSBtnState(false) creates a new one together
	 * with a new Timer.
	 */
	private MyTask task;

	protected Timer timer;
	protected static final int MESSAGE_SMS_SEND_TIMER = 0;
	/**
	 * Seconds left before the SMS button is enabled again; reset to 60 when a countdown starts and
	 * when it reaches zero.
	 */
	protected int timeout = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc__activity_retrieve_pwd);
		initTopButton(R.string.body_uc__retrieve_pwd, R.drawable.uc__left_back, 0);
		initView();
	}

	/**
	 * Looks up the three panels and the inputs; the two link buttons get their text through
	 * TextUtil.getTextSlideLine and have no click listener set here.
	 */
	private void initView() {
		layoutRetrieveByPhone = findViewById(R.id.layout_retrieve_pwd_by_phone);
		layoutRetrieveByEmail = findViewById(R.id.layout_retrieve_pwd_by_email);
		layoutModifyPwd = findViewById(R.id.layout_retrieve_pwd_modify_pwd);

		String title = getResources().getString(R.string.body_uc__retrieve_pwd_by_email_link);
		SpannableString sp = TextUtil.getTextSlideLine(title);
		((Button) findViewById(R.id.btn_link_goto_email_retrieve_pwd)).setText(sp);
		sp = TextUtil.getTextSlideLine(getResources().getString(R.string.body_uc__retrieve_pwd_by_phone_link));
		((Button) findViewById(R.id.btn_link_goto_phone_retrieve_pwd)).setText(sp);

		etEmail = (EditText) findViewById(R.id.et_retrieve_pwd_by_email);
		etPhone = (EditText) findViewById(R.id.et_phone_retrieve);
		etValidateCode = (EditText) findViewById(R.id.etValidateCode);

		etNewPwd = (EditText) findViewById(R.id.new_pwd_edit);
		etValidePwd = (EditText) findViewById(R.id.pwd_valid_edit);

		btnSmsCode = (Button) findViewById(R.id.btn_sms_code_btn);
		findViewById(R.id.btn_retrieve_pwd_by_email_submit).setOnClickListener(this);
		findViewById(R.id.btn_retrieve_pwd_by_phone_next).setOnClickListener(this);
		findViewById(R.id.btn_modify_pwd_submit).setOnClickListener(this);
		btnSmsCode.setOnClickListener(this);
	}

	/**
	 * Click target for the link button, presumably wired from the layout since initView registers
	 * no listener for it; it shows the phone panel.
	 */
	public void gotoPhoneRetrievePwd(View view) {
		setTabBackage(PHONE_NEXT);
		currentStep = PHONE_NEXT;
	}

	public void gotoEmailRetrievePwd(View view) {
		setTabBackage(EMAIL_SUBMIT);
		currentStep = EMAIL_SUBMIT;
	}

	/**
	 * Shows exactly one of the three panels for the given step id; any other value leaves the
	 * visibility unchanged.
	 */
	public void setTabBackage(int position) {
		switch (position) {
		case PHONE_NEXT:
			layoutRetrieveByPhone.setVisibility(View.VISIBLE);
			layoutModifyPwd.setVisibility(View.GONE);
			layoutRetrieveByEmail.setVisibility(View.GONE);
			break;

		case PHONE_SUBMIT:
			layoutRetrieveByPhone.setVisibility(View.GONE);
			layoutModifyPwd.setVisibility(View.VISIBLE);
			layoutRetrieveByEmail.setVisibility(View.GONE);
			break;

		case EMAIL_SUBMIT:

			layoutRetrieveByPhone.setVisibility(View.GONE);
			layoutModifyPwd.setVisibility(View.GONE);
			layoutRetrieveByEmail.setVisibility(View.VISIBLE);
			break;

		}
	}

	@Override
	public void onClick(View v) {
		// The email submit button checks the address first; the other buttons do their own checks
		// inside the called methods.
		int id = v.getId();
		if (id == R.id.btn_retrieve_pwd_by_email_submit) {
			if (checkEmail()) {
				submitEmailToRetrievePwd();
			}
		} else if (id == R.id.btn_retrieve_pwd_by_phone_next) {
			submitPhoneAndValidateCode();
		} else if (id == R.id.btn_sms_code_btn) {
			sendSms();
		} else if (id == R.id.btn_modify_pwd_submit) {
			submitResetPwd();
		}

	}

	/**
	 * Checks both password fields in order and stops at the first failure, putting the error and
	 * focus on that field, so only one message appears at a time. Returns true only when both are
	 * non-empty, match the pattern and are equal.
	 */
	private boolean checkPwdAndValidePwd() {
		boolean valid = false;
		String newPwdStr = etNewPwd.getText().toString().trim();
		String validePwdStr = etValidePwd.getText().toString().trim();
		if (TextUtils.isEmpty(newPwdStr)) {
			etNewPwd.setError("密码不能为空");
			etNewPwd.requestFocus();

		} else {
			// The pattern allows 6 to 12 characters from the listed set, for example "abc123"
			// passes and "abc12" is rejected as too short.
			boolean isNewPwdRight = MobileCheckUtil.checkStr(newPwdStr,
					"^[A-Za-z0-9~`'!@#$%^*()_+-=\\[\\]\\{\\}|:;\\?/]{6,12}$");
			if (!isNewPwdRight) {
				etNewPwd.setError("密码必须是英文数字符号组合，且长度为6-12位");
				etNewPwd.requestFocus();

			} else {
				if (TextUtils.isEmpty(validePwdStr)) {
					etValidePwd.setError("密码不能为空");
					etValidePwd.requestFocus();

				} else {
					boolean isValidePwdRight = MobileCheckUtil.checkStr(validePwdStr,
							"^[A-Za-z0-9~`'!@#$%^*()_+-=\\[\\]\\{\\}|:;\\?/]{6,12}$");
					if (!isValidePwdRight) {
						etValidePwd.setError("密码必须是英文数字符号组合，且长度为6-12位");
						etValidePwd.requestFocus();

					} else {
						// Compared after trimming, so "abc123 " and "abc123" count as equal.
						if (!validePwdStr.equals(newPwdStr)) {
							CustomToast.showToast(RetrievePwdActivity.this, "您输入的两次密码不一致，请重新输入");

						} else {
							valid = true;
						}
					}

				}
			}
		}

		return valid;

	}

	/**
	 * 重置密码提交
	 */
	private void submitResetPwd() {
		// A connection type of 0 is treated as no network, and nothing is sent.
		if (NetStateUtil.getNetType(RetrievePwdActivity.this).getConnType() == 0) {
			CustomToast.showToast(RetrievePwdActivity.this, "请先开启网络!");

		} else {

			if (checkPwdAndValidePwd()) {

				if (waitDialog != null && !waitDialog.isShowing())
					waitDialog.show("正在提交数据...");
				// Both fields are sent as MD5 digests of the trimmed text, never as plain text;
				// the server receives both so it can compare them too.
				String md5PwdStr = MD5Util.string2MD5(etNewPwd.getText().toString().trim());
				String md5CfimPwdStr = MD5Util.string2MD5(etValidePwd.getText().toString().trim());

				RequestParams params = new RequestParams();
				// The number comes from the phone panel, so this request relies on the earlier
				// phone step having been filled in and passed.
				params.put("mobile", etPhone.getText().toString().trim());
				params.put("password", md5PwdStr);
				params.put("rePassword", md5CfimPwdStr);

				Skeleton.component().asyncAndroidHttpClient()
						.post(UrlCommand.getInstance().PUT_SUBMIT_RESET_PWD, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								try {
									JSONObject response = new JSONObject(content);
									CustomToast.showToast(RetrievePwdActivity.this, response.getString("message"));
									// A result of 0 means success and closes the screen; for any
									// other result the server message is shown and the user stays
									// on the form.
									if (response.getInt("result") == 0) {
										finish();
									}
								} catch (Exception e) {
									CustomToast.showToast(RetrievePwdActivity.this, "提交失败，系统出错");
									Logger.E(TAG, "submitResetPwd<<get<<onSuccess<<Exception:"
											+ e.getLocalizedMessage());
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								CustomToast.showToast(RetrievePwdActivity.this, "提交失败，网络异常或者后台服务出错");
								Logger.E(TAG, "submitResetPwd<<get<<onFailure<<error:" + error.getLocalizedMessage());
							}

							// Hook the response handler calls on finish; used to close the wait
							// dialog opened before the request whether it succeeded or failed.
							@Override
							protected void sendFinishMessage() {
								super.sendFinishMessage();
								if (waitDialog != null && waitDialog.isShowing())
									waitDialog.dismiss();
							}
						});
			}

		}
	}

	/**
	 * 提交电话号码验证码
	 */
	private void submitPhoneAndValidateCode() {
		if (NetStateUtil.getNetType(RetrievePwdActivity.this).getConnType() == 0) {
			CustomToast.showToast(RetrievePwdActivity.this, "请先开启网络!");

		} else {

			// The number is checked first, then the code, and each check returns null after
			// showing its own error.
			String numberString = checkPhoneNum();
			if (numberString != null) {
				String validateCodeStr = checkValidateCode();
				if (validateCodeStr != null) {
					if (waitDialog != null && !waitDialog.isShowing())
						waitDialog.show("正在提交数据...");
					RequestParams params = new RequestParams();
					params.put("mobile", numberString);
					params.put("code", validateCodeStr);
					Skeleton.component().asyncAndroidHttpClient()
							.post(UrlCommand.getInstance().PUT_FIND_PWD_CHECK_MOBILE, params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, String content) {
									super.onSuccess(statusCode, content);
									try {
										JSONObject response = new JSONObject(content);

										Logger.D(TAG, "submitPhoneAndValidateCode<<onSuccess<<content:" + content);
										CustomToast.showToast(RetrievePwdActivity.this, response.getString("message"));
										// Only a result of 0 moves the user on to the new-password
										// panel; otherwise the server message is shown and the
										// phone panel stays.
										if (response.getInt("result") == 0) {
											setTabBackage(PHONE_SUBMIT);
											currentStep = PHONE_SUBMIT;
										}
									} catch (Exception e) {
										CustomToast.showToast(RetrievePwdActivity.this, "验证失败，系统出错");
										Logger.E(TAG, "submitPhoneAndValidateCode<<get<<onSuccess<<Exception:" + e.getLocalizedMessage());
									}
								}

								@Override
								public void onFailure(Throwable error, String content) {
									super.onFailure(error, content);
									CustomToast.showToast(RetrievePwdActivity.this, "验证失败，网络异常或者后台服务出错");
									Logger.E(TAG, "submitPhoneAndValidateCode<<get<<onFailure<<error:" + error.getLocalizedMessage());
								}

								@Override
								protected void sendFinishMessage() {
									super.sendFinishMessage();
									if (waitDialog != null && waitDialog.isShowing())
										waitDialog.dismiss();
								}
							});
				}
			}
		}
	}

	/**
	 * Returns the trimmed code, or null after marking the field when it is empty; the code's
	 * format is not checked here.
	 */
	private String checkValidateCode() {
		String validateCodeStr = etValidateCode.getText().toString().trim();
		if (TextUtils.isEmpty(validateCodeStr)) {
			etValidateCode.setError("验证码不能为空");
			etValidateCode.requestFocus();
			validateCodeStr = null;
		}
		return validateCodeStr;

	}

	/**
	 * 检查输入的电话号码，不合法时返回 null
	 */
	private final String checkPhoneNum() {
		String numberString = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(numberString)) {
			etPhone.setError("手机号码不能为空");
			etPhone.requestFocus();
			numberString = null;

		} else {
			// Accepts 11 digits starting with 13, 14, 15, 17 or 18; for example "13812345678"
			// passes and "12812345678" fails.
			if (!MobileCheckUtil.checkStr(numberString, "(^(13|14|15|17|18)[0-9]{9}$)")) {
				etPhone.setError("手机号码格式不正确");
				etPhone.requestFocus();
				numberString = null;
			}
		}

		return numberString;
	}

	/**
	 * 发送短信
	 */
	private void sendSms() {
		if (NetStateUtil.getNetType(RetrievePwdActivity.this).getConnType() == 0) {
			CustomToast.showToast(RetrievePwdActivity.this, "请先开启网络!");

		} else {

			String numberString = checkPhoneNum();
			if (numberString != null) {
				// The button is disabled and the countdown started before the request is sent, so
				// repeated taps cannot send a second request while it is pending.
				setSMSBtnState(false);
				RequestParams params = new RequestParams();
				params.put("phone", numberString);
				params.put("msgType", "10085");
				params.put("hasCheck", "true");
				Skeleton.component().asyncAndroidHttpClient().post(UrlCommand.getInstance().POST_SEND_SMS, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {

						super.onSuccess(statusCode, content);

						try {
							JSONObject jsonObject = new JSONObject(content);
							// On a result of 0 the countdown keeps running; every other outcome
							// below re-enables the button, which also cancels the timer.
							if (jsonObject.getInt("result") == 0) {
								CustomToast.showToast(RetrievePwdActivity.this, "发送成功");

							} else {
								CustomToast.showToast(RetrievePwdActivity.this, jsonObject.getString("message"));
								setSMSBtnState(true);
							}
						} catch (JSONException e) {
							Logger.W(TAG, "sendSms<<<post<<<onSuccess<<<JSONException<<<" + e.getMessage());
							CustomToast.showToast(RetrievePwdActivity.this, "数据异常");
							setSMSBtnState(true);

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						CustomToast.showToast(RetrievePwdActivity.this, "网络异常");
						Logger.W(TAG, "sendSms<<<post<<<onFailure<<<error" + error.getMessage());
						setSMSBtnState(true);
					}

				});
			}
		}
	}

	/**
	 * 重新发送短信按钮状态
	 */
	private void setSMSBtnState(boolean isAvailable) {
		// Enabling restores the blue background and the original text and cancels any running
		// countdown timer.
		if (isAvailable) {
			btnSmsCode.setBackgroundResource(R.drawable.uc__selector_blue_btn);
			btnSmsCode.setText("发送验证码");
			btnSmsCode.setClickable(true);
			if (timer != null) {
				timer.cancel();
			}

		} else {
			btnSmsCode.setBackgroundResource(R.drawable.uc__icon_btn_gray);
			btnSmsCode.setClickable(false);
			// The timer is a daemon thread that fires at once and then every 1000 ms; each tick
			// only posts a message, and the handler does the UI work.
			timeout = 60;
			task = new MyTask();
			timer = new Timer(true);
			timer.schedule(task, 0, 1000);

		}

	}

	/**
	 * Returns false when the field is empty or fails the pattern, marking the field in either
	 * case.
	 */
	private boolean checkEmail() {
		String emailStr = etEmail.getText().toString().trim();
		boolean flag;
		if (TextUtils.isEmpty(emailStr)) {
			etEmail.setError("邮箱不能为空");
			etEmail.requestFocus();
			flag = false;

		} else {
			flag = MobileCheckUtil.checkStr(emailStr,
					"^([&'+\\-\\d=A-Z_a-z]+(?:\\.[&'+\\-\\d=A-Z_a-z]+)*)@((?:[\\dA-Za-z](?:[-\\dA-Za-z]*[\\dA-Za-z])?\\.)+[A-Za-z][-A-Za-z]*[A-Za-z])$");
			if (!flag) {
				etEmail.setError("邮箱格式不正确");
				etEmail.requestFocus();
			}
		}
		return flag;

	}

	private void submitEmailToRetrievePwd() {

		if (NetStateUtil.getNetType(RetrievePwdActivity.this).getConnType() == 0) {
			CustomToast.showToast(RetrievePwdActivity.this, "请先开启网络!");

		} else {

			if (waitDialog != null && !waitDialog.isShowing())
				waitDialog.show("正在提交数据...");
			// The address is read again from the field; checkEmail has already validated it on the
			// click path.
			String emailStr = etEmail.getText().toString().trim();
			String emailBase64Str = null;
			try {
				
				// NO_WRAP keeps the Base64 text on one line so it can be placed in the URL
				// template without a line break.
				emailBase64Str = Base64.encodeToString(emailStr.getBytes("utf-8"), Base64.NO_WRAP);
			} catch (Exception e) {
				CustomToast.showToast(RetrievePwdActivity.this, "提交失败，系统出错");
				Logger.D(TAG, "submitEmailToRetrievePwd<<Base64.encodeToString<<Exception:" + e.getLocalizedMessage());
				return;
			}
			// The encoded address fills the %s placeholder of the URL template, and the request
			// body is empty.
			String url = String.format(UrlCommand.getInstance().PUT_RETRIEVE_PWD_BY_EMAIL, emailBase64Str);

			RequestParams params = new RequestParams();
			Skeleton.component().asyncAndroidHttpClient().put(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject response = new JSONObject(content);
						Logger.D(TAG, "submitEmailToRetrievePwd<<get<<onSuccess<<content:" + content);
						// Only a result of 0 shows the notice and closes the screen; other results
						// show the server message.
						if (response.getInt("result") == 0) {
							CustomToast.showToast(RetrievePwdActivity.this, "我们已经发送了一封验证邮件到您的邮箱，请您到邮箱打开邮件中的链接来修改密码。");
							finish();

						} else {
							CustomToast.showToast(RetrievePwdActivity.this, response.getString("message"));
						}

					} catch (Exception e) {
						CustomToast.showToast(RetrievePwdActivity.this, "提交失败，系统出错");
						Logger.E(TAG, "submitEmailToRetrievePwd<<get<<onSuccess<<Exception:" + e.getLocalizedMessage());
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					CustomToast.showToast(RetrievePwdActivity.this, "提交失败，网络异常或者后台服务出错");
					Logger.E(TAG, "submitEmailToRetrievePwd<<get<<onFailure<<error:" + error.getLocalizedMessage());
				}

				@Override
				protected void sendFinishMessage() {
					super.sendFinishMessage();
					if (waitDialog != null && waitDialog.isShowing())
						waitDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Runs on the timer thread and so only sends a message to handler; touching the button here
	 * would be off the UI thread.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = MESSAGE_SMS_SEND_TIMER;
			handler.sendMessage(message);
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it runs messages on
	 * the main thread where the button can be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SMS_SEND_TIMER:
				// A tick that arrives after the button is enabled again is dropped, so a message
				// still queued after the timer is cancelled does not change the text.
				if (btnSmsCode.isClickable()) {
					break;
				}
				// Counts 59, 58, and so on down to 0, since the first tick comes right away; at 0
				// the button is enabled again and its text goes back to the original label.
				timeout--;
				btnSmsCode.setText(timeout + " 秒后重发");
				if (timeout == 0) {
					timeout = 60;
					setSMSBtnState(true);

				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onDestroy() {
		// Cancels the timer so no more ticks post to the handler after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
			task = null;
		}
		super.onDestroy();
	}
}

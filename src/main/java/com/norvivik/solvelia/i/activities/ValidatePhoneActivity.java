/*
 * Phone verification screen. sendSms checks the entered number and asks the server to text a code;
 * on success it starts a 60-second resend countdown that disables the send button. A Timer drives
 * the countdown: its task posts a message to handler each second, so the button is updated on the
 * main thread. verificationPhone posts the number, the code and the cached account id; on success
 * it stores the phone on the account and in LoginPrefs, then goes back. onDestroy stops the timer
 * and drops tick messages that are already queued.
 */
package com.norvivik.solvelia.i.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.MobileCheckUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 验证手机界面
 */
public class ValidatePhoneActivity extends BaseActivity implements
		View.OnClickListener {
	/** 手机号码 */
	private EditText etMobile;
	/** 重发倒计时（秒） */
	protected int timeout = 60;
	/** 倒计时消息 */
	protected static final int MESSAGE_SMS_SEND_TIMER = 1;
	private EditText etValidateCode;
	private Button btnSMS;
	/** 定时器 */
	protected Timer timer;
	/**
	 * Current countdown task. It is kept alongside timer so that both can be cancelled when the
	 * count ends or the screen is destroyed.
	 */
	private MyTask task;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_verification_phone);
		context = this;// 上下文
		initTopButton(R.string.uc__title_activity_verification_phone,
				R.drawable.uc_left_back,
				R.string.uc__verification_email_main_right);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		// Removes ticks that are already queued, so handleMessage does not update the button after
		// teardown.
		handler.removeMessages(MESSAGE_SMS_SEND_TIMER);
		super.onDestroy();
	}

	/*** 初始化控件 */
	private void initView() {
		findViewById(R.id.rightBtn).setOnClickListener(this);
		etMobile = (EditText) findViewById(R.id.et_phone);
		etValidateCode = (EditText) findViewById(R.id.et_sms_code);
		btnSMS = (Button) findViewById(R.id.btn_sms_code_btn);
		btnSMS.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.rightBtn) {// 确认
			verificationPhone();

		} else if (i == R.id.btn_sms_code_btn) {// 发送验证码
			sendSms();

		}
	}

	/** 验证手机号码 */
	private void verificationPhone() {
		if (NetStateUtil.getNetType(this).getConnType() == 0) {
			CustomToast.showToast(this, "请先开启网络!");
		} else {

			Account account = AccountCache.getInstance().getAccount();
			// With no cached account the method does nothing and shows no message.
			if (account != null) {
				if (etMobile.getText().toString().trim().equals("")) {
					ViewUtils.setError(etMobile, "请填写手机号码");
					etMobile.requestFocus();
				} else {
					String numberString = etMobile.getText().toString().trim();
					// Fields are checked in order: number present, number format, code present.
					// The error appears on the first bad field, and focus moves there.
					if (!MobileCheckUtil.matchesPhoneNumber(numberString)) {
						ViewUtils.setError(etMobile, "请输入正确的手机号码");
						etMobile.requestFocus();
					} else if (etValidateCode.getText().toString().trim()
							.equals("")) {
						ViewUtils.setError(etValidateCode, "填写验证码");
						etValidateCode.requestFocus();
					} else {
						waitDialog.show("正在验证");
						RequestParams params = new RequestParams();
						params.put("dyId", account.getAccount());
						params.put("phone", numberString);
						params.put("checkCode", etValidateCode.getText()
								.toString().trim());
						// Same type value as the msgType sent with the SMS request in sendSms.
						params.put("type", "10089");
						Skeleton.component()
								.asyncHttpClient()
								.post(urlCommand.POST_PERSONAL_SECURITY_DEGREE_PHONE_CHECK,
										params,
										new ResultNoDataResponseHandler() {
											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													String rawJsonResponse,
													ResultNoData response) {
												waitDialog.dismiss();
												if (response.resultOk()) {
													CustomToast.showToast(
															context, "验证成功");

													// 更新本地手机号
													account.setPhone(etMobile
															.getText()
															.toString().trim());
													LoginPrefs
															.getInstance()
															.updatePhone(
																	etMobile.getText()
																			.toString()
																			.trim());

													// Goes back by clicking the title bar's left button,
													// reusing whatever handler BaseActivity attached to
													// it.
													btn_left.performClick();// 返回
												} else {
													CustomToast.showToast(
															context,
															response.message);
												}

											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													Throwable throwable,
													String rawJsonData,
													ResultNoData errorResponse) {
												waitDialog.dismiss();
												CustomToast.showToast(context,
														"网络异常");
											}

										});

					}
				}
			}
		}
	}

	/** 发送请求验证码 */
	private void sendSms() {
		if (etMobile.getText().toString().trim().equals("")) {
			ViewUtils.setError(etMobile, "请填写注册手机");
			etMobile.requestFocus();
		} else {
			String numberString = etMobile.getText().toString().trim();
			if (!MobileCheckUtil.matchesPhoneNumber(numberString)) {
				ViewUtils.setError(etMobile, "请输入正确的手机号码");
				etMobile.requestFocus();
			} else {
				RequestParams params = new RequestParams();
				params.put("phone", numberString);
				params.put("msgType", "10089");
				Skeleton.component()
						.asyncHttpClient()
						.post(urlCommand.POST_SEND_SMS_VERIF_URL, params,
								new ResultNoDataResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											String rawJsonResponse,
											ResultNoData response) {
										if (response.resultOk()) {
											CustomToast.showToast(context,
													"发送成功");
											btnSMS.setBackgroundResource(R.drawable.uc_sms_code_press_bg);
											// The button stays unclickable during the countdown,
											// so a second timer cannot be started while one is
											// running.
											btnSMS.setClickable(false);

											task = new MyTask();
											timer = new Timer(true);
											// Daemon timer with no initial delay. The first tick
											// fires at once, so the button shows 59 immediately,
											// and the 60th tick, about 59 seconds later, brings it
											// to 0.
											timer.schedule(task, 0L, 1000L); // 立即执行，之后每1000ms执行一次
										} else {
											CustomToast.showToast(context,
													response.message);
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											Throwable throwable,
											String rawJsonData,
											ResultNoData errorResponse) {
										CustomToast.showToast(context, "网络异常");
									}
								});
			}
		}
	}

	/**
	 * Runs on the timer thread and only posts a message, leaving every view change to handler on
	 * the main thread.
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = MESSAGE_SMS_SEND_TIMER;
			handler.sendMessage(message);
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SMS_SEND_TIMER:
				// Decrements before displaying, so the first tick shows 59. At 0 the count resets
				// to 60 for the next send, the button's background, text and clickability are
				// restored, and the task and timer are cancelled.
				timeout--;
				btnSMS.setText(timeout + " 秒后重发");
				if (timeout == 0) {
					timeout = 60;
					btnSMS.setBackgroundResource(R.drawable.uc_btn_bg_short_blue_button);
					btnSMS.setText("发送验证码");
					btnSMS.setClickable(true);
					if (task != null) {
						task.cancel();
					}
					if (timer != null) {
						timer.cancel();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}

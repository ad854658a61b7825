/*
 * Lets the signed-in user bind a phone number. sendSms asks the server to text a code to the
 * entered number and, on success, starts a countdown that disables the send button.
 * verificationPhone submits the number and the typed code under the cached account id. The
 * countdown runs on a background Timer whose MyTask posts ticks to handler on the main thread, and
 * handler makes every button update. task, timer and timeout are shared by sendSms, handler and
 * onDestroy. Both requests go through the shared async HTTP client and report their results as
 * toasts.
 */
package com.norvivik.solvelia.i.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.MobileCheckUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class VerificaPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = "VerificaPhoneActivity";
	private Context context;
	private EditText etMobile;
	private EditText etValidateCode;
	private Button btnSMS;
	/**
	 * Seconds left in the resend countdown; handler lowers it by one on each tick and resets it to
	 * 60 when it reaches zero.
	 */
	protected int timeout = 60;
	private MyTask task;
	protected Timer timer;
	/**
	 * The what-code for countdown tick messages; onDestroy removes any that are still queued under
	 * this code.
	 */
	protected static final int MESSAGE_SMS_SEND_TIMER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_verification_phone);
		context = this;
		// The right-hand title button set up here is the rightBtn that initView wires to
		// verificationPhone.
		this.initTopButton(R.string.uc__title_activity_verification_phone,
				R.drawable.uc_left_back, R.string.uc__verification_email_main_right);
		initView();
	}

	private void initView() {
		
		findViewById(R.id.rightBtn).setOnClickListener(this);
		etMobile = (EditText) findViewById(R.id.et_phone);
		etValidateCode = (EditText) findViewById(R.id.et_sms_code);
		btnSMS = (Button) findViewById(R.id.btn_sms_code_btn);

		btnSMS.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rightBtn) {
			verificationPhone();
		} else if (id == R.id.btn_sms_code_btn) {
			sendSms();
		}
	}

	/**
	 * 验证手机
	 */
	private void verificationPhone() {
		// The checks run in order: network, empty number, number format, empty code, cached
		// account. The first failure stops the request, and a missing account returns without any
		// message.
		if(NetStateUtil.getNetType(this).getConnType()==0){
			CustomToast.showToast(this, "请先开启网络!");
			return;
		}
		if (etMobile.getText().toString().trim().equals("")) {
			etMobile.setError("请填写手机号码");
			etMobile.requestFocus();
			return;
		}

		String numberString = etMobile.getText().toString().trim();
		if (!MobileCheckUtil.matchesPhoneNumber(numberString)) {
			etMobile.setError("请输入正确的手机号码");
			etMobile.requestFocus();
			return;
		}
		if (etValidateCode.getText().toString().trim().equals("")) {
			etValidateCode.setError("填写验证码");
			etValidateCode.requestFocus();
			return;
		}
		if (AccountCache.getInstance().getAccount() == null) {
			return;
		}
		// Both callbacks dismiss the wait dialog, so every path after this point closes it.
		waitDialog.show("正在验证");
		RequestParams params = new RequestParams();
		params.put("dyId", AccountCache.getInstance().getAccount().getAccount());
		params.put("phone",numberString);
		params.put("checkCode", etValidateCode.getText().toString().trim());
		// sendSms sends the same value as msgType.
		params.put("type", "10089");
		Skeleton.component().asyncHttpClient().post(
				urlCommand.POST_PERSONAL_SECURITY_DEGREE_PHONE_CHECK,
				params, new ResultNoDataResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
						waitDialog.dismiss();
						if (response.resultOk()) {
							CustomToast.showToast(context, "验证成功");
							// The verified number is written into the cached account, and then the
							// top-left button is clicked in code.
							AccountCache.getInstance().getAccount().setPhone(etMobile.getText().toString().trim());
							btn_left.performClick();
						} else {
							CustomToast.showToast(context, response.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
						waitDialog.dismiss();
						CustomToast.showToast(context, "网络异常");
					}
				});

}
	
	
	
	
	/**
	 * 发送验证码
	 */
	private void sendSms() {
		// Unlike verificationPhone, this path posts without first checking the network state.
		if (etMobile.getText().toString().trim().equals("")) {
			etMobile.setError("请填写注册手机");
			etMobile.requestFocus();
			return;
		}

		String numberString = etMobile.getText().toString().trim();
		if (!MobileCheckUtil.matchesPhoneNumber(numberString)) {
			etMobile.setError("请输入正确的手机号码");
			etMobile.requestFocus();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("phone", numberString);
		// 手机验证：10089
		params.put("msgType", "10089");
		Skeleton.component().asyncHttpClient().post(urlCommand.POST_SEND_SMS_VERIF_URL, params, new ResultNoDataResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
						if (response.resultOk()) {
							CustomToast.showToast(context, "发送成功");
							// 发送短信验证码：倒计时
							btnSMS.setBackgroundResource(R.drawable.uc_sms_code_press_bg);
							// The button stays unclickable until handler counts timeout down to
							// zero.
							btnSMS.setClickable(false);
							task = new MyTask();
							// A daemon timer with zero delay and a one-second period. The first
							// tick arrives at once and shows 59, and the sixtieth tick brings
							// timeout to 0, which restores the button about 59 seconds after
							// sending.
							timer = new Timer(true);
							timer.schedule(task, 0, 1 * 1000);
						} else {
						    CustomToast.showToast(context, response.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
						CustomToast.showToast(context, "网络异常");
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (task != null)
			task.cancel();
		if (timer != null) {
			timer.cancel();
		}
		// Ticks already queued would still reach handler after the timer stops, so they are
		// dropped before the activity goes away.
		handler.removeMessages(MESSAGE_SMS_SEND_TIMER);
		super.onDestroy();
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			// 更新UI线程
			Message message = new Message();
			message.what = MESSAGE_SMS_SEND_TIMER;
			handler.sendMessage(message);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update btnSMS.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SMS_SEND_TIMER:
				timeout--;
				btnSMS.setText(timeout + " 秒后重发");
				if (timeout == 0) {
					// The reset lets the next successful send start again from 60, and cancelling
					// the task and timer stops further ticks.
					timeout = 60;
					btnSMS.setBackgroundResource(R.drawable.uc_btn_bg_short_blue_button);
					btnSMS.setText("发送验证码");
					btnSMS.setClickable(true);
					if (task != null)
						task.cancel();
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

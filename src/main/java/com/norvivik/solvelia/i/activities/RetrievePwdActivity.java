/*
 * Runs a password recovery screen with two routes, by phone and by email, each shown as one of
 * three panels that setTabBackage switches between. The phone route checks the number, posts an
 * SMS request and starts a 60-second resend countdown. The entered code is then posted with the
 * number, and only a resultOk reply reveals the new password panel, whose values go through
 * Passwords.password and are posted with the same number. The email route checks the address,
 * Base64-encodes it into the request URL and closes the screen once the server accepts. Every
 * request first checks for a network connection and shows the shared wait dialog until it
 * finishes.
 */
package com.norvivik.solvelia.i.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.util.MobileCheckUtil;
import com.norvivik.solvelia.i.util.Passwords;
import com.norvivik.solvelia.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

import timber.log.Timber;

@SuppressWarnings("deprecation")
public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Step codes passed to setTabBackage and stored in currentStep; each one picks which of the
	 * three panels is visible.
	 */
	private static final int EMAIL_SUBMIT = 3;

	private static final int PHONE_SUBMIT = 2;

	private static final int PHONE_NEXT = 1;

	private static final String TAG = "RetrievePwdActivity";

	/**
	 * Last step code set, either by the two goto methods or by a successful code check in
	 * submitPhoneAndValidateCode.
	 */
	private int currentStep;

	private View layoutRetrieveByPhone;

	private View layoutRetrieveByEmail;

	private View layoutModifyPwd;

	private EditText etEmail;

	private Button btnSmsCode;

	/**
	 * Drives the SMS resend countdown together with task, and is replaced each time a countdown
	 * starts.
	 */
	protected Timer timer;

	/**
	 * Seconds left on the SMS button; handleMessage lowers it by one per tick and re-enables the
	 * button when it reaches 0.
	 */
	protected int timeout = 60;

	private EditText etPhone;

	private EditText etValidateCode;

	private EditText etNewPwd;

	/**
	 * The TimerTask currently ticking; setSMSBtnState cancels it when the button becomes usable
	 * again.
	 */
	private MyTask task;

	private EditText etValidePwd;

	private CheckBox checkNewPwd;
	private CheckBox checkConfirmPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_retrieve_pwd);
		initTopButton(R.string.uc__str_retrieve_pwd, R.drawable.uc_left_back, 0);
		initView();
	}
	
	/**
	 * Looks up the views and wires click handling. The two link buttons only get underlined text
	 * here, and each password box gets a checkbox that Passwords.bindPasswordVisible ties to
	 * showing its text.
	 */
	private void initView(){
		this.layoutRetrieveByPhone = findViewById(R.id.layout_retrieve_pwd_by_phone);
		this.layoutRetrieveByEmail = findViewById(R.id.layout_retrieve_pwd_by_email);
		this.layoutModifyPwd = findViewById(R.id.layout_retrieve_pwd_modify_pwd);
		String title = getResources().getString(R.string.uc__str_retrieve_pwd_by_email_link);
		Button btnGotoEmail = (Button) findViewById(R.id.btn_link_goto_email_retrieve_pwd);
		btnGotoEmail.setText(Texts.withUnderline(title));
		title = getResources().getString(R.string.uc__str_retrieve_pwd_by_phone_link);
		Button btnGotoPhone = (Button) findViewById(R.id.btn_link_goto_phone_retrieve_pwd);
		btnGotoPhone.setText(Texts.withUnderline(title));
		this.etEmail = (EditText) findViewById(R.id.et_retrieve_pwd_by_email);
		this.etPhone = (EditText) findViewById(R.id.et_phone_retrieve);
		this.etValidateCode = (EditText) findViewById(R.id.etValidateCode);
		this.etNewPwd = (EditText) findViewById(R.id.new_pwd_edit);
		this.etValidePwd = (EditText) findViewById(R.id.pwd_valid_edit);
		this.btnSmsCode=(Button) findViewById(R.id.btn_sms_code_btn);
		findViewById(R.id.btn_retrieve_pwd_by_email_submit).setOnClickListener(this);
		findViewById(R.id.btn_retrieve_pwd_by_phone_next).setOnClickListener(this);
		findViewById(R.id.btn_modify_pwd_submit).setOnClickListener(this);
		this.btnSmsCode.setOnClickListener(this);
		this.checkNewPwd = (CheckBox) findViewById(R.id.check_new_password);
		this.checkConfirmPwd = (CheckBox) findViewById(R.id.check_confirm_password);
		Passwords.bindPasswordVisible(checkNewPwd, etNewPwd);
		Passwords.bindPasswordVisible(checkConfirmPwd, etValidePwd);
	}

	/**
	 * Switches to the phone panel; like gotoEmailRetrievePwd it has the public void (View) form
	 * that a layout onClick attribute calls.
	 */
	public void gotoPhoneRetrievePwd(View view) {
		setTabBackage(PHONE_NEXT);
		this.currentStep = PHONE_NEXT;
	}

	public void gotoEmailRetrievePwd(View view) {
		setTabBackage(EMAIL_SUBMIT);
		this.currentStep = EMAIL_SUBMIT;
	}

	/**
	 * Shows exactly one of the three panels for the given step code and hides the other two; any
	 * other value leaves visibility unchanged.
	 */
	public void setTabBackage(int position) {
		switch (position) {
		case PHONE_NEXT:
			// 输入手机找回密码部分
			this.layoutRetrieveByPhone.setVisibility(View.VISIBLE);
			this.layoutModifyPwd.setVisibility(View.GONE);
			this.layoutRetrieveByEmail.setVisibility(View.GONE);
			break;
		case PHONE_SUBMIT:
			// 设置密码部分
			this.layoutRetrieveByPhone.setVisibility(View.GONE);
			this.layoutModifyPwd.setVisibility(View.VISIBLE);
			this.layoutRetrieveByEmail.setVisibility(View.GONE);
			break;
		case EMAIL_SUBMIT:
			// 邮箱找回邮件
			this.layoutRetrieveByPhone.setVisibility(View.GONE);
			this.layoutModifyPwd.setVisibility(View.GONE);
			this.layoutRetrieveByEmail.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Routes the four buttons registered in initView; only the email submit is validated here,
	 * while the others validate inside their own methods.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_retrieve_pwd_by_email_submit) {
			if(checkEmail()){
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
	 * Checks both password fields in order and stops at the first failure, putting an error on
	 * that field and focusing it. Each value must be 6 to 12 characters of letters, digits or
	 * !@#$%^&*, so 'abc12' fails on length and 'abc123' passes. The two must then be equal, or a
	 * toast is shown. Returns true only when every check passes.
	 */
	private boolean checkPwdAndValidePwd() {
		boolean isValid = false;
		String newPwdStr = etNewPwd.getText().toString().trim();
		String validePwdStr = etValidePwd.getText().toString().trim();
		if (TextUtils.isEmpty(newPwdStr)) {
			ViewUtils.setError(etNewPwd, "密码不能为空");
			etNewPwd.requestFocus();
		} else {
			boolean isNewPwdRight = MobileCheckUtil.checkStr(newPwdStr, "^[A-Za-z0-9!@#$%^&*]{6,12}$");
			if (!isNewPwdRight) {
				ViewUtils.setError(etNewPwd, "密码必须是英文数字符号组合，且长度为6-12位");
				etNewPwd.requestFocus();

			} else {
				if (TextUtils.isEmpty(validePwdStr)) {
					ViewUtils.setError(etValidePwd, "密码不能为空");
					etValidePwd.requestFocus();
				} else {
					boolean isValidePwdRight = MobileCheckUtil.checkStr(validePwdStr, "^[A-Za-z0-9!@#$%^&*]{6,12}$");
					if (!isValidePwdRight) {
						ViewUtils.setError(etValidePwd, "密码必须是英文数字符号组合，且长度为6-12位");
						etValidePwd.requestFocus();

					} else {
						if (!validePwdStr.equals(newPwdStr)) {
							CustomToast.showToast(RetrievePwdActivity.this, "您输入的两次密码不一致，请重新输入");
						} else {
							isValid = true;
						}
					}
				}
			}
		}
		return isValid;
	}

	/**
	 * Last phone step: posts the number still held in etPhone together with both passwords after
	 * Passwords.password has been applied to each.
	 */
	private void submitResetPwd() {
		// A connection type of 0 is treated as no network, so only a toast is shown and nothing is
		// sent; the other submit methods use the same check.
		if(NetStateUtil.getNetType(this).getConnType() == 0){
			CustomToast.showToast(this, "请先开启网络!");
		}else{
			if (checkPwdAndValidePwd()) {
				// Shown only if not already visible; onFinish dismisses it whether the request
				// succeeded or failed.
				if (waitDialog != null && !waitDialog.isShowing()) {
					waitDialog.show("正在提交...");
				}
				String md5PwdStr = Passwords.password(etNewPwd.getText().toString().trim());
				String md5CfimPwdStr = Passwords.password(etValidePwd.getText().toString().trim());
				RequestParams params = new RequestParams();
				params.put("phone", etPhone.getText().toString().trim());
				params.put("pwd", md5PwdStr);
				params.put("cfimPwd", md5CfimPwdStr);
				Skeleton.component().asyncHttpClient().post(UrlCommand.getInstance().POST_SUBMIT_RESET_PWD, params, new ResultNoDataResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, ResultNoData response) {
						// The server message is shown in either case, but the screen closes only
						// on a resultOk reply, so a rejection leaves the form open for another
						// try.
						CustomToast.showToast(RetrievePwdActivity.this, response.message);
						if(response.resultOk()){
							finish();
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, Throwable throwable,
							String rawJsonData,
							ResultNoData errorResponse) {
						CustomToast.showToast(RetrievePwdActivity.this, "提交失败，网络异常或者后台服务出错");
					}

					@Override
					public void onFinish() {
						if (waitDialog != null && waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
					}});
			}
		}
	}

	/**
	 * Posts number and code only after both pass checkPhoneNum and checkValidateCode, which return
	 * null on failure and have already marked the field.
	 */
	private void submitPhoneAndValidateCode() {
		if(NetStateUtil.getNetType(this).getConnType() == 0){
			CustomToast.showToast(this, "请先开启网络!");
		}else{
			String numberString = checkPhoneNum();
			if (numberString != null) {
				String validateCodeStr = checkValidateCode();
				if (validateCodeStr != null) {
					if (waitDialog != null && !waitDialog.isShowing()) {
						waitDialog.show("正在提交...");
					}
					// Both values are formatted into the URL template in that order, with no extra
					// encoding, and the request carries no body parameters.
					String url = String.format(urlCommand.POST_SUBMIT_PHONE_AND_CODE, numberString, validateCodeStr);
					Skeleton.component().asyncHttpClient().post(url, new ResultNoDataResponseHandler(){

						@Override
						public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
								ResultNoData response) {
							Timber.d("submitPhoneAndValidateCode<<onSuccess<<content:" + rawJsonResponse);
							CustomToast.showToast(RetrievePwdActivity.this, response.message);
							// Only a resultOk reply moves on to the new password panel; otherwise
							// the phone panel stays, with the server message shown.
							if(response.resultOk()){
								setTabBackage(PHONE_SUBMIT);
								currentStep = PHONE_SUBMIT;
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								String rawJsonData,
								ResultNoData errorResponse) {
							CustomToast.showToast(RetrievePwdActivity.this, "验证失败，网络异常或者后台服务出错");
							Timber.e("submitPhoneAndValidateCode<<get<<onFailure<<error:" + throwable.getLocalizedMessage());
						}

						@Override
						public void onFinish() {
							if (waitDialog != null && waitDialog.isShowing()) {
								waitDialog.dismiss();
							}
						}});
				}
			}
		}
		
	}

	/**
	 * Returns the trimmed code, or null after flagging the field when it is empty; no format is
	 * checked.
	 */
	private String checkValidateCode() {
		String validateCodeStr = etValidateCode.getText().toString().trim();
		if (TextUtils.isEmpty(validateCodeStr)) {
			ViewUtils.setError(etValidateCode, "验证码不能为空");
			etValidateCode.requestFocus();
			validateCodeStr = null;
		}
		return validateCodeStr;
	}

	/**
	 * Returns the trimmed number, or null when it is empty or MobileCheckUtil.matchesPhoneNumber
	 * rejects it, marking and focusing the field in both cases.
	 */
	private String checkPhoneNum() {
		String numberString = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(numberString)) {
			ViewUtils.setError(etPhone, "手机号码不能为空");
			etPhone.requestFocus();
			numberString = null;
		} else {
			boolean isRight = MobileCheckUtil.matchesPhoneNumber(numberString);
			if (!isRight) {
				ViewUtils.setError(etPhone, "请输入正确的手机号码");
				etPhone.requestFocus();
				numberString = null;
			}
		}
		return numberString;
	}

	/**
	 * Asks the server to text a code to the checked number. The button is disabled and the
	 * countdown started before the reply arrives, so repeated taps cannot send again. A failed or
	 * rejected reply re-enables it at once.
	 */
	private void sendSms() {
		if(NetStateUtil.getNetType(this).getConnType() == 0){
			CustomToast.showToast(this, "请先开启网络!");
		}else{
			String numberString = checkPhoneNum();
			if (numberString != null) {
				setSMSBtnState(false);
				RequestParams params = new RequestParams();
				params.put("phone", numberString);
				params.put("msgType", "10088");
				Skeleton.component().asyncHttpClient().post(urlCommand.POST_SEND_SMS_VERIF_URL, params, new ResultNoDataResponseHandler(){

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, String rawJsonResponse,
							ResultNoData response) {
						if(response.resultOk()){
							CustomToast.showToast(RetrievePwdActivity.this, "发送成功");
						}else{
							CustomToast.showToast(RetrievePwdActivity.this, response.message);
							setSMSBtnState(true);
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, Throwable throwable,
							String rawJsonData,
							ResultNoData errorResponse) {
						CustomToast.showToast(RetrievePwdActivity.this, "网络异常");
						Timber.w("sendSms<<<post<<<onFailure<<<error" + throwable.getMessage());
						setSMSBtnState(true);
					}});
			}
		}
		
	}

	/**
	 * Switches the SMS button between usable and counting down. Disabling resets timeout to 60,
	 * cancels any previous Timer so two countdowns never tick together, and schedules a fresh
	 * MyTask on a daemon Timer with no initial delay and a one-second period. Enabling restores
	 * the label and cancels only the task.
	 */
	private void setSMSBtnState(boolean isAvailable) {

		if (isAvailable) {
			btnSmsCode.setBackgroundResource(R.drawable.uc_btn_bg_short_blue_button);
			btnSmsCode.setText("发送验证码");
			btnSmsCode.setClickable(true);
			if (task != null) {
				task.cancel();// 停止倒计时任务
			}
		} else {

			btnSmsCode.setBackgroundResource(R.drawable.uc_sms_code_press_bg);
			btnSmsCode.setClickable(false);
			timeout = 60;
			if (timer != null) {
				timer.cancel();
			}
			task = new MyTask(); 
			timer = new Timer(true); 
			timer.schedule(task, 0, 1000);


		}

	}

	// 每秒发送一次倒计时消息，取消任务即停止倒计时
	class MyTask extends TimerTask { 

		/**
		 * Runs on the Timer's background thread, so it only posts a message; handler changes the
		 * button on the thread that created it.
		 */
		public void run() { 

			Message message = new Message(); 

			message.what = MESSAGE_SMS_SEND_TIMER;

			handler.sendMessage(message); 

		} 

	} 

	protected static final int MESSAGE_SMS_SEND_TIMER = 0;

	/**
	 * Created with no Looper argument, so it binds to the thread constructing the activity, the
	 * main thread, and handles the ticks there.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SMS_SEND_TIMER:
				//发送短信时的倒计时
				timeout--;
				// The first tick arrives at once, so the label reads 59 straight away. After 59
				// more ticks, about a minute later, timeout reaches 0, is set back to 60 and the
				// button is re-enabled.
				btnSmsCode.setText(timeout+" 秒后重发");

				if (timeout==0) {
					timeout=60;
					setSMSBtnState(true);
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private boolean checkEmail(){
		boolean flag = false;
		String emailStr = etEmail.getText().toString().trim();
		if (TextUtils.isEmpty(emailStr)) {
			ViewUtils.setError(etEmail, "邮箱不能为空");
			etEmail.requestFocus();
		} else {
			flag = MobileCheckUtil.checkStr(emailStr,
					"^([&'+\\-\\d=A-Z_a-z]+(?:\\.[&'+\\-\\d=A-Z_a-z]+)*)@((?:[\\dA-Za-z](?:[-\\dA-Za-z]*[\\dA-Za-z])?\\.)+[A-Za-z][-A-Za-z]*[A-Za-z])$");
			if (!flag) {
				ViewUtils.setError(etEmail, "邮箱格式不正确");
				etEmail.requestFocus();
			}
		}
		return flag;
	}
	
	private void submitEmailToRetrievePwd() {
		if (NetStateUtil.getNetType(this).getConnType() == 0) {
			CustomToast.showToast(this, "请先开启网络!");

		} else {
			if (waitDialog != null && !waitDialog.isShowing()) {
				waitDialog.show("正在提交...");
			}
			String email = etEmail.getText().toString().trim();
			String emailBase64Str = null;
			try {
				// NO_WRAP keeps the encoded text on one line, since it is escaped and formatted into
				// the URL. getBytes with a charset name throws a checked exception, hence the try.
				emailBase64Str = Base64.encodeToString(email.getBytes("utf-8"), Base64.NO_WRAP);
			} catch (Exception e) {
				CustomToast.showToast(this, "提交失败，系统出错");
				Timber.d("submitEmailToRetrievePwd<<Base64.encodeToString<<Exception:" + e.getLocalizedMessage());
				return;
			} 
			// Uri.encode escapes the '+', '/' and '=' that Base64 output can contain, so the value
			// stays one intact piece of the URL.
			String url = String.format(UrlCommand.getInstance().POST_RETRIEVE_PWD_BY_EMAIL, Uri.encode(emailBase64Str));
			RequestParams params = new RequestParams();
			// The params object is empty; the encoded address travels only in the URL.
			Skeleton.component().asyncHttpClient().post(url, params, new ResultNoDataResponseHandler() {

				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, ResultNoData response) {
					Timber.d("submitEmailToRetrievePwd<<get<<onSuccess<<content:" + rawJsonResponse);
					// On success a toast tells the user to follow the emailed link and the screen
					// closes; a rejection only shows the server message.
					if(response.resultOk()){
						CustomToast.showToast(RetrievePwdActivity.this, "我们已经发送了一封验证邮件到您的邮箱，请您到邮箱打开邮件中的链接来修改密码。");
						finish();
					}else{
						CustomToast.showToast(RetrievePwdActivity.this, response.message);
					}
				}

				@Override
				public void onFailure(int statusCode,
						Header[] headers, Throwable throwable,
						String rawJsonData,
						ResultNoData errorResponse) {
					CustomToast.showToast(RetrievePwdActivity.this, "提交失败，网络异常或者后台服务出错");
					Timber.e("submitEmailToRetrievePwd<<get<<onFailure<<error:" + throwable.getLocalizedMessage());
				}

				@Override
				public void onFinish() {
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Cancels the countdown Timer so no further ticks are scheduled once the activity is gone, and
	 * drops both references.
	 */
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			task = null;
		}
		super.onDestroy();
	}

}

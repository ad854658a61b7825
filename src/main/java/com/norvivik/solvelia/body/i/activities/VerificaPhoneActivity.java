/*
 * Lets a logged-in user bind a phone number: the SMS button asks the server to text a code and
 * starts a 60-second countdown, and the top right button posts the number and code for checking.
 * The countdown runs on a daemon Timer whose MyTask posts a message each second to handler, which
 * updates the button on the main thread and re-enables it at zero. onDestroy cancels the timer and
 * drops queued ticks. A successful check writes the number into two account caches and presses the
 * top left button.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.body.i.util.Logger;
import com.norvivik.solvelia.body.i.util.MobileCheckUtil;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificaPhoneActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "VerificaPhoneActivity";
	
	private EditText etMobile;
	private EditText etValidateCode;
	private Button btnSMS;
	protected static final int MESSAGE_SMS_SEND_TIMER = 1;
	/**
	 * Runs on the Timer thread, so it only posts a message and leaves the views to handler.
	 */
	class MyTask extends TimerTask { 
			
		@Override  
	  	public void run() { 
	  		Message message = new Message(); 
	  		message.what = MESSAGE_SMS_SEND_TIMER; 
	  		handler.sendMessage(message); 
	  	} 
	} 
	
	private MyTask task; 	  		
	protected Timer timer; 
	private Context context;
	/**
	 * Seconds left in the countdown; set back to 60 both when a countdown starts and when it
	 * reaches zero.
	 */
	protected int timeout = 60; 
	
	
	
	Handler handler = new Handler() { 
		
		@Override  
		public void handleMessage(Message msg) { 
			 
			switch (msg.what) 
			{ 
			case MESSAGE_SMS_SEND_TIMER: 
				 	   
				// Decrements before showing, so the first tick at delay 0 shows 59 and the
				// sixtieth tick reaches 0, restores the button and cancels the task and timer.
				timeout --; 
				btnSMS.setText(timeout + " 秒后重发"); 
				if (timeout == 0) {  
					timeout = 60; 
					btnSMS.setBackgroundResource(R.drawable.uc__selector_blue_btn); 
					btnSMS.setText("发送验证码"); 
					btnSMS.setClickable(true); 
					if(task != null){
						task.cancel();
					}
					if(timer != null){
						timer.cancel(); 
					}
				} 

				break;  
			} 
			super.handleMessage(msg); 
		} 
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc__activity_verification_phone);
		context = VerificaPhoneActivity.this;
		this.initTopButton(R.string.body_uc__title_activity_verification_phone,
				R.drawable.uc__left_back, R.string.body_uc__verification_email_main_right);
		initView();

	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Dropping pending ticks keeps handler from touching the button after the screen is
		// destroyed.
		handler.removeMessages(MESSAGE_SMS_SEND_TIMER);
		super.onDestroy();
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


	/**验证*/
	private void verificationPhone() {
		// Checks run in order (network, empty number, number format, empty code) and the first
		// failure stops the request.
		if (NetStateUtil.getNetType(this).getConnType() == 0) {
			CustomToast.showToast(this, "请先开启网络!");
			return;
		}
		if (etMobile.getText().toString().trim().equals("")) {
			etMobile.setError("请填写手机号码");
			etMobile.requestFocus();
		} else {
			String numberString = etMobile.getText().toString().trim();
			if (!MobileCheckUtil.check(numberString)) {
				etMobile.setError("电话号码不正确");
				etMobile.requestFocus();
			} else {
				if (etValidateCode.getText().toString().trim().equals("")) {
					etValidateCode.setError("填写验证码");
					etValidateCode.requestFocus();
				} else {
					// Closed in the finally block of onSuccess or in onFailure.
					waitDialog.show("正在验证");
					RequestParams params = new RequestParams();
					params.put("phone", numberString);
					params.put("code", etValidateCode.getText().toString()
							.trim());
					// The URL is formatted with the cached user's id, so an account must already
					// be cached.
					String tempUrl = String.format(UrlCommand
							.getInstance().POST_PERSONAL_SECURITY_DEGREE_PHONE_CHECK,
							AccountCache.getInstance().getAccount().getUser()
									.getDyId());
					Skeleton.component().asyncAndroidHttpClient().post(tempUrl, params, new AsyncHttpResponseHandler(){
						
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								if (jsonObject.getInt("result") == 0) {
									CustomToast.showToast(context, "验证成功");
									//设置手机认证时，使用的所绑定手机号
									AccountCache.getInstance().getAccount().getUser().setPhone(etMobile.getText().toString().trim());
									// Both caches take the number from the field at reply time,
									// not the value that was sent.
									com.norvivik.solvelia.i.util.AccountCache.getInstance().getAccount().setPhone(etMobile.getText().toString().trim());
                                    // Simulates a tap on the top left button once the number is
                                    // stored.
                                    btn_left.performClick();
								} else {//失败的 													
									// A nonzero result shows the server's own message.
									CustomToast.showToast(context, jsonObject.getString("message"));
									Logger.D(TAG, "verificationPhone<<onSuccess<<" + jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								CustomToast.showToast(context, "数据异常");
								Logger.E(TAG, "verificationPhone<<onSuccess<<JSONException<<"+e.getMessage());
							}finally{
								waitDialog.dismiss();
							}
						}
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							waitDialog.dismiss();
							CustomToast.showToast(context, "网络异常");
							Logger.E(TAG, "verificationPhone<<onFailure<<"+content);
						}
					});
				}
			}
		}
	}
	
	//发送短消息
	private void sendSms(){
		// Unlike verificationPhone, no network check is made before sending.
		if (etMobile.getText().toString().trim().equals("")) {
			etMobile.setError("请填写注册手机");
			etMobile.requestFocus();
		} else {
			String numberString = etMobile.getText().toString().trim();
			if (!MobileCheckUtil.check(numberString)) {
				etMobile.setError("电话号码不正确");
				etMobile.requestFocus();
			} else {
				
				RequestParams params = new RequestParams();
				params.put("phone", numberString);
				params.put("msgType", "10086");
				params.put("hasCheck", "true");

				Skeleton.component().asyncAndroidHttpClient().post(UrlCommand.getInstance().POST_SEND_SMS, params, new AsyncHttpResponseHandler(){
					
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							if(jsonObject.getInt("result") == 0){
								CustomToast.showToast(context, "发送成功");
								// On success the button is disabled, any earlier timer and queued
								// ticks are cleared and timeout reset before scheduling, so a
								// repeat send never runs two countdowns at once.
								btnSMS.setBackgroundResource(R.drawable.uc__icon_btn_gray); 
								btnSMS.setClickable(false); 
								if (timer != null) {
									timer.cancel();
								}
								handler.removeMessages(MESSAGE_SMS_SEND_TIMER);
								timeout = 60;
								task = new MyTask(); 
								timer = new Timer(true); 
								// First tick at once, then one every 1000 ms.
								timer.schedule(task, 0, 1000);
							}else{
								CustomToast.showToast(context, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							// A malformed reply is printed and a toast is shown. The button stays
							// enabled.
							e.printStackTrace();
							CustomToast.showToast(context, "数据异常");
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						// The button stays enabled, so the user can try again at once.
						CustomToast.showToast(context, "网络异常");
						super.onFailure(error, content);
					}
				});
			}
		}
	}
  	
}

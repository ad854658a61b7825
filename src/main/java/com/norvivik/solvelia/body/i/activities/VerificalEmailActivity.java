/*
 * Lets the user enter an email address and asks the server to send a verification mail to it. The
 * top-right button calls verificationEmail, which checks the network state, then that the field is
 * not empty, then the address format. It stops at the first failed check with a toast. Otherwise
 * it shows the wait dialog and posts the address. The asynchronous response either stores the
 * address on the cached user and closes the screen, or shows an error, and both callbacks dismiss
 * the dialog.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

public class VerificalEmailActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "VerificationEmailActivity";
	private Context context;
	private EditText etMail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc__activity_verification_email_main);
		try {
			// context is assigned before the rest of setup so the toasts in the later request
			// callbacks have a Context; an exception during setup is logged and not rethrown.
			context = this;
			initTopButton(R.string.body_uc__title_activity_verification_email
					, R.drawable.uc__left_back, R.string.body_uc__verification_email_main_right);
			initView();
			
		} catch (Exception e) {
			Logger.E(TAG, TAG + "<<onCreate<<" + "异常信息：" + e.getMessage());
		}
	}
	
	private void initView() {
		findViewById(R.id.rightBtn).setOnClickListener(this);
		// verificationEmail reads etMail directly, so initView must have run before the button can
		// be pressed.
		etMail = (EditText) findViewById(R.id.verify_et_mail);
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.rightBtn:
			// 发送验证邮件
			verificationEmail();
			break;
		default:
			break;
		}
	}
	
	public void verificationEmail() {
		// A connection type of 0 stops the request before anything is read from the field.
		if (NetStateUtil.getNetType(this).getConnType() == 0) {
			CustomToast.showToast(this, "请先开启网络!");
			return;
		}
		final String mailStr = etMail.getText().toString().trim();
		if (TextUtils.isEmpty(mailStr)) {
			CustomToast.showToast(context, "请输入邮箱！");
			return;
		}
		// 验证邮箱合法性
		if (!MobileCheckUtil.checkStr(mailStr,
				"^([&'+\\-\\d=A-Z_a-z]+(?:\\.[&'+\\-\\d=A-Z_a-z]+)*)@((?:[\\dA-Za-z](?:[-\\dA-Za-z]*[\\dA-Za-z])?\\.)+[A-Za-z][-A-Za-z]*[A-Za-z])$")) {
			// Reached when the pattern fails. The local part must be one or more dot-separated
			// runs of letters, digits and & ' + - = _. The domain needs one or more dot-terminated
			// labels that start and end with a letter or digit, then a last label of letters and
			// hyphens that starts and ends with a letter. So a one-letter last label is rejected.
			CustomToast.showToast(context, "邮箱格式不正确，请重新输入！");
			return;
		}
		waitDialog.show();
		RequestParams params = new RequestParams();
		params.put("email", mailStr);
		// The URL template from UrlCommand gets the cached user's dyId filled in by String.format;
		// the address itself travels only as the email form parameter.
		String url = String.format(UrlCommand.getInstance().POST_PERSONAL_SECURITY_DEGREE_EMAIL,
				AccountCache.getInstance().getAccount().getUser().getDyId());
		Skeleton.component()
				.asyncAndroidHttpClient()
				.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject object = new JSONObject(content);
							// A result of 0 means the mail was sent; any other value shows the
							// server's message field and logs the raw response.
							int result = object.getInt("result");
							// 发送成功
							if (result == 0) {
								// On success the entered address is written to the cached
								// account's user object before the activity finishes.
								CustomToast.showToast(context, "验证邮件已经发送到您的邮箱，请登录邮箱验证！");
								// 缓存到本地
								AccountCache.getInstance().getAccount().getUser().setEmail(mailStr);
								finish();
							} else {
								CustomToast.showToast(context, object.getString("message"));
								Logger.E(TAG, "verificationEmail<<onSuccess<<" + "content<<" + content);
							}
						} catch (JSONException e) {
							Logger.E(TAG, TAG + "<<queryBaseInfo<<onSuccess<<" + "异常信息："
									+ e.getMessage());
							CustomToast.showToast(context, "数据异常");
						} finally {
							// Runs on the success, server-error and JSON-error paths alike;
							// onFailure below dismisses the dialog itself because it never reaches
							// this block.
							waitDialog.dismiss();
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						waitDialog.dismiss();
						Logger.E(TAG, "verificationEmail<<onFailure" + error.getMessage());
						CustomToast.showToast(context, "网络异常");
					}
				});
	}
}

/*
 * Email verification screen. The title bar's confirm button runs verificationEmail, which checks
 * the network, the cached account and the entered address, then posts the address with the account
 * id and token. On a success result the address is set on the in-memory account and the screen
 * closes. Otherwise the server message or a network error toast is shown.
 */
package com.norvivik.solvelia.i.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.MobileCheckUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import timber.log.Timber;

public class VerificalEmailActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText etMail;
	private Context context;
	private String  TAG ="VerificationEmailActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_verification_email_main);
		// Title and view setup run inside a try. An exception there is only logged, and the screen
		// stays open.
		try {
			context =this;
			initTopButton(R.string.uc__title_activity_verification_email,R.drawable.uc_left_back,R.string.uc__verification_email_main_right);
			initView();
		} catch (Exception e) {
				Timber.e(TAG+"<<onCreate<<异常信息："+e.getMessage());
		}
	}

	
	/***初始化控件*/
	private void initView() {
		findViewById(R.id.rightBtn).setOnClickListener(this);
		etMail = (EditText) findViewById(R.id.verify_et_mail);
	}


	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.rightBtn) {//确定
			verificationEmail();

		}
	}
	
	/**验证邮箱*/
	public void verificationEmail() {
		if (NetStateUtil.getNetType(this).getConnType() == 0) {
			CustomToast.showToast(this, "请先开启网络!");
		} else {
			
			Account account = AccountCache.getInstance().getAccount();

			// With no cached account nothing is sent and no message appears.
			if (account != null) {
				String mailStr = etMail.getText().toString().trim();

				// 检查邮箱完整性
				if (TextUtils.isEmpty(mailStr)) {
					CustomToast.showToast(context, "请输入邮箱！");
					
				} else if (!MobileCheckUtil
						.checkStr(
								mailStr,
								"^([&'+\\-\\d=A-Z_a-z]+(?:\\.[&'+\\-\\d=A-Z_a-z]+)*)@((?:[\\dA-Za-z](?:[-\\dA-Za-z]*[\\dA-Za-z])?\\.)+[A-Za-z][-A-Za-z]*[A-Za-z])$")) {
					CustomToast.showToast(context, "邮箱格式不正确，请重新输入！");
					
				} else {// 发送验证链接
					
					waitDialog.show();
					RequestParams params =  new RequestParams();
					params.put("email", mailStr);
					params.put("dyId", account.getAccount());
					params.put("access_token", account.getToken());
					
					Skeleton.component()
							.asyncHttpClient()
							.post(urlCommand.POST_PERSONAL_SECURITY_DEGREE_EMAIL,
									params, new ResultNoDataResponseHandler() {
								
										@Override
										public void onSuccess(int statusCode,Header[] headers,String rawJsonResponse,ResultNoData response) {
											waitDialog.dismiss();
											if (response.resultOk()) {
												CustomToast.showToast(context, "验证邮件已经发送到您的邮箱，请登录邮箱验证！");
												
												//更新本地邮箱
												account.setEmail(mailStr);
												finish();
											} else {
												CustomToast.showToast(context, response.message);
											}
										}

										@Override
										public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,ResultNoData errorResponse) {
											waitDialog.dismiss();
											CustomToast.showToast(context, "网络异常");
										}
									});


				}
			}
		}
	}

}

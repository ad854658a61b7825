/*
 * Edits the emergency contact phone of the logged-in user. initView prefills the field from the
 * cached account. The save button runs a fast-double-click guard, validation and a network check,
 * then posts the new phone together with the unchanged cached emergency name to a URL built from
 * the user's dyId. On result 0 the cached user is updated and the screen closes; otherwise a toast
 * is shown. The wait dialog is dismissed once the request finishes either way.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.body.i.util.Logger;
import com.norvivik.solvelia.body.i.util.MobileCheckUtil;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

import org.json.JSONObject;

public class ModifyContactPerson extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "ModifyContactPerson";
	private Context context;
	private EditText text;
	private Button btnSave;
	/**
	 * checkInput fills this with the trimmed input, but modify reads the text field again instead
	 * of using it.
	 */
	private String emergencyPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.uc__activity_setting_emergencyman);
		initTopButton(R.string.body_uc__modify_emergencyPhone, R.drawable.uc__left_back, 0);
		initView();
	}

	private void initView() {
		text = (EditText) findViewById(R.id.et_content);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		// Requires a logged-in account in AccountCache. An empty stored phone leaves the field
		// blank, and otherwise the cursor is placed after the prefilled text.
		Account account=AccountCache.getInstance().getAccount();
		if(!TextUtils.isEmpty(account.getUser().getEmergencyPhone())){
			text.setText(account.getUser().getEmergencyPhone());
			text.setSelection(text.getText().length(), text.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
			if (v.getId() == R.id.btn_save) {
				if (ItemClickUtils.isFastDoubleClick()) {
					// 忽略快速重复点击
				} else {
					if (checkInput()) {
						// A connection type of 0 gets a toast asking the user to enable the
						// network, and no request is sent.
						if (NetStateUtil.getNetType(this).getConnType() == 0) {
							CustomToast.showToast(this, "请先开启网络!");
						} else {
							modify();
						}
					}
				}
			}
	}

	private boolean checkInput() {
		boolean success = false;
		// 判断手机号码
		emergencyPhone = text.getText()
				.toString().trim();
		// After the empty check, only 11 digits starting with 13, 14, 15, 17 or 18 are accepted:
		// 13812345678 passes, while 16812345678 or a 10-digit number fails.
		if (TextUtils.isEmpty(emergencyPhone)) {
			text.setError("号码不能为空");
			text.requestFocus();
		} else if (!MobileCheckUtil.checkStr(
				emergencyPhone,
				"(^(13|14|15|17|18)[0-9]{9}$)")) {
			text.setError("您输入的并非手机号码，或者输入有误，请检查后重新输入");
			text.requestFocus();
		} else {
			success = true;
		}
		return success;
	}

	private void modify() {
		waitDialog.show("正在保存");
		waitDialog.setCancelable(false);
		RequestParams requestParams = new RequestParams();
		requestParams.put("emergencyPhone", text.getText().toString()
				.trim());
		// The current emergency name is sent unchanged, so the server receives both fields and
		// only the phone differs.
		requestParams.put("emergencyName", AccountCache.getInstance().getAccount().getUser().getEmergencyName());
		String url=String.format(UrlCommand.getInstance().POST_PERSONAL_SECURITY_DEGREE_EMERGENCY,
				AccountCache.getInstance().getAccount().getUser().getDyId());
		Skeleton.component().asyncAndroidHttpClient()
				.post(url, requestParams,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									String content) {
								super.onSuccess(statusCode, content);
								try {
									JSONObject obj = new JSONObject(content);
									int result = obj.getInt("result");
									if (result == 0) {
										CustomToast.showToast(context,
												"保存紧急联系人电话成功");
										// The cached user is changed only after the server reports
										// result 0, and it takes the field's trimmed text.
										AccountCache.getInstance().getAccount().getUser().setEmergencyPhone(text.getText().toString().trim());
										finish();
									} else {
										CustomToast.showToast(context,
												"保存紧急联系人电话失败");
									}
								} catch (Exception e) {
									CustomToast.showToast(context,
											"数据异常");
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								Logger.E(TAG, "submitData<<onFailure<<"
										+ error.getMessage());
								CustomToast.showToast(context,
										"网络异常");
							}

							@Override
							protected void sendFinishMessage() {
								// Called after either success or failure, so the non-cancelable
								// dialog is closed here rather than in each callback.
								super.sendFinishMessage();
								waitDialog.dismiss();
							}
						});
	}

}

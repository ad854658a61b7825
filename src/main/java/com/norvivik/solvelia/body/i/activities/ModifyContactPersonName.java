/*
 * Edits the emergency contact name of the logged-in user, using the same screen layout and flow as
 * the phone editor. The field is prefilled from the cached account. Saving runs a double-click
 * guard, a Chinese-only name check and a network check, then posts the new name with the unchanged
 * cached phone to the dyId-based URL. Result 0 updates the cached user and closes the screen;
 * other results, bad JSON and network errors each show a toast. The wait dialog closes when the
 * request finishes.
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

public class ModifyContactPersonName extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "ModifyContactPerson";
	private Context context;
	private EditText name;
	private Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.uc__activity_setting_emergencyman);
		initTopButton(R.string.body_uc__modify_emergencyName, R.drawable.uc__left_back, 0);
		initView();
	}

	private void initView() {
		name = (EditText) findViewById(R.id.et_content);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		Account account=AccountCache.getInstance().getAccount();
		// Requires a logged-in account. A non-empty stored name is shown with the cursor at its
		// end.
		if(!TextUtils.isEmpty(account.getUser().getEmergencyName())){
			name.setText(account.getUser().getEmergencyName());
			name.setSelection(name.getText().length(), name.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
			if (v.getId() == R.id.btn_save) {
				if (ItemClickUtils.isFastDoubleClick()) {
					// 忽略快速重复点击
				} else {
					if (checkInput()) {
						// A connection type of 0 stops the save with a toast instead of a request.
						if (NetStateUtil.getNetType(this).getConnType() == 0) {
							CustomToast.showToast(this, "请先开启网络!");
						} else {
							modify();
						}
					}
				}
			}
	}

	private String emergencyName;
	private String emergencyPhone;

	private boolean checkInput() {
		boolean success = false;
		// 判断姓名合法性
		emergencyName = name.getText().toString()
				.trim();
		if (TextUtils.isEmpty(emergencyName)) {
			name.setError("姓名不能为空");
			name.requestFocus();
		} else if (!MobileCheckUtil.checkStr(emergencyName,
				"^[\u4e00-\u9fa5]+$")) {
			name.setError("姓名必须是中文");
			name.requestFocus();
		} else {
			success = true;
		}
		return success;
	}

	private void modify() {
		waitDialog.show("正在保存");
		waitDialog.setCancelable(false);
		RequestParams requestParams = new RequestParams();
		// The cached emergency phone is sent unchanged, so only the name differs from the stored
		// record.
		requestParams.put("emergencyPhone", AccountCache.getInstance().getAccount().getUser().getEmergencyPhone());
		requestParams.put("emergencyName", name.getText().toString()
				.trim());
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
												"保存紧急联系人姓名成功");
										// The local cache follows the server only on result 0,
										// taking the field's trimmed text.
										AccountCache.getInstance().getAccount().getUser().setEmergencyName(name.getText().toString().trim());
										finish();
									} else {
										CustomToast.showToast(context,
												"保存紧急联系人姓名失败");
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
								// Runs after either callback, so the non-cancelable wait dialog is
								// closed in one place.
								super.sendFinishMessage();
								waitDialog.dismiss();
							}
						});
	}

}

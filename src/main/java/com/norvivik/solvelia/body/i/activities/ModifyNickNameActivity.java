/*
 * Lets the user edit either the nickname or the name of the cached account, chosen by an int extra
 * that also sets the screen title. initView prefills the field from AccountCache. onClick lets a
 * save through only after the double-click guard, checkInput and a network check, and then modify
 * posts the trimmed text. The new value is written into the cached user, and the screen closes,
 * only when the server's JSON answer carries result 0.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Context;
import android.content.Intent;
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
import com.norvivik.solvelia.body.i.util.TextUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

import org.json.JSONObject;

public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener {
	
	protected static final String TAG = "ModifyNickNameActivity";
	private EditText text;
	private Button btnSave;
	private static final String TITLE = "modifyTitle";
	private static final String TYPE_MODIFY = "typeModify";
	/**
	 * These two values are both the branch key inside this class and the "type" field sent to the
	 * server, so changing either one changes the request.
	 */
	private static final int TYPE_MODIFY_NICKNAME = 1;
	private static final int TYPE_MODIFY_NAME = 6;
	private Context context;

	/**
	 * Start the screen through this method or actionModifyName. Without the TYPE_MODIFY extra the
	 * type reads as 0, nothing is prefilled, and checkInput sets no error text on empty input.
	 */
	public static Intent actionModifyNick(Context context) {
		return new Intent(context, ModifyNickNameActivity.class)
		.putExtra(TITLE, R.string.body_uc__modify_nickname)
		.putExtra(TYPE_MODIFY, TYPE_MODIFY_NICKNAME);
	}

	public static Intent actionModifyName(Context context) {
		return new Intent(context, ModifyNickNameActivity.class)
		.putExtra(TITLE, R.string.body_uc__modify_name)
		.putExtra(TYPE_MODIFY, TYPE_MODIFY_NAME);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.uc__activity_setting_nickname);
		initTopButton(getIntent().getIntExtra(TITLE, 0), R.drawable.uc__left_back, 0);
		initView();
	}

	private void initView() {
		text = (EditText) findViewById(R.id.et_content);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		Account account = AccountCache.getInstance().getAccount();
		if (getIntent().getIntExtra(TYPE_MODIFY, 0) == TYPE_MODIFY_NICKNAME) {
			if (!TextUtils.isEmpty(account.getUser().getNickName())) {
				text.setText(account.getUser().getNickName());
				// Selecting from length to length puts the caret after the prefilled text instead
				// of before it.
				text.setSelection(text.getText().length(), text.getText().length());
			}

		} else if (getIntent().getIntExtra(TYPE_MODIFY, 0) == TYPE_MODIFY_NAME) {
			if (!TextUtils.isEmpty(account.getUser().getName())) {
				text.setText(account.getUser().getName());
				text.setSelection(text.getText().length(), text.getText().length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {// 保存
			if (ItemClickUtils.isFastDoubleClick()) {
				return;
			}
			if (checkInput(getIntent().getIntExtra(TYPE_MODIFY, 0))) {
				// NetStateUtil reports connection type 0 as no network, so no request is sent and
				// the user is asked to turn the network on.
				if (NetStateUtil.getNetType(this).getConnType() == 0) {
					CustomToast.showToast(this, "请先开启网络!");
					return;
				}
				modify(getIntent().getIntExtra(TYPE_MODIFY, 0));
			}
		}
	}

	/**
	 * 检测输入有效性
	 */
	private boolean checkInput(int modifyTag) {
		boolean flag;
		// The input is trimmed first, so "  " counts as empty. Otherwise every character must lie
		// in U+4E00 to U+9FA5, so any Latin letter or digit fails. A failure puts an error on the
		// field and focuses it.
		String nickName = text.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			if (modifyTag == TYPE_MODIFY_NICKNAME) {
				text.setError("昵称不能为空");
			} else if (modifyTag == TYPE_MODIFY_NAME) {
				text.setError("姓名不能为空");
			}

			text.requestFocus();
			flag = false;
		} else {
			if (!MobileCheckUtil.checkStr(nickName, "^[\u4E00-\u9FA5]+$")) {
				if (modifyTag == TYPE_MODIFY_NICKNAME) {
					text.setError("昵称必须是中文");
				} else if (modifyTag == TYPE_MODIFY_NAME) {
					text.setError("姓名必须是中文");
				}

				text.requestFocus();
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 修改昵称或姓名
	 */
	private void modify(final int type) {
		// The wait dialog is made non-cancelable and stays up until sendFinishMessage dismisses it
		// after the response.
		waitDialog.show("正在保存");
		waitDialog.setCancelable(false);
		RequestParams params = new RequestParams();
		// The user id is sent as a string, and the new value goes through TextUtil.base64 instead
		// of as plain text.
		params.put("accountId", AccountCache.getInstance().getAccount().getUser().getId() + "");
		params.put("type", type + "");
		params.put("fieldValue", TextUtil.base64(text.getText().toString().trim()));
		Skeleton.component().asyncAndroidHttpClient().post(UrlCommand.getInstance().POST_ACCOUNT_MODIFY, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject j = new JSONObject(content);
					int result = j.getInt("result");
					// Only result 0 updates the cache and closes the screen; any other result
					// leaves it open with a failure message.
					if (result == 0) {
						CustomToast.showToast(context, "修改成功");
						if (type == TYPE_MODIFY_NICKNAME) {
							// The value stored in the cache is read again from the field when the
							// answer arrives, trimmed the same way as the sent value.
							AccountCache.getInstance().getAccount().getUser().setNickName(text.getText().toString().trim());
						} else if (type == TYPE_MODIFY_NAME) {
							AccountCache.getInstance().getAccount().getUser().setName(text.getText().toString().trim());
						}
						finish();
					} else {
						CustomToast.showToast(context, "修改失败");
					}
				} catch (Exception e) {
					// Reached when the body is not JSON or has no int "result". The screen then
					// stays open.
					CustomToast.showToast(context, "数据异常");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Logger.E(TAG, "submitData<<onFailure<<" + error.getMessage());
				CustomToast.showToast(context, "网络异常");
			}

			@Override
			protected void sendFinishMessage() {
				super.sendFinishMessage();
				waitDialog.dismiss();
			}
		});
	}

}

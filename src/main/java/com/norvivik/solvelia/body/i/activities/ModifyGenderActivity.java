/*
 * Lets the logged-in user switch the gender stored on their account between two options and save
 * it. onCreate reads the cached sex into value, which decides which row shows the tick. Tapping a
 * row updates value and the ticks. The right title button posts value to the account-modify
 * endpoint with type 2. On result 0 the cached user's sex is set to value and the screen closes;
 * other outcomes show a toast.
 */
package com.norvivik.solvelia.body.i.activities;

import android.graphics.Color;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.body.i.util.Logger;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

import org.json.JSONObject;

public class ModifyGenderActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivMale;
	private ImageView ivRemale;
	/**
	 * Becomes 1 for the male row or 2 for the other row once a row is tapped; until then it holds
	 * whatever the cached account holds.
	 */
	private int value = 1;
	private Account account;
	private String TAG = "SexModifyActivity";
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc__activity_setting_gender);
		context = this;
		initTopButton(R.string.body_uc__activity_gander, R.drawable.uc__left_back, R.string.body_uc__save);
		account = AccountCache.getInstance().getAccount();
		// The screen builds its own wait dialog here, which submitData shows and sendFinishMessage
		// dismisses.
		waitDialog = new WaitDialog(this, 100, 100, R.layout.uc__wait_dialog, R.style.uc__wait_dialog);

		value = account.getUser().getSex();

		initView();
	}

	private void initView() {
		ivMale = (ImageView) findViewById(R.id.iv_male);
		ivRemale = (ImageView) findViewById(R.id.iv_remale);
		LinearLayout llMale = (LinearLayout) findViewById(R.id.layout_male);
		LinearLayout llRemale = (LinearLayout) findViewById(R.id.layout_remale);

		// Any value other than 1, including 0, ticks the second row.
		if (value == 1) {
			ivMale.setBackgroundResource(R.drawable.uc__tick_icon);
			ivRemale.setBackgroundColor(Color.TRANSPARENT);
		} else {
			ivRemale.setBackgroundResource(R.drawable.uc__tick_icon);
			ivMale.setBackgroundColor(Color.TRANSPARENT);
		}

		llMale.setOnClickListener(this);
		llRemale.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rightBtn) {
			submitData();
		} else if (id == R.id.layout_male) {
			// Tapping the row that is already selected changes nothing.
			if (value != 1) {
				value = 1;
				ivMale.setBackgroundResource(R.drawable.uc__tick_icon);
				ivRemale.setBackgroundResource(0);
			}
		} else if (id == R.id.layout_remale) {
			if (value != 2) {
				value = 2;
				ivMale.setBackgroundResource(0);
				ivRemale.setBackgroundResource(R.drawable.uc__tick_icon);
			}
		}
	}

	private void submitData() {
		waitDialog.show("正在保存");
		RequestParams requestParams = new RequestParams();
		requestParams.put("accountId", "" + AccountCache	.getInstance().getAccount().getUser().getId());
		requestParams.put("type", "2");
		// A stored 0 is sent as 2, matching the row that initView ticked. For example, a cached
		// sex of 0 shows the second row ticked, and saving without a tap submits fieldValue 2.
		if (value == 0) {
			value = 2;
		}
		requestParams.put("fieldValue", "" + value);
		Skeleton.component().asyncAndroidHttpClient().post(UrlCommand.getInstance().POST_ACCOUNT_MODIFY, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					int result = obj.getInt("result");
					if (result == 0) {
						CustomToast.showToast(context, "修改成功");
						// account was read from AccountCache in onCreate, and its user is updated
						// only after the server reports result 0.
						account.getUser().setSex(value);
						finish();
					} else {
						CustomToast.showToast(context, "修改失败");
					}
				} catch (Exception e) {
					Logger.E(TAG, "submitData<<JSONException<<" + e.getMessage());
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
				// Runs after either callback, so the dialog closes whether the save succeeded,
				// failed or hit bad JSON.
				waitDialog.dismiss();
			}
		});
	}
}

/*
 * Shows the cached account's profile fields, plus its safety degree score. Each filled field is
 * grey with its value, and each missing one is red with "未填写". Each onResume redraws from
 * AccountCache at once and then fetches the account from the server by dyId. On result 0 the
 * parsed account gets the cached token, replaces the cached account and is drawn again. The button
 * opens PersonalInfoActivity, and coming back from it runs onResume, so the screen redraws and
 * fetches again.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.common.util.DateFormats;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 个人安全度
 *
 */
public class MySecurityInfoActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView contactText,contactNameText, nameText, sexText, birthdayText, phoneText, emailText,personDataPointText;
	private Button perfectInfo;
	/**
	 * The account read in onResume. The fetch callback copies its token from this field, so the
	 * field must be set before getUserInfo is called.
	 */
	private Account account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc__activity_person_security_degree);
		context = this;
		initTopButton(R.string.body_uc__activity_personal_safe_degree_title, R.drawable.uc__left_back, 0);
		initView();
		// onResume runs right after onCreate and calls setData again, so the first display is
		// drawn twice from the cache.
		setData(AccountCache.getInstance().getAccount());
	}

	private void initView() {
		personDataPointText = (TextView)findViewById(R.id.point_text);
		nameText = (TextView) findViewById(R.id.security_tv_name);
		sexText = (TextView) findViewById(R.id.security_tv_sex);
		birthdayText = (TextView) findViewById(R.id.security_tv_brith);
		phoneText = (TextView) findViewById(R.id.security_tv_phone);
		contactText = (TextView) findViewById(R.id.security_tv_contact);
		contactNameText = (TextView) findViewById(R.id.security_tv_Name);
		emailText = (TextView) findViewById(R.id.security_tv_email);
		perfectInfo = (Button) findViewById(R.id.perfect_info_btn);
		perfectInfo.setOnClickListener(this);
	}

	/**
	 * A null account leaves every view as the layout defines it. A non-null account must carry a
	 * user, since getUser() is called without a check.
	 */
	private void setData(Account account) {
        if(account != null){
            if (account.getUser().getName() != null && !account.getUser().getName().isEmpty()) {
                nameText.setTextColor(Color.parseColor("#999999"));
                nameText.setText(account.getUser().getName());
            }else {
                nameText.setTextColor(Color.parseColor("#ca2b2b"));
                nameText.setText("未填写");
            }
            if (account.getUser().getEmergencyPhone() != null && !account.getUser().getEmergencyPhone().isEmpty()) {
                contactText.setTextColor(Color.parseColor("#999999"));
                contactText.setText(account.getUser().getEmergencyPhone());
            }else {
                contactText.setTextColor(Color.parseColor("#ca2b2b"));
                contactText.setText("未填写");
            }
            if (account.getUser().getEmergencyName() != null && !account.getUser().getEmergencyName().isEmpty()) {
                contactNameText.setTextColor(Color.parseColor("#999999"));
                contactNameText.setText(account.getUser().getEmergencyName());
            }else {
                contactNameText.setTextColor(Color.parseColor("#ca2b2b"));
                contactNameText.setText("未填写");
            }
            //性别（1为男，2为女）
            if (account.getUser().getSex() == 1 || account.getUser().getSex() == 2) {
                sexText.setTextColor(Color.parseColor("#999999"));
                sexText.setText(account.getUser().getSex() == 1 ? "男" : "女");
            } else {
                // Reached for any sex value other than 1 or 2, such as 0.
                sexText.setTextColor(Color.parseColor("#ca2b2b"));
                sexText.setText("未填写");
            }
            // The birthday is read from the account itself, not from its user, and is reformatted
            // for display by DateFormats.api().toUiDate.
            if (account.getBrithday() != null && !account.getBrithday().isEmpty()) {
                birthdayText.setTextColor(Color.parseColor("#999999"));
                birthdayText.setText(DateFormats.api().toUiDate(account.getBrithday(), ""));
            }else {
                birthdayText.setTextColor(Color.parseColor("#ca2b2b"));
                birthdayText.setText("未填写");
            }
            if (account.getUser().getPhone() != null && !account.getUser().getPhone().isEmpty()) {
                phoneText.setTextColor(Color.parseColor("#999999"));
                phoneText.setText(account.getUser().getPhone());
            }else {
                phoneText.setTextColor(Color.parseColor("#ca2b2b"));
                phoneText.setText("未填写");
            }
            if (account.getUser().getEmail() != null && !account.getUser().getEmail().isEmpty()) {
                emailText.setTextColor(Color.parseColor("#999999"));
                emailText.setText(account.getUser().getEmail());
            }else {
                emailText.setTextColor(Color.parseColor("#ca2b2b"));
                emailText.setText("未填写");
            }
            // Concatenating with "" turns the score into text, so setText never gets a bare int,
            // which TextView would read as a string resource id.
            personDataPointText.setText(account.getSafetyDegree() + "");
        }
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.perfect_info_btn) {
			Intent intent = new Intent(context, PersonalInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		account = AccountCache.getInstance().getAccount();
        if (account != null) {
            setData(account);
            getUserInfo(account.getUser().getDyId(),new RequestCallback<Account>() {

				@Override
				public void result(Account data) {
					if (data != null) {
						// The cached token is copied onto the fetched account before that account
						// replaces the cached one, so the token survives the swap whatever the
						// response held.
						data.setToken(account.getToken());
						AccountCache.getInstance().updateAccount(data);
						// The view is redrawn from what the cache returns after updateAccount, not
						// from data directly.
						account = AccountCache.getInstance().getAccount();
						setData(account);
					}
				}
            });
        }
    }
    
    /**
	 * 请求结果回调
	 */
    interface RequestCallback<T> {
		/**
		 * getUserInfo calls this only on result 0, with the parsed account. Failures show a toast
		 * and never call it.
		 */
		void result(T t);
	}
	private void getUserInfo(String dyId,RequestCallback<Account> requestCallback) {
		// GET_USER_INFO is a format template filled with the dyId. The same template, unformatted,
		// is logged together with the response.
		String url = String.format(UrlCommand.getInstance().GET_USER_INFO, dyId);
		Skeleton.component().asyncAndroidHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Timber.v(UrlCommand.getInstance().GET_USER_INFO + " : " + content);
				try {
					JSONObject j = new JSONObject(content);
					int result = j.getInt("result");
					if (result == 0) {
						Gson gson = new Gson();
						// Gson parses the "data" value into an Account. Only a JSONException, from
						// a body that cannot be parsed or a missing "result" or "data", reaches
						// the catch below.
						Account account = gson.fromJson(j.getString("data"), new TypeToken<Account>() {}.getType());
						requestCallback.result(account);
					} else {
						CustomToast.showToast(MySecurityInfoActivity.this, "数据刷新失败");
					}
				} catch (JSONException e) {
					CustomToast.showToast(MySecurityInfoActivity.this, "数据异常");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				CustomToast.showToast(MySecurityInfoActivity.this, "网络异常");
			}
		});
	}
}

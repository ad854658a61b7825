/*
 * Lets a user sign in with an account name and password, or skip to the home screen as a visitor,
 * and links out to password recovery and registration. onCreate builds the views and prefills both
 * fields from LoginPrefs. The submit button validates the trimmed input, shows the wait dialog and
 * posts the credentials. A successful reply is parsed into an Account, cached in AccountCache, and
 * followed by a one-shot location upload and loginSuccess, which copies the HTTP client's cookies
 * into the WebView cookie manager, stores the credentials with auto-login on and opens home.
 * Failures write a message into loginFailText.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.body.i.util.Logger;
import com.welbefen.android.component.code.util.MD5Util;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationFacade;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "LoginActivity";
	private EditText textName;
	private EditText textPassword;
	/**
	 * Set from the parsed login reply inside the response callback and cleared in onDestroy.
	 */
	private Account account;
	private TextView loginFailText;

	private boolean is_authorization = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc__activity_login);

		initUiView();
		renderView();
	}

	private void renderView() {
		// Prefills the fields with whatever loginSuccess stored after the last successful login.
		textName.setText(LoginPrefs.getInstance().getUserName());
		textPassword.setText(LoginPrefs.getInstance().getUserPassword());
	}

	@Override
	protected void onDestroy() {
		account = null;
		super.onDestroy();
	}

	private void initUiView() {
		textName = (EditText) findViewById(R.id.edUserName);
		textPassword = (EditText) findViewById(R.id.edPassword);
		loginFailText = (TextView) findViewById(R.id.tv_login_fail_tip);

		findViewById(R.id.btn_login_submit).setOnClickListener(this);
		findViewById(R.id.bnt_forget_password).setOnClickListener(this);
		findViewById(R.id.btn_visitor_login).setOnClickListener(this);
		findViewById(R.id.btn_register_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bnt_forget_password) {
			goToRetrievePasswordActivity();
		} else if (id == R.id.btn_login_submit) {
			login();
		} else if (id == R.id.btn_register_submit) {
			goToRegisterActivity();
		} else if (id == R.id.btn_visitor_login) {
			// 游客模式
			Skeleton.component().appNavigator().goHome(this);
			// Visitor mode opens home without any account and closes this screen.
			finish();
		}
	}

	private void goToRetrievePasswordActivity() {
		Intent intent = new Intent(LoginActivity.this, RetrievePwdActivity.class);
		startActivity(intent);
	}

	private void goToRegisterActivity() {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
		// Registration closes the login screen, while password recovery leaves it on the back
		// stack.
		finish();
	}

	private void login() {
		String name = textName.getText().toString().trim();
		String password = textPassword.getText().toString().trim();

		// Only one error shows per attempt, because the name is checked before the password; the
		// wait dialog opens only when both are non-empty.
		if (checkInput(name, password)) {
			waitDialog.show("正在登录");
			login(name, password);
		}
	}

	private boolean checkInput(String name, String password) {
		boolean success = false;
		if (name.trim().equals("")) {
			textName.setError("请填写登录帐号");
			textName.requestFocus();
		} else if (password.trim().equals("")) {
			textPassword.setError("密码不能为空");
			textPassword.requestFocus();
		} else {
			success = true;
		}

		return success;
	}

	private void login(String name, String password) {
		RequestParams params = new RequestParams();
		params.put("account", name);
		// The password is sent as the MD5 digest from MD5Util, and the name is sent trimmed.
		params.put("password", MD5Util.string2MD5(password));

		Skeleton.component().asyncAndroidHttpClient().post(
				UrlCommand.getInstance().POST_LOGIN, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Timber.v(UrlCommand.getInstance().POST_LOGIN + " :login: " + content);
						try {
							JSONObject obj = new JSONObject(content);
							int result = obj.getInt("result");
							// A result of 0 means success, and any other value shows the server's
							// message. A reply missing result, data or message throws
							// JSONException and falls through to the generic failure text.
							if (result == 0) {
								Gson gson = new Gson();
								account = gson.fromJson(obj.getString("data"),
										new TypeToken<Account>() {
										}.getType());
								
								// The account must be cached before updateLocation, because its
								// callback reads the account back from AccountCache and not from
								// this field.
								AccountCache.getInstance().loginAccount(account);
								// 更新位置
								updateLocation();
								loginSuccess(account);
								
								// Any success message other than the plain login-success text is
								// shown as a long bonus toast; by this point loginSuccess has
								// already called finish.
								if(!obj.getString("message").equals("登录成功")){
									 CustomToast.showToastLong(LoginActivity.this, "您已成功兑换一小时体验时间");	// 赠送消息
								}
								
							} else {
								String message = obj.getString("message");
								loginFail(message);
							}
						} catch (JSONException e1) {
							// 响应格式错误时提示登录失败
							Logger.E(TAG, "login<<onSuccess<<" + e1.getMessage());
							loginFail("服务器响应异常，登录失败！");
						} finally {
							// Runs on every path of onSuccess, including after a parse failure or
							// after loginSuccess has finished the activity.
							waitDialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Logger.E(TAG, "login<<onFailure<<" + content);
						loginFail("网络异常，登录失败！");
						waitDialog.dismiss();
					}

				});
	}

	/**
	 * 登录成功时更新位置信息
	 */
	public void updateLocation() {
		Skeleton.component().location().requestOnce(new LocationFacade.ResultCallback() {
			@Override
			public void onReceiveLocation(@Nullable Geolocation location) {
				// The location may be null and is passed on unchanged to uploadLocation.
				uploadLocation(AccountCache.getInstance().getAccount(), location);
			}
		});
	}

	private void loginSuccess(Account account) {
		// If Gson yields a null account, nothing is saved, the screen stays open and no failure
		// text is shown.
		if (null != account) {
			// 保存cookes
			saveCooies();
			// 保存用戶名 密码
			LoginPrefs.getInstance().updateUserName(
					textName.getText().toString().trim());
			LoginPrefs.getInstance().updateUserPassword(
					textPassword.getText().toString().trim());
			// The trimmed fields are stored as typed, which is what renderView shows next time,
			// and auto-login is switched on.
			LoginPrefs.getInstance().setAutoLogin(true);

			Skeleton.component().appNavigator().goHome(this, account.getScore());
			finish();
		}
	}

	private void loginFail(String errorMsg) {
			loginFailText.setText(errorMsg);
	}

	/**
	 * Copies each cookie from the shared async client's cookie store into the WebView
	 * CookieManager under BASE_URL with Path=/, syncing after each one. Only the name and value
	 * are carried over. Any exception, such as the client not being a DefaultHttpClient, is
	 * printed and swallowed, so loginSuccess continues.
	 */
	protected void saveCooies() {
		try {
			// 将保存cookis
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			DefaultHttpClient httpClient = (DefaultHttpClient) Skeleton
					.component().asyncAndroidHttpClient().getHttpClient();
			CookieStore cookeStore = httpClient.getCookieStore();
			List<Cookie> listCookis = cookeStore.getCookies();
			if (listCookis != null) {
				for (Cookie cookie : listCookis) {
					String cookieString = cookie.getName() + "="
							+ cookie.getValue() + "; Path=/; ";
					cookieManager.setCookie(
							UrlCommand.getInstance().BASE_URL, cookieString);
					CookieSyncManager.getInstance().sync();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

/*
 * Login screen. The fields are prefilled from LoginPrefs, and one onClick routes all four buttons.
 * Login trims and checks the input, then posts the account and a transformed password. On success
 * it caches the account, saves user info, copies the HTTP client's cookies into the WebView
 * CookieManager and stores the credentials. launchType decides the exit path: LAUNCH_FOR_LOGIN
 * only finishes and returns to the caller, while any other value first navigates home.
 */
package com.norvivik.solvelia.i.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.AccountUtil;
import com.norvivik.solvelia.i.util.Passwords;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

import timber.log.Timber;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String TAG = "LoginActivity";
	/**
	 * Passed by BaseActivity.checkUserIsLoginShowDialog; with it, login and visitor exits only
	 * finish this screen.
	 */
	public static final int LAUNCH_FOR_LOGIN = 99;

	/**
	 * Read from the intent with a default of 0, so a plain launch counts as "go home afterwards".
	 */
	private int launchType;
	private Account account;

	private EditText textName, textPassword;
	private Button btnLogin, btnRegister, btnForgetPwd, btnVisitorLogin;
	private TextView loginFailText;
	private CheckBox checkPwd;

	/**
	 * Builds the launch intent that carries launchType under the key onCreate reads.
	 */
	public static Intent actionLaunch(Context context, int launchType) {
		return new Intent(context, LoginActivity.class)
				.putExtra("launchType", launchType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_login);
		initUiView();
		launchType = getIntent().getIntExtra("launchType", 0);
	}

	@Override
	protected void onDestroy() {
		account = null;
		super.onDestroy();
	}

	/**
	 * 初始化ui控件
	 */
	private void initUiView() {
		textName = (EditText) findViewById(R.id.edUserName);
		textPassword = (EditText) findViewById(R.id.edPassword);
		loginFailText = (TextView) findViewById(R.id.tv_login_fail_tip);
		btnLogin = (Button) findViewById(R.id.btn_login_submit);
		btnForgetPwd = (Button) findViewById(R.id.bnt_forget_password);

		btnVisitorLogin = (Button) findViewById(R.id.btn_visitor_login);
		String title = getResources().getString(R.string.uc__login_btn_visitor_login);
		// Texts.withUnderline makes the visitor and register buttons look like links.
		btnVisitorLogin.setText(Texts.withUnderline(title));

		btnRegister = (Button) findViewById(R.id.btn_register_submit);
		btnRegister
				.setText(Texts.withUnderline(btnRegister.getText().toString()));

		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnForgetPwd.setOnClickListener(this);
		btnVisitorLogin.setOnClickListener(this);
		
		LoginPrefs loginPrefs = LoginPrefs.getInstance();
		textName.setText(loginPrefs.getUser());
		// Both saved name and password are filled in from LoginPrefs, so the user can often just
		// press login.
		textPassword.setText(loginPrefs.getPassword());
		
		checkPwd = (CheckBox) findViewById(R.id.check_password);
		// The checkbox toggles whether the password field shows plain text.
		Passwords.bindPasswordVisible(checkPwd, textPassword);
	}

	/**
	 * 登录,注册的点击方法
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bnt_forget_password) {
			// 修改密码
			goToModifyPasswordActivity();
		} else if (id == R.id.btn_login_submit) {
			// 登录访问接口
			login();
		} else if (id == R.id.btn_register_submit) {
			// 注册
			goToRegisterActivity();
		} else if (id == R.id.btn_visitor_login) {
			// 游客登陆
			if (launchType != LAUNCH_FOR_LOGIN) {
				Skeleton.component().appNavigator().goHome(this);
			}
			this.finish();
		}
	}

	/**
	 * 跳转到忘记密码/重置密码页
	 */
	private void goToModifyPasswordActivity() {
		Intent intent = new Intent(this, RetrievePwdActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到注册页
	 */
	private void goToRegisterActivity() {
		// launchType is passed on to registration and this screen finishes, so registration
		// decides the final destination.
		startActivity(RegisterActivity.actionLaunch(this, launchType));
		finish();
	}

	/*-----------------------------------------登录------------------------------------------------------------*/
	/**
	 * 登录
	 */
	private void login() {
		// The dialog shows before validation, so invalid input has to cancel it again below.
		waitDialog.show("正在登录");
		String name = textName.getText().toString().trim();
		String password = textPassword.getText().toString().trim();
		if (!checkInput(name, password)) {
			waitDialog.cancel();
			return;
		}
		login(name, password);
	}

	/**
	 * 检测输入内容
	 * 
	 * @param name
	 *            登录名
	 * @param password
	 *            密码
	 * @return 登录名和密码合法性
	 */
	private boolean checkInput(String name, String password) {

		boolean valid = false;
		// The name is checked first, so only the first empty field gets the error and the focus.
		if (name.trim().equals("")) {
			ViewUtils.setError(textName,"请填写登录帐号");
			textName.requestFocus();
		} else if (password.trim().equals("")) {
			ViewUtils.setError(textPassword,"密码不能为空");
			textPassword.requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 用户登录
	 * 
	 * @param name
	 *            登录名
	 * @param password
	 *            密码
	 */
	private void login(String name, String password) {
		RequestParams params = new RequestParams();
		params.put("account", name);
		// The password is sent only after passing through Passwords.password, never as typed.
		params.put("pwd", Passwords.password(password));
		Skeleton.component().asyncHttpClient().post(
						urlCommand.POST_LOGIN,
						params,
						new ResultDataResponseHandler<Account>() {
							@Override
							public void onSuccess(int statusCode,
											Header[] headers,
											String rawJsonResponse,
											ResultData<Account> response) {
								Timber.d(TAG+"<<login<<onSuccess<<content" + rawJsonResponse);
								waitDialog.dismiss();
								// Success needs both resultOk and non-null data. Otherwise codes 2
								// and 7 get fixed messages, and any other code shows the server
								// message.
								if (response.resultOk() && response.data!=null) {
									account = response.data;
									AccountCache.getInstance().loginAccount(account);
									loginSuccess();
								} else if (response.result == 2) {
									loginFail("帐号或密码错误，请重新输入");
								} else if (response.result == 7) {
									loginFail("您输入的账号不存在，请更换账号登录");
								} else {
									String message = response.message;
									loginFail(message);
								}
							}

							@Override
							public void onFailure(int statusCode,
											Header[] headers,
											Throwable throwable,
											String rawJsonData,
											ResultData<Account> errorResponse) {
								Timber.e("login<<onFailure<<"+rawJsonData);
								// Network failure shows its message in the same inline fail text.
								loginFail("网络异常，登录失败！");
								waitDialog.dismiss();
							}
							@Override
							protected TypeToken<ResultData<Account>> responseTypeToken(boolean isFailure) {
								return new TypeToken<ResultData<Account>>(){};
							}
							
							@Override
							public void onFinish() {
								// AccountUtil.clearUserInfoFromLocal is called from this onFinish
								// hook before the superclass handling runs.
								AccountUtil.clearUserInfoFromLocal(LoginActivity.this);
								super.onFinish();
							}
						});
	}

	/*
	 * 登录成功的操作
	 */
	private void loginSuccess() {
		// Order: save user info, copy cookies, store credentials and the login count, then
		// navigate and finish.
		AccountUtil.saveUserInfoToLocal(this, account);
		saveCooies();
		// 成功保存用户名，密码
		LoginPrefs loginPrefs = LoginPrefs.getInstance();
		loginPrefs.updateUser(textName.getText().toString().trim());
		loginPrefs.updatePassword(textPassword.getText().toString().trim());
		loginPrefs.updateAutoLogin(true);
		loginPrefs.updatePhone(account.getPhone());
		// The login count is kept per account string.
		loginPrefs.incLoginCount(account.getAccount());
		if (launchType != LAUNCH_FOR_LOGIN) {
			 Skeleton.component().appNavigator().goHome(this);
		}
		finish();
	}

	/*
	 * 登录失败的提示
	 */
	private void loginFail(String errorMessage) {
		loginFailText.setText(errorMessage);
	}

	/**
	 * Each client cookie is written as "name=value; Path=/; " under BASE_URL and synced, so
	 * WebView pages on that host get the same cookies.
	 */
	protected void saveCooies() {
		try {
			// CookieSyncManager.createInstance must run before getInstance is used in the loop.
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			DefaultHttpClient httpClient = (DefaultHttpClient) Skeleton.component().asyncHttpClient().getHttpClient();
			List<Cookie> cookies = httpClient.getCookieStore().getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					String cookieString = cookie.getName() + "="
							+ cookie.getValue() + "; Path=/; ";
					cookieManager.setCookie(urlCommand.BASE_URL, cookieString);
					CookieSyncManager.getInstance().sync();
				}
			}
		} catch (Exception e) {
			// Any failure, including the DefaultHttpClient cast failing, is only logged; the login
			// still completes.
			Timber.e(e, "saveCooies: copying cookies to CookieManager failed");
		}
	}
}

/*
 * Registers a new account by phone number with an SMS code, by email, or by user name, using
 * whichever tab is selected in currentTab. A register tap checks the network, validates that tab's
 * fields and posts them with the password hashed by MD5Util; a result of 0 counts as success. On
 * success it copies the HTTP client's cookies into the WebView cookie store and saves the login in
 * LoginPrefs. It then caches the Account, asks for a location, opens home and finishes. The SMS
 * button runs a 60-second countdown driven by a Timer whose ticks reach the UI thread through a
 * Handler.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.welbefen.android.component.code.util.MD5Util;
import com.norvivik.solvelia.body.i.util.MobileCheckUtil;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationFacade;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * ClassName:RegisterActivity <br/>
 * Function: 注册类. <br/>
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
  private static final String TAG = "RegisterActivity";
  /**
   * Sent as the registerType request parameter, one value per tab.
   */
  private static final String REGISTER_TYPE_PHONE = "mobile";
  private static final String REGISTER_TYPE_EAMIL = "email";
  private static final String REGISTER_TYPE_USERNAME = "username";
  /**
   * Tab indexes stored in currentTab; register() and loginSuccess() switch on them to pick which
   * fields to read.
   */
  private static final int PHONE_REGISTER_TAB = 0;
  private static final int EMAIL_REGISTER_TAB = 1;
  private static final int USERNAME_REGISTER_TAB = 2;
  /**
   * Value of Message.what posted by MyTask on each countdown tick.
   */
  protected static final int MESSAGE_SMS_SEND_TIMER = 1;
  private int currentTab;
  /**
   * Only one countdown task and timer are kept at a time; setSMSBtnState(false) replaces both and
   * onDestroy cancels them.
   */
  private MyTask task;
  protected Timer timer;
  //验证码重发秒数
  protected int timeout = 60;
  /**
   * Containers for each tab's fields; setTabBackage shows one and hides the other two.
   */
  private View phoneLayout;
  private View emailLayout;
  private View usernameLayout;

  private EditText etUsernameRgt;
  private EditText etEmailRgt;
  private EditText etPhoneRgt;
  private EditText etValidateCode;
  private EditText etPwdPhoneRgt;
  private EditText etPwdEmailRgt;
  private EditText etPwdUsernameRgt;
  private TextView btnSubmit;
  private TextView btnSmsCode;
  private TextView argLinkBtn;
  private CheckBox cbAgrRgt;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.uc__activity_register);
    initTopButton(R.string.body_uc__activity_register, R.drawable.uc__left_back, 0);

    // The phone tab is the starting tab, so a register tap validates the phone fields until the
    // user switches tabs.
    currentTab = PHONE_REGISTER_TAB;
    initView();
  }

  /**
   * Stops the countdown so no more tick messages are posted once the activity is destroyed.
   */
  @Override protected void onDestroy() {
    if (task != null) {
      task.cancel();
      task = null;
    }
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    super.onDestroy();
  }

  private void initView() {
    initPhoneRegisterView();
    initBottomUI();
  }

  private void initBottomUI() {
    argLinkBtn = (TextView) findViewById(R.id.agreement_link_btn);
    argLinkBtn.setOnClickListener(this);
    btnSubmit = (TextView) findViewById(R.id.btn_register);
    btnSubmit.setOnClickListener(this);
    cbAgrRgt = (CheckBox) findViewById(R.id.checkbox_agreement);
    // The register button is enabled and shown in blue only while the agreement box is checked,
    // and greyed out and disabled when it is not.
    cbAgrRgt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          btnSubmit.setEnabled(true);
          btnSubmit.setBackgroundResource(R.drawable.uc__selector_blue_btn);
        } else {
          btnSubmit.setEnabled(false);
          btnSubmit.setBackgroundResource(R.drawable.uc__icon_btn_gray);
        }
      }
    });
  }

  /**
   * Only the phone tab's views are looked up here; the SMS button is found in the activity layout,
   * not inside phoneLayout.
   */
  private void initPhoneRegisterView() {
    phoneLayout = findViewById(R.id.layout_register_phone);
    etPhoneRgt = (EditText) phoneLayout.findViewById(R.id.et_phone_register);
    etValidateCode = (EditText) phoneLayout.findViewById(R.id.etValidateCode);
    etPwdPhoneRgt = (EditText) phoneLayout.findViewById(R.id.et_pwd_phone_register);
    btnSmsCode = (TextView) findViewById(R.id.btn_sms_code_btn);
    btnSmsCode.setOnClickListener(this);
  }

  /**
   * Only changes visibility; callers must also set currentTab so that register() validates the tab
   * being shown.
   */
  public void setTabBackage(int pos) {
    switch (pos) {
      case PHONE_REGISTER_TAB:
        phoneLayout.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.GONE);
        usernameLayout.setVisibility(View.GONE);
        break;
      case EMAIL_REGISTER_TAB:
        phoneLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.VISIBLE);
        usernameLayout.setVisibility(View.GONE);
        break;
      case USERNAME_REGISTER_TAB:
        phoneLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        usernameLayout.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  @Override public void onClick(View view) {
    // Taps that ItemClickUtils reports as a fast double click are ignored, so one quick double tap
    // cannot register or request an SMS twice.
    if (!ItemClickUtils.isFastDoubleClick()) {
      int id = view.getId();
      if (id == R.id.btn_register) {
        register();
      } else if (id == R.id.btn_sms_code_btn) {
        sendSms();
      } else if (id == R.id.agreement_link_btn) {
        startActivity(WebViewActivity.actionRegisterView(getBaseContext()));
      }
    }
  }

  /**
   * Opens the login screen, finishes this one and plays the push-right animation.
   */
  public void gotoLogin(View view) {
    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
    startActivity(intent);
    this.finish();
    overridePendingTransition(R.anim.uc__push_right_in, R.anim.uc__push_right_out);
  }

  /**
   * Each goto*Register method shows one tab and records it in currentTab, in the same order.
   */
  public void gotoPhoneRegister(View view) {
    setTabBackage(PHONE_REGISTER_TAB);
    currentTab = PHONE_REGISTER_TAB;
  }

  public void gotoEmailRegister(View view) {
    setTabBackage(EMAIL_REGISTER_TAB);
    currentTab = EMAIL_REGISTER_TAB;
  }

  public void gotoUsernameRegister(View view) {
    setTabBackage(USERNAME_REGISTER_TAB);
    currentTab = USERNAME_REGISTER_TAB;
  }

  private void register() {
    // A connection type of 0 is taken to mean no network; the user is told to turn it on and
    // nothing is validated or sent.
    if (NetStateUtil.getNetType(RegisterActivity.this).getConnType() == 0) {
      CustomToast.showToast(RegisterActivity.this, "请先开启网络!");
    } else {
      // Each case submits only if every check for that tab passes; the checks mark the first
      // failing field with an error.
      switch (currentTab) {
        case PHONE_REGISTER_TAB:
          if (checkPhoneRegisterTabInput()) {
            submitPhoneRgtInfo();
          }
          break;
        case EMAIL_REGISTER_TAB:
          if (checkEmailRegisterTabInput()) {
            submitEmailRgtInfo();
          }
          break;
        case USERNAME_REGISTER_TAB:
          if (checkUsernameRegisterTabInput()) {
            submitUsernameRgtInfo();
          }
          break;
      }
    }
  }

  /**
   * Account and password are trimmed; the password is sent as an MD5 string, not in plain text.
   */
  private void submitUsernameRgtInfo() {
    RequestParams params = new RequestParams();
    params.put("account", etUsernameRgt.getText().toString().trim());
    params.put("registerType", REGISTER_TYPE_USERNAME);
    params.put("password", MD5Util.string2MD5(etPwdUsernameRgt.getText().toString().trim()));
    callRegisterApi(params);
  }

  private void submitEmailRgtInfo() {
    RequestParams params = new RequestParams();
    params.put("account", etEmailRgt.getText().toString().trim());
    params.put("registerType", REGISTER_TYPE_EAMIL);
    params.put("password", MD5Util.string2MD5(etPwdEmailRgt.getText().toString().trim()));
    callRegisterApi(params);
  }

  /**
   * The phone request is the only one that carries the SMS code, under the key verifCode.
   */
  private void submitPhoneRgtInfo() {
    RequestParams params = new RequestParams();
    params.put("verifCode", etValidateCode.getText().toString().trim());
    params.put("account", etPhoneRgt.getText().toString().trim());
    params.put("registerType", REGISTER_TYPE_PHONE);
    params.put("password", MD5Util.string2MD5(etPwdPhoneRgt.getText().toString().trim()));
    callRegisterApi(params);
  }

  /**
   * Shared by all three tabs; the wait dialog stays up until the response is handled or the
   * request fails.
   */
  private final void callRegisterApi(RequestParams params) {
    waitDialog.show("正在提交注册信息");
    Skeleton.component().asyncAndroidHttpClient().post(
        UrlCommand.getInstance().POST_REGISTER, params, new AsyncHttpResponseHandler(){
          @Override
          public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            Timber.v(UrlCommand.getInstance().POST_REGISTER + " : " + content);
            try {
              JSONObject response = new JSONObject(content);
              int result = response.getInt("result");
              // A result of 0 means success; any other value shows the server's message field as a
              // toast.
              if (result == 0) {
                CustomToast.showToast(RegisterActivity.this, "注册成功！");
                // loginSuccess can throw JSONException if data or score is missing, which falls
                // into the data error toast below.
                loginSuccess(response);
              } else {
                String message = response.getString("message");
                CustomToast.showToast(RegisterActivity.this, message);
              }
            } catch (JSONException e) {
              CustomToast.showToast(RegisterActivity.this, "数据异常");
            } finally {
              // In finally, so the dialog closes after a success, a server error or a parse error
              // alike.
              waitDialog.dismiss();
            }
          }

          @Override
          public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            waitDialog.dismiss();
            CustomToast.showToast(RegisterActivity.this, "网络异常");
          }
        });
  }

  private void sendSms() {
    if (NetStateUtil.getNetType(RegisterActivity.this).getConnType() == 0) {
      CustomToast.showToast(RegisterActivity.this, "请先开启网络!");
    } else {
      // checkPhoneNum returns null and marks the field when the number is empty or does not match,
      // so no SMS is sent.
      String phoneNum = checkPhoneNum();
      if (phoneNum != null) {
        // The button is disabled and the countdown started before the request goes out, so
        // repeated taps cannot send again while it is pending.
        setSMSBtnState(false);
        RequestParams params = new RequestParams();
        params.put("phone", phoneNum);
        // Fixed values sent with every SMS request from this screen.
        params.put("msgType", "10084");
        params.put("hasCheck", "true");
        Skeleton.component().asyncAndroidHttpClient()
            .post(UrlCommand.getInstance().POST_SEND_SMS, params, new AsyncHttpResponseHandler() {
              @Override public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Timber.v(statusCode + "----------" + content);
                try {
                  JSONObject jsonObject = new JSONObject(content);
                  int result = jsonObject.getInt("result");
                  if (result == 0) {
                    CustomToast.showToast(RegisterActivity.this, "发送成功");
                  } else {
                    CustomToast.showToast(RegisterActivity.this,
                        jsonObject.getString("message"));
                    // On a server error, a bad response or a network failure the button is
                    // re-enabled at once and the countdown stops.
                    setSMSBtnState(true);
                  }
                } catch (JSONException e) {
                  CustomToast.showToast(RegisterActivity.this, "数据异常");
                  setSMSBtnState(true);
                }
              }

              @Override public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                CustomToast.showToast(RegisterActivity.this, "网络异常");
                setSMSBtnState(true);
              }
            });
      }
    }
  }

  /**
   * true restores the send button and cancels any countdown; false greys it out and starts a new
   * 60-second countdown.
   */
  private void setSMSBtnState(boolean state) {
    if (state) {
      btnSmsCode.setBackgroundResource(R.drawable.uc__selector_blue_btn);
      btnSmsCode.setText("发送验证码");
      btnSmsCode.setClickable(true);
      if (task != null) task.cancel();
      if (timer != null) timer.cancel();
    } else {
      btnSmsCode.setBackgroundResource(R.drawable.uc__icon_btn_gray);
      btnSmsCode.setClickable(false);
      timeout = 60;
      task = new MyTask();
      timer = new Timer(true);
      // Runs as a daemon thread; the first tick fires at once, then one every 1000 ms.
      timer.schedule(task, 0, 1000);
    }
  }

  /**
   * Order matters: cookies and credentials are saved first, then the Account is cached, so
   * updateLocation can read it from AccountCache.
   */
  private void loginSuccess(JSONObject response) throws JSONException {
    saveCooies();
    switch (currentTab) {
      case PHONE_REGISTER_TAB:
        // The trimmed plain-text account and password from the current tab are saved, not the MD5
        // value sent to the server.
        LoginPrefs.getInstance().updateUserName(etPhoneRgt.getText().toString().trim());
        LoginPrefs.getInstance().updateUserPassword(etPwdPhoneRgt.getText().toString().trim());
        break;
      case EMAIL_REGISTER_TAB:
        LoginPrefs.getInstance().updateUserName(etEmailRgt.getText().toString().trim());
        LoginPrefs.getInstance().updateUserPassword(etPwdEmailRgt.getText().toString().trim());
        break;
      case USERNAME_REGISTER_TAB:
        LoginPrefs.getInstance().updateUserName(etUsernameRgt.getText().toString().trim());
        LoginPrefs.getInstance().updateUserPassword(etPwdUsernameRgt.getText().toString().trim());
        break;
      default:
        break;
    }
    LoginPrefs.getInstance().setAutoLogin(true);
    Gson gson = new Gson();
    // The data object is parsed twice: here into an Account, and below to read its score for the
    // home screen.
    Account mAccount = gson.fromJson(response.getString("data"), new TypeToken<Account>(){}.getType());
    AccountCache.getInstance().loginAccount(mAccount);
    updateLocation();
    Skeleton.component().appNavigator().goHome(this,
        response.getJSONObject("data").getInt("score"));
    finish();
  }

  /**
   * Requests a single location fix and uploads it with the cached account; the callback may
   * receive a null location.
   */
  public void updateLocation() {
    Skeleton.component().location().requestOnce(new LocationFacade.ResultCallback() {
      @Override public void onReceiveLocation(@Nullable Geolocation geolocation) {
        uploadLocation(AccountCache.getInstance().getAccount(), geolocation);
      }
    });
  }

  /**
   * Copies each cookie from the shared HTTP client into the WebView CookieManager under BASE_URL,
   * so web pages share the session.
   */
  protected void saveCooies() {
    try {
      CookieSyncManager.createInstance(this);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      DefaultHttpClient httpClient =
          (DefaultHttpClient) Skeleton.component().asyncAndroidHttpClient().getHttpClient();
      CookieStore cookieStore = httpClient.getCookieStore();
      List<Cookie> cookies = cookieStore.getCookies();
      if (cookies != null) {
        for (Cookie cookie : cookies) {
          // For a cookie named sid with value abc this gives "sid=abc; Path=/; ", so only name,
          // value and a root path are copied.
          String cookieString = cookie.getName() + "=" + cookie.getValue() + "; Path=/" + "; ";
          cookieManager.setCookie(UrlCommand.getInstance().BASE_URL, cookieString);
          // Syncs after each cookie is set.
          CookieSyncManager.getInstance().sync();
        }
      }
    } catch (Exception e) {
      // httpClient出现异常，不用保存cookies啦～
      Timber.e(e, "saveCooies: copying cookies to CookieManager failed");
    }
  }

  /**
   * Runs on the Timer thread, so it only posts a message; the handler changes the views on the UI
   * thread.
   */
  class MyTask extends TimerTask {
    @Override public void run() {
      Message msg = new Message();
      msg.what = MESSAGE_SMS_SEND_TIMER;
      handler.sendMessage(msg);
    }
  }

  Handler handler = new Handler() {
    public void handleMessage(final Message msg) {
      switch (msg.what) {
        case MESSAGE_SMS_SEND_TIMER:
          // Ticks that arrive after the button was re-enabled are dropped, so the text is not
          // overwritten.
          if (btnSmsCode.isClickable()) break;
          // Example: the first tick turns 60 into 59 and shows "59 秒后重发"; after 60 ticks, about 59
          // seconds later, it reaches 0.
          timeout--;
          btnSmsCode.setText(timeout + " 秒后重发");
          // At 0 the counter is reset and the button restored, which also cancels the task and
          // timer.
          if (timeout == 0) {
            timeout = 60;
            setSMSBtnState(true);
          }
          break;
      }
      super.handleMessage(msg);
    }
  };

  private boolean checkUsernameRegisterTabInput() {
    return (checkUsername() && checkPwd(etPwdUsernameRgt));
  }

  private boolean checkEmailRegisterTabInput() {
    return (checkEmail() && checkPwd(etPwdEmailRgt));
  }

  /**
   * The phone number is checked first, then the password, then the code, so focus lands on the
   * first field that fails.
   */
  private boolean checkPhoneRegisterTabInput() {
    String verifyCode = etValidateCode.getText().toString().trim();

    if ((checkPhoneNum() == null) || (checkPwd(etPwdPhoneRgt) == false)) return false;
    if (verifyCode.trim().equals("")) {
      etValidateCode.setError("验证码不能为空");
      etValidateCode.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * Returns the trimmed number when it is 11 digits starting with 13, 14, 15, 17 or 18, or null
   * after marking the field with an error.
   */
  private final String checkPhoneNum() {
    if (etPhoneRgt.getText().toString().trim().equals("")) {
      etPhoneRgt.setError("请填写注册手机");
      etPhoneRgt.requestFocus();
      return null;
    } else {
      String phoneNum = etPhoneRgt.getText().toString().trim();
      if (MobileCheckUtil.checkStr(phoneNum, "(^(13|14|15|17|18)[0-9]{9}$)")) {
        return phoneNum;
      } else {
        etPhoneRgt.setError("您输入的并非手机号码，或者输入有误，请检查后重新输入");
        etPhoneRgt.requestFocus();
        return null;
      }
    }
  }

  /**
   * An empty address and one that fails the pattern each set a different error message on the
   * field and move focus to it.
   */
  private final boolean checkEmail() {
    String eMail = etEmailRgt.getText().toString().trim();
    boolean flag = true;
    if (eMail.equals("")) {
      etEmailRgt.setError("邮箱帐号不能为空");
      etEmailRgt.requestFocus();
      flag = false;
    } else if (!MobileCheckUtil.checkStr(eMail, "^([&'+\\-\\d=A-Z_a-z]+(?:\\.[&'+\\-\\d=A-Z_a-z]+)*)@((?:[\\dA-Za-z](?:[-\\dA-Za-z]*[\\dA-Za-z])?\\.)+[A-Za-z][-A-Za-z]*[A-Za-z])$")) {
      etEmailRgt.setError("您输入的并非邮箱，或者输入有误，请检查后重新输入");
      etEmailRgt.requestFocus();
      flag = false;
    }
    return flag;
  }

  /**
   * Used by all three tabs; the value is trimmed, so spaces at either end are not counted in the 6
   * to 12 length.
   */
  private final boolean checkPwd(EditText etPwd) {
    String strPwd = etPwd.getText().toString().trim();
    boolean flag = false;
    if (strPwd.equals("")) {
      etPwd.setError("密码不能为空");
      etPwd.requestFocus();
      flag = false;
    } else if (!MobileCheckUtil.checkStr(strPwd, "^[A-Za-z0-9~`'!@#$%^*()_+-=\\[\\]\\{\\}|:;\\?/]{6,12}$")) {
      etPwd.setError("密码为6-12位英文、数字、符号组合，请重新输入");
      etPwd.requestFocus();
      flag = false;
    } else {
      flag = true;
    }
    return flag;
  }

  /**
   * The pattern allows a letter or underscore, followed by 4 to 24 letters, digits or underscores,
   * which gives 5 to 25 characters in total.
   */
  private final boolean checkUsername() {
    String username = etUsernameRgt.getText().toString().trim();
    boolean flag = false;
    if (username.equals("")) {
      etUsernameRgt.setError("用户名不能为空");
      etUsernameRgt.requestFocus();
      flag = false;
    } else if (!MobileCheckUtil.checkStr(username, "^[a-zA-Z_][a-zA-Z0-9_]{4,24}$")) {
      etUsernameRgt.setError("用户名必须是英文数字下划线组合，长度5-25位，且不能以数字开头");
      etUsernameRgt.requestFocus();
      flag = false;
    } else {
      flag = true;
    }
    return flag;
  }
}

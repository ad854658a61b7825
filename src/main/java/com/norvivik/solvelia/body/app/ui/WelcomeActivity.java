/*
 * Splash screen that fades in an image over 3 seconds and then decides where to go. On a first run
 * it clears the first-run flag and opens the guide. With saved credentials it sends an auto-login
 * request, and otherwise it opens the main screen at once. gotoMainActivity needs both
 * loginFinished and animFinished, so the main screen waits for the animation and for the login
 * request. A successful login caches the account and copies the HTTP client's cookies into the
 * WebView cookie store.
 */
package com.norvivik.solvelia.body.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.norvivik.solvelia.body.app.R;
import com.norvivik.solvelia.body.app.data.prefs.AppPrefs;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.welbefen.android.component.code.util.MD5Util;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpClient;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * App开机画面
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Set when no login is needed, or when the login request reaches onFinish.
     */
    private boolean loginFinished = false;
    private boolean animFinished = false;

    /**
     * Builds an explicit intent for this screen; callers start it themselves.
     */
    public static Intent actionView(Context context) {
        final Intent intent = new Intent(context, WelcomeActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_activity_welcome);
        ImageView imageView = (ImageView) findViewById(R.id.lv_welcome);
        // setSystemUiVisibility exists only from Honeycomb on, so older devices skip hiding the
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        imageView.setBackgroundResource(R.drawable.app__welcome_load);
        // Fades from fully transparent to opaque; the end of the fade drives the navigation below.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(3000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animFinished = true;
                // The first-run flag is cleared before the guide opens, so the next launch takes
                // one of the other branches.
                if (AppPrefs.getInstance().isAppFirstRun()) {
                    AppPrefs.getInstance().setAppFirstRun(false);
                    startActivity(GuideActivity.actionView(WelcomeActivity.this, true));
                    finish();
                } else if(isAutoLogin()) {
                    login();
                } else {
                    // There is no login to wait for, and animFinished is already true here, so the
                    // main screen can open.
                    loginFinished = true;
                    gotoMainActivity();
                }
            }
        });
        imageView.setAnimation(anim);
    }

    private boolean isAutoLogin() {
        String userName = LoginPrefs.getInstance().getUser();
        String userPwd = LoginPrefs.getInstance().getPassword();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
            return true;
        } else {
            return false;
        }
    }

    private void login() {
        String userName = com.norvivik.solvelia.body.i.data.prefs.LoginPrefs.getInstance().getUserName();
        String userPwd = com.norvivik.solvelia.body.i.data.prefs.LoginPrefs.getInstance().getUserPassword();
        AsyncHttpClient httpClient = Skeleton.component().asyncAndroidHttpClient();
        RequestParams params = new RequestParams();
        params.put("account", userName);
        // The password is sent as its MD5 digest.
        params.put("password", MD5Util.string2MD5(userPwd));
        httpClient.post(UrlCommand.getInstance().POST_LOGIN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try{
                    JSONObject response = new JSONObject(content);
                    int result = response.getInt("result");
                    Timber.v(WelcomeActivity.class.getSimpleName() + "<<login<<onSuccess<<返回content：" + content);
                    // Only result 0 logs in; any other result, or an exception while parsing,
                    // leaves the account unset.
                    if (result == 0){
                        Gson gson = new Gson();
                        Account account = gson.fromJson(response.getString("data"), new TypeToken<Account>() {
                        }.getType());
                        AccountCache.getInstance().loginAccount(account);
                        loginSuccess();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                // Marks login as done and tries to open the main screen; the animation flag was
                // already set before login began.
                loginFinished = true;
                gotoMainActivity();
            }
        });
    }

    private void loginSuccess() {
        saveCooies();
        // Records that later launches may log in automatically.
        com.norvivik.solvelia.body.i.data.prefs.LoginPrefs.getInstance().setAutoLogin(true);
    }

    protected void saveCooies() {
        try {
            // CookieSyncManager has to be created before getInstance is used in the loop below.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Reads cookies from the Apache DefaultHttpClient inside the shared async client; a
            // failed cast or any other exception is caught and logged below.
            CookieStore cookies = ((DefaultHttpClient) Skeleton.component().asyncAndroidHttpClient()
                    .getHttpClient()).getCookieStore();
            List<Cookie> cks = cookies.getCookies();
            if (cks != null) {
                for (Cookie cookie : cks) {
                    // Each cookie is rewritten as name=value with path / for the base URL; for
                    // example, a cookie named a with value b becomes "a=b; Path=/; ". Other
                    // attributes such as expiry are dropped.
                    String cookieString = cookie.getName() + "=" + cookie.getValue()
                            + "; Path=/; ";
                    cookieManager.setCookie(UrlCommand.getInstance().BASE_URL, cookieString);
                    CookieSyncManager.getInstance().sync();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "saveCooies: copying cookies to CookieManager failed");
        }
    }

    public void gotoMainActivity() {
        // Both flags are required, so whichever of the animation or the login request ends last
        // opens the main screen; the finishing check stops a second launch after finish.
        if (!isFinishing() && loginFinished && animFinished) {
            startActivity(MainActivity.actionView(this));
            finish();
        }
    }
}

/*
 * Runs the startup sequence. onCreate records the running version, clears the previous account and
 * location caches, then starts four branches side by side: login, a one-shot location request, a
 * background database init and a fade-in animation. The end of the animation leads to the GPS
 * prompt. Each branch sets its own flag before calling gotoMainActivity, so the home screen opens
 * from whichever callback finishes last. An optional sub-intent bundle in the launch intent is
 * forwarded through IntroActivity to HomeActivity when the navigator accepts it.
 */
package com.norvivik.solvelia.app.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.app.data.prefs.AppPrefs;
import com.norvivik.solvelia.app.db.InitDBHelper;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.task.compat.AsyncTask;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.util.Intents;
import com.norvivik.solvelia.ext.bdloc.LocationUtil;
import com.norvivik.solvelia.i.data.prefs.ConfigPrefs;
import com.norvivik.solvelia.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.AccountUtil;
import com.norvivik.solvelia.i.util.ConfigUtils;
import com.norvivik.solvelia.i.util.UrlCommand;
import com.norvivik.solvelia.shop.data.prefs.ShopLoginPrefs;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.AppNavigator;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

import timber.log.Timber;

/**
 * Splash screen that opens the home screen only after four things finish: login, the fade-in
 * animation, the GPS check and the database repair. Each of them calls gotoMainActivity(), which
 * checks all four.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Key for the sub-intent bundle. Its presence both shortens the fade-in and lets a
     * brought-to-front launch carry on instead of finishing.
     */
    private static final String EXTRA_SUB_INTENT = "app:sub_intent";
    protected Dialog openingDialog;

    public static Intent actionFromNotification(Context context, AppNavigator.SubIntent subIntent) {
        // A null subIntent still puts the key with a null Bundle, so hasExtra is true (shorter
        // animation, no early finish). getBundleExtra later returns null, and the plain home
        // screen opens.
        return new Intent(context, WelcomeActivity.class).putExtra(EXTRA_SUB_INTENT, null == subIntent ? null : subIntent.toBundle());
    }

    /**
     * Completion flags, each set on the main thread by its own branch; gotoMainActivity proceeds
     * only when all four are true.
     */
    private boolean loginFinished;
    private boolean animFinished;
    private boolean databaseOk;
    private boolean gpsChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that only brings an existing task to the front, without a sub-intent, closes
        // this splash instead of running startup again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && !getIntent().hasExtra(EXTRA_SUB_INTENT)) {
            this.finish();
        } else {
            setContentView(R.layout.app__activity_welcome);
            String versionName = Skeleton.component().packageInfo().versionName;
            int versionCode = Skeleton.component().packageInfo().versionCode;
            AppPrefs.getInstance().updateRunningVersion(versionName, versionCode);
            ImageView welcome_bg = (ImageView) findViewById(R.id.lv_welcome);
            welcome_bg.setBackgroundResource(R.drawable.app__bg_splash);
            AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
            // Launches that carry a sub-intent fade in over 1000 ms and normal launches over 3000
            // ms. Nothing proceeds before onAnimationEnd sets animFinished.
            if (getIntent().hasExtra(EXTRA_SUB_INTENT)) {
                aa.setDuration(1000);
            } else {
                aa.setDuration(3000);
            }
            aa.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animFinished = true;
                    // Below API 14, a non-cancelable dialog whose only button finishes the
                    // activity is shown instead of the GPS check. gpsChecked is not set on this
                    // path, so the home screen is not opened from it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        openingDialog = CommonDialogs.simpleDialogBuilder(WelcomeActivity.this).setTitle("提示").setMessage("您的手机系统版本过低，请在Android4.0或以上版本使用！")
                                .setPositiveButton("退出程序", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }

                                }).show();
                        openingDialog.setCanceledOnTouchOutside(false);
                        openingDialog.setCancelable(false);
                    } else {
                        checkGPS();
                    }
                }
            });

            // Previous session data is cleared before loginCheck, so a stored account and location
            // from the last run are not used while the new login is in flight.
            LocationUtil.addAppStartLog(Skeleton.app());
            //清除上次登录的缓存
            AccountCache.getInstance().resetAccount();
            AccountUtil.clearUserInfoFromLocal(this);
            LocationUtil.clearLocationCache(Skeleton.app());
            // loginCheck may call gotoMainActivity at once, but that returns early because
            // databaseOk only becomes true in repairDatabase's onPostExecute.
            loginCheck();
            updateLocation();
            repairDatabase();
            // setAnimation only attaches the animation; it runs when the view is next drawn, after
            // onCreate returns.
            welcome_bg.setAnimation(aa);

            ConfigPrefs.getInstance().setShowGame(false);
            ConfigUtils.updateConfig();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so gotoMainActivity reads the sub-intent from the latest launch
        // rather than the first.
        setIntent(intent);
    }

    private static final int REQUEST_GPS = 1;

    private void checkGPS() {
        // If GPS is off, a non-cancelable dialog offers the location settings or a refusal. Either
        // answer ends with gpsChecked set: the refusal does so directly, the settings route
        // through onActivityResult.
        if (!AppContext.isGpsProviderEnabled(WelcomeActivity.this)) {
            openingDialog = CommonDialogs.simpleDialogBuilder(this).setTitle("开启GPS").setMessage("开启GPS，周边优惠将能精确展现附近的优惠信息。\n使用GPS不消耗流量")
                    .setPositiveButton("幸福地开启", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(Intents.locationSourceSettings(WelcomeActivity.this), REQUEST_GPS);
                        }

                    }).setNegativeButton("残忍地拒绝", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gpsChecked = true;
                            gotoMainActivity();
                        }
                    }).show();
            openingDialog.setCanceledOnTouchOutside(false);
            openingDialog.setCancelable(false);
        } else {
            gpsChecked = true;
            gotoMainActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GPS:
                // Any result from the settings screen counts as answered, whatever resultCode is;
                // GPS is not checked again.
                gpsChecked = true;
                gotoMainActivity();
                break;
        }
    }

    public void loginCheck() {
        // Without stored auto-login credentials, login is treated as finished immediately.
        if (isAutoLogin()) {
            login();
        } else {
            loginFinished = true;
            gotoMainActivity();
        }
    }

    /**
     * True only if auto-login is enabled and the stored phone, user name and password are all
     * non-empty.
     */
    private boolean isAutoLogin() {
        boolean result = false;
        LoginPrefs lPref = LoginPrefs.getInstance();
        if (lPref.isAutoLogin()) {
            if (!TextUtils.isEmpty(lPref.getPhone())) {
                String userName = lPref.getUser();
                String userPwd = lPref.getPassword();
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
                    result = true;
                }
            }
        }
        return result;
    }

    private void login() {
        // Only onFinish sets loginFinished, so the splash advances when the request ends.
        // onSuccess just stores the account, and onFailure does nothing.
        Skeleton.component().appNavigator().requestLogin(new AppNavigator.LoginCallBack() {
            @Override
            public void onSuccess(Object user) {
                loginSuccess((Account) user);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onFinish() {
                loginFinished = true;
                gotoMainActivity();
            }

        });
    }

    /**
     * Persists the logged-in account and copies session cookies to the WebView. It then updates
     * the per-account login count and the shop flag, both keyed by user.getAccount().
     */
    private void loginSuccess(Account user) {
        AccountUtil.saveUserInfoToLocal(WelcomeActivity.this, user);
        saveCookies();
        LoginPrefs.getInstance().incLoginCount(user.getAccount());
        ShopLoginPrefs.getInstance().updateHasShop(user.getAccount());
    }

    /**
     * Copies every cookie from the shared Apache HTTP client into the WebView CookieManager under
     * BASE_URL with Path=/, syncing after each one. Any failure, such as the client not being a
     * DefaultHttpClient, is logged at debug level and swallowed. Example: a cookie sid=abc is
     * written as "sid=abc; Path=/; ".
     */
    protected void saveCookies() {
        try {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            DefaultHttpClient client = (DefaultHttpClient) Skeleton.component().asyncHttpClient().getHttpClient();
            CookieStore cookieStore = client.getCookieStore();
            List<Cookie> cookies = cookieStore.getCookies();
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    String cookieString = cookie.getName() + "=" + cookie.getValue() + "; Path=/; ";
                    cookieManager.setCookie(UrlCommand.getInstance().BASE_URL, cookieString);
                    CookieSyncManager.getInstance().sync();
                }
            }
        } catch (Exception ex) {
            Timber.d(ex, "Fail to save cookies");
        }
    }

    public void updateLocation() {
        // Starts a single location request with no callback; its result is not awaited before
        // navigating.
        Skeleton.component().location().requestOnce(null);
    }

    private void repairDatabase() {
        // InitDBHelper.init runs off the main thread; onPostExecute runs back on the main thread,
        // where the flag is set and gotoMainActivity is called.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                new InitDBHelper().init();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                databaseOk = true;
                gotoMainActivity();
            }

        }.execute();
    }

    /**
     * Called from the login, animation, GPS and database callbacks. It does nothing until the
     * database is ready, login is done, the animation has ended and the GPS check is answered.
     */
    public void gotoMainActivity() {
        if (!databaseOk) return;
        // Stops a second start of the home screen, since a later callback can arrive after
        // finish() has already been called.
        if (isFinishing()) return;
        if (loginFinished && animFinished && gpsChecked) {
            // finish() only schedules closing, so the startActivity calls below still run from
            // this activity.
            finish();
            Bundle subIntentBundle = getIntent().getBundleExtra(EXTRA_SUB_INTENT);
            if (subIntentBundle != null) {
                AppNavigator.SubIntent subIntent = AppNavigator.SubIntent.from(subIntentBundle);
                // A sub-intent the navigator can handle is wrapped into the HomeActivity intent;
                // otherwise the plain home screen opens. In every case HomeActivity is reached
                // through IntroActivity.
                if (Skeleton.component().appNavigator().canNavTo(subIntent)) {
                    startActivity(IntroActivity.actionView(this, HomeActivity.actionView(this, subIntent.intent)));
                } else {
                    startActivity(IntroActivity.actionView(this, HomeActivity.actionView(this)));
                }
            } else {
                startActivity(IntroActivity.actionView(this, HomeActivity.actionView(this)));
            }
        }
    }

}

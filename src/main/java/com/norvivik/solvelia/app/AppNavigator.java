/*
 * Routes the app's navigation requests: opening the home screen or user center, opening the other
 * module's main screen, launching targets taken from notifications, and showing phone or
 * prefs-backed helpers. The notification path runs through openUiFromNotification, which picks a
 * starter context, and getOpenIntent, which decides between the real target and the welcome flow.
 * It then starts the chosen intent. The one piece of shared state is currentAccount, which is
 * written by onAccountChanged and read by canNavTo. requestLogin posts the stored credentials and
 * caches the returned account before notifying the callback.
 */
package com.norvivik.solvelia.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import com.norvivik.solvelia.app.activities.WelcomeActivity;
import com.norvivik.solvelia.app.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.activities.customview.SelectPhonePopupWindow;
import com.norvivik.solvelia.app.data.prefs.AppPrefs;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.body.app.ui.MainActivity;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.Passwords;
import com.norvivik.solvelia.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.account.AccountObserver;
import com.norvivik.solvelia.skeleton.app.ActivityRegistry;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

import timber.log.Timber;

public class AppNavigator implements com.norvivik.solvelia.skeleton.app.AppNavigator, AccountObserver {

    /**
     * Fallback starter for notification intents, and the source of the package manager and task
     * list.
     */
    private final Application app;
    /**
     * Matched against each running task's base activity to tell whether a task rooted at the home
     * screen exists.
     */
    private final ComponentName homeComponent;
    /**
     * Stays null until onAccountChanged reports an account; canNavTo compares it with the account
     * a notification was meant for.
     */
    private String currentAccount;

    public AppNavigator(Application app) {
        this.app = app;
        homeComponent = new ComponentName(app, HomeActivity.class);
    }

    public void goHome(Activity activity) {
        Intent intent = HomeActivity.actionView(activity);
        activity.startActivity(intent);
        // Called right after startActivity so the slide-right animation applies to this launch.
        activity.overridePendingTransition(R.anim.app__push_right_in, R.anim.app__push_right_out);
    }

    @Override
    public void goBodyGuardHome(Activity activity) {
        Intent intent = MainActivity.actionView(activity);
        activity.startActivity(intent);
    }

    /**
     * The score argument is not used; this only delegates to the one-argument goHome.
     */
    @Override
    public void goHome(Activity activity, int giveScore) {
        goHome(activity);
    }

    public void goUserCenter(Activity activity) {
        Intent intent = HomeActivity.actionUserCenter(activity);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.app__push_right_in, R.anim.app__push_right_out);
    }

    /**
     * Wraps the given intent into a HomeActivity launch intent instead of starting it directly.
     */
    public void openFromHome(Activity activity, Intent intent) {
        activity.startActivity(HomeActivity.actionView(activity, intent));
    }

    public void openUiFromNotification(SubIntent subIntent) {
        if (subIntent == null) {
            Timber.d("open default ui from notification");
            openDefaultUi();
        } else {
            Context starter = app;
            boolean uiVisible = ActivityRegistry.isUiVisible();
            List<Activity> activities = ActivityRegistry.getActivities(Activity.class);
            // The last registered activity is used as the starter only while the UI is visible.
            // Otherwise the Application context is used, and getOpenIntent then adds the new-task
            // flags it needs.
            if (!activities.isEmpty() && uiVisible) {
                starter = activities.get(activities.size() - 1);
            }
            Intent openIntent = getOpenIntent(starter, subIntent);
            Timber.d("open intent: %s, by %s", openIntent, starter);
            try {
                starter.startActivity(openIntent);
            } catch (Exception e){ //TODO 找出异常原因并处理
                Timber.d(e, "Fail to open ui from notification by %s, intent: %s", starter, openIntent);
            }
        }
    }

    /**
     * True when the target needs no login, or when the logged-in account equals the target's
     * account. For example, loginNeed true, accountId "a" and currentAccount null gives false, so
     * the welcome flow is used.
     */
    public boolean canNavTo(@NonNull SubIntent subIntent) {
        return !subIntent.loginNeed || (currentAccount != null && currentAccount.equals(subIntent.accountId));
    }

    public void quitFromHome() {
        // The quit intent is sent only when some task has HomeActivity as its base. It is started
        // from the application context, which is why FLAG_ACTIVITY_NEW_TASK is required.
        if (existsHomePageInTasks()) {
            Intent intent = HomeActivity.actionQuit(Skeleton.app());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            Skeleton.app().startActivity(intent);
        }
    }

    @Override
    public void phoneCall(Activity activity,List<String> phones,View view) {
        // A non-empty list shows the chooser popup anchored bottom-center in the view's window; a
        // null or empty list only shows a toast.
        if (phones != null && !phones.isEmpty()) {
            SelectPhonePopupWindow menuWindow = new SelectPhonePopupWindow(
                    activity,phones);
            menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0);
        } else {
            CustomToast.showToast(activity,"没有联系电话");
        }
    }

    @Override
    public String getShareUrlType(String key) {
        return AppPrefs.getInstance().getInitDataValue(key);
    }

    @Override
    public String getPayConfigDateValue(String payKey) {
        return AppPrefs.getInstance().getAppConfig(payKey);
    }


    /**
     * Starts the package's launcher intent from the application context.
     */
    private void openDefaultUi() {
        PackageManager pm = app.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        app.startActivity(intent);
    }

    /**
     * Goes through the welcome flow when no home page is around or the target
     * cannot be reached by the current account; otherwise opens the target itself.
     */
    private Intent getOpenIntent(Context starter, SubIntent subIntent) {
        Intent openIntent;
        if (ActivityRegistry.getActivities(HomeActivity.class).isEmpty() && !existsHomePageInTasks()) {
            openIntent = WelcomeActivity.actionFromNotification(app, subIntent);
        } else if (canNavTo(subIntent)) {
            openIntent = subIntent.intent;
        } else {
            Timber.d("Cannot nav to it, accountId: %s, current: %s", subIntent.accountId, currentAccount);
            openIntent = WelcomeActivity.actionFromNotification(app, subIntent);
        }
        // An Application context cannot start an activity without FLAG_ACTIVITY_NEW_TASK; an
        // Activity starter keeps the intent's flags as they are.
        if (!(starter instanceof Activity)) {
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return openIntent;
    }

    /**
     * Scans the tasks from AppContext.myTasks and returns true on the first task whose base
     * activity is HomeActivity. An empty list gives false.
     */
    private boolean existsHomePageInTasks() {
        List<ActivityManager.RunningTaskInfo> tasks = AppContext.myTasks(app);
        if (!tasks.isEmpty()) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (homeComponent.equals(task.baseActivity)) return true;
            }
        }
        return false;
    }

    @Override
    public void onAccountChanged(@Nullable String account, @Nullable String token, @NonNull FireType fireType) {
        // Only the account is kept; the token and fire type are ignored.
        currentAccount = account;
    }


    @Override
    public void requestLogin(final LoginCallBack call) {

        String userName = LoginPrefs.getInstance().getUser();
        String userPwd = LoginPrefs.getInstance().getPassword();

        AsyncHttpClient httpClient = Skeleton.component().asyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("account", userName);
        // The stored password goes through Passwords.password before it is sent.
        params.put("pwd", Passwords.password(userPwd));

        httpClient.post(UrlCommand.getInstance().POST_LOGIN, params, new ResultDataResponseHandler<Account>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  ResultData<Account> errorResponse) {
            }

            // Returns the same type whether or not onFailure is set, so success and error bodies
            // both parse as ResultData<Account>.
            @Override
            protected TypeToken<ResultData<Account>> responseTypeToken(boolean onFailure) {
                return new TypeToken<ResultData<Account>>() {
                };
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, ResultData<Account> response) {
                Timber.d(">>>>>>>>>>>>>>>>>>>  login is :"+ rawJsonResponse );
                // The account is cached, and the callback's onSuccess runs, only when the result
                // is OK and carries data.
                if (response.resultOk() && response.data != null) {
                    Account account = response.data;
                    AccountCache.getInstance().loginAccount(account);

                    if(call != null){
                        call.onSuccess(account);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs after every request, successful or not, so callers can end a waiting state
                // here.
                if(call != null) call.onFinish();
            }
        });
    }

}

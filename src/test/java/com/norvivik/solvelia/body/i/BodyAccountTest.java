package com.norvivik.solvelia.body.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.norvivik.solvelia.body.i.data.prefs.AlarmSettingPrefs;
import com.norvivik.solvelia.body.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.common.data.api.ApiRequestInterceptor;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.account.AccountObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The bodyguard account that MainActivity and the user centre rest on: a login parsed from the
 * server's answer is cached, counted per user (the safety prompt comes every fifth login) and
 * announced; and the alarm settings the home screen starts from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BodyAccountTest {

    @After
    public void clearSkeleton() {
        Skeleton.initialize(null);
    }

    @Test
    public void loginIsCachedCountedAndAnnouncedUntilLogout() {
        final List<String> notices = new ArrayList<>();
        final Application app = RuntimeEnvironment.getApplication();
        final ApiRequestInterceptor interceptor = new ApiRequestInterceptor("1.0", "test", "device");
        final AccountObserver observer = (id, token, type) -> notices.add(type + " " + id + " " + token);
        Skeleton.initialize(Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Skeleton.Component.class, Skeleton.Receiver.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "app": return app;
                        case "apiRequestInterceptor": return interceptor;
                        case "asyncHttpClient": case "longTimeoutAsyncHttpClient": return new AsyncHttpClient();
                        case "asyncAndroidHttpClient": return new com.asyn.android.http.AsyncHttpClient();
                        case "accountObservers": return Collections.singleton(observer);
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                }));
        Account account = new Gson().fromJson("{\"token\":\"tk\",\"safetyDegree\":60,\"surplusTime\":30,"
                + "\"user\":{\"dyId\":\"9001\",\"id\":7,\"phone\":\"13800000002\"}}", Account.class);
        int logins = LoginPrefs.getInstance().getLoginCount("9001");

        AccountCache.getInstance().loginAccount(account);
        assertTrue(AccountCache.getInstance().isAccountLogin());
        assertEquals("13800000002", AccountCache.getInstance().getAccount().getUser().getPhone());
        assertEquals(logins + 1, LoginPrefs.getInstance().getLoginCount("9001"));

        AccountCache.getInstance().logoutAccount();
        assertFalse(AccountCache.getInstance().isAccountLogin());
        assertEquals(Arrays.asList("ACCOUNT_LOGIN 9001 tk", "ACCOUNT_LOGOUT null null"), notices);
    }

    @Test
    public void alarmSettingsStartAtFiveMinutesAndAChoiceIsReadBackElsewhere() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmSettingPrefs settings = new AlarmSettingPrefs(app);
        assertEquals(5, settings.getRecordingTime());
        assertFalse(settings.getIsFlashLight());

        settings.saveRecordingTime(20);
        settings.saveIsFlashLight(true);
        AlarmSettingPrefs home = new AlarmSettingPrefs(app);
        assertEquals(20, home.getRecordingTime());
        assertTrue(home.getIsFlashLight());
    }
}

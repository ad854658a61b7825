package com.norvivik.solvelia.ext.jpush;

import static com.norvivik.solvelia.app.AppTestSupport.app;
import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.activities.WelcomeActivity;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.guide.ui.message.MessageActivity;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.ActivityRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push route, as the push service calls the app: JPushReceiver, JPushController, the push
 * observers, and the screen that an opened notification leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** A notification as the push service broadcasts it to the app's receiver. */
    private static void push(String action, int id, String extra) {
        app().sendBroadcast(new Intent(action).addCategory(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m" + id)
                .putExtra(JPushInterface.EXTRA_ALERT, "新消息")
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
    }

    @Test
    public void openedNotificationOpensTheMessageCentreOfTheSignedInAccount() {
        HomeActivity home = startHome();
        signIn(home, "880001", "123456");
        String id = AccountCache.getInstance().getAccount().getAccount();
        // the push alias follows the account
        idleUntil(() -> id.equals(((JPushController)
                Skeleton.component().push()).getAccountIdInAlias()), 5000);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 31, "{\"id\":5,\"type\":4}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 31, "{\"id\":5,\"type\":4}");
        assertTrue(next(MessageActivity.class, 5000) != null);
    }

    @Test
    public void openedNotificationStartsTheAppThroughTheSplashWhenItIsNotRunning() {
        // a fresh process: no activity of the app is alive
        for (Activity a : ActivityRegistry.getActivities(Activity.class)) {
            ActivityRegistry.unregisterActivity(a);
        }
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 32, "{\"id\":6,\"type\":4}");
        WelcomeActivity welcome = next(WelcomeActivity.class, 30000);
        assertTrue(welcome.getIntent().hasExtra("app:sub_intent"));
        next(com.norvivik.solvelia.app.activities.IntroActivity.class, 20000);
    }
}

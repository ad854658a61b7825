package com.norvivik.solvelia.ext.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.norvivik.solvelia.ext.TestComponent;
import com.norvivik.solvelia.skeleton.account.AccountObserver;
import com.norvivik.solvelia.skeleton.push.PushObserver;
import com.norvivik.solvelia.skeleton.push.PushPayload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The push alias that follows the signed-in account, and the dispatch of received and opened
 * notifications (JPushReceiver) to every push observer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JPushControllerTest {

    private final List<String> seen = new ArrayList<>();
    private JPushController controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Set<PushObserver> observers = new LinkedHashSet<>();
        observers.add(observer("a", true));
        observers.add(observer("b", false));
        Map<String, Object> values = new HashMap<>();
        values.put("app", app);
        values.put("pushObservers", observers);
        TestComponent.install(values);
        controller = new JPushController(app);
        values.put("jPushController", controller);
    }

    @Test
    public void aliasFollowsTheAccount() {
        controller.onAccountChanged("42", "t", AccountObserver.FireType.ACCOUNT_RESET);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", controller.getAccountIdInAlias());
        assertEquals(prefix() + "42", controller.getAliasInResult());

        controller.onAccountChanged(null, null, AccountObserver.FireType.ACCOUNT_RESET);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.getAccountIdInAlias());
    }

    @Test
    public void aliasTimeoutIsRetriedWithThePendingAlias() {
        controller.onAccountChanged("7", "t", AccountObserver.FireType.ACCOUNT_LOAD);
        controller.removeMessages(1); // the first attempt is lost
        controller.gotResult(6002, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(prefix() + "7", controller.getAliasInResult());
        assertEquals("7", controller.getAccountIdInAlias());
    }

    @Test
    public void notificationsReachEveryObserverWhenTheirExtraParses() {
        JPushReceiver receiver = new JPushReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                3, "{\"id\":5,\"type\":2}"));
        receiver.onReceive(RuntimeEnvironment.getApplication(), push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                3, "{\"id\":5,\"type\":2}"));
        receiver.onReceive(RuntimeEnvironment.getApplication(), push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                4, "{\"id\":5}"));
        assertEquals("[a received 3 m 5/2, b received 3 m 5/2, a opened 3 m 5/2, b opened 3 m 5/2]",
                seen.toString());
    }

    private String prefix() {
        return RuntimeEnvironment.getApplication().getString(R.string.jpush__config_alias_prefix);
    }

    private static Intent push(String action, int id, String extra) {
        return new Intent(action)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m")
                .putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    private PushObserver observer(final String name, final boolean handles) {
        return new PushObserver() {
            @Override
            public boolean onNotificationReceived(int id, String title, String content, PushPayload push) {
                seen.add(name + " received " + id + " " + content + " " + push.id() + "/" + push.type());
                return handles;
            }

            @Override
            public boolean onNotificationOpened(int id, String title, String content, PushPayload push) {
                seen.add(name + " opened " + id + " " + content + " " + push.id() + "/" + push.type());
                return handles;
            }
        };
    }
}

package com.norvivik.solvelia.shop.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvivik.solvelia.shop.ShopTestComponent;
import com.norvivik.solvelia.shop.activity.Login;
import com.norvivik.solvelia.shop.data.prefs.ShopNotificationPrefs;
import com.norvivik.solvelia.skeleton.push.PushPayload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Unread counts per account: an order push counts as an order and a message, other shop pushes as
 * messages, other pushes not at all; opening the message centre clears the signed-in account's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopNotificationCountTest {

    private final PushNotificationObserver observer = new PushNotificationObserver();
    private ShopNotificationPrefs prefs;
    private final String account = "acc-" + System.nanoTime();

    @Before
    public void setUp() {
        ShopTestComponent.install(Collections.<String, Object>singletonMap("app", RuntimeEnvironment.getApplication()));
        prefs = ShopNotificationPrefs.getInstance();
    }

    private static PushPayload push(final int type) {
        return new PushPayload() {
            @Override public int id() {
                return 1;
            }

            @Override public int type() {
                return type;
            }
        };
    }

    @Test
    public void shopPushesAreCountedForTheirAccount() {
        assertTrue(observer.onNotificationReceived(1, account, "m1", push(PushNotificationObserver.EVENT_TYPE_RECEIVE_CUSTOMER_ORDER)));
        assertTrue(observer.onNotificationReceived(2, account, "m2", push(PushNotificationObserver.EVENT_TYPE_GOODS_AD_EXPIRE)));
        assertFalse(observer.onNotificationReceived(3, account, "m3", push(4)));
        assertEquals(1, prefs.getUnreadOrdersCount(account));
        assertEquals(2, prefs.getUnreadMessagesCount(account));
        assertEquals(0, prefs.getUnreadMessagesCount("another-" + account));

        prefs.resetUnreadOrdersCount(account);
        assertEquals(0, prefs.getUnreadOrdersCount(account));
        assertEquals(2, prefs.getUnreadMessagesCount(account));
    }

    @Test
    public void clearingMessagesTakesTheSignedInAccount() {
        observer.onNotificationReceived(1, account, "m1", push(PushNotificationObserver.EVENT_TYPE_APPEAL_FAILURE));
        Login.dyID = null;
        prefs.resetUnreadMessagesCount();
        assertEquals(1, prefs.getUnreadMessagesCount(account));
        Login.dyID = account;
        prefs.resetUnreadMessagesCount();
        assertEquals(0, prefs.getUnreadMessagesCount(account));
    }
}

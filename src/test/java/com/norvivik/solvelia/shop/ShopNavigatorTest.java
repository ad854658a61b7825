package com.norvivik.solvelia.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.norvivik.solvelia.shop.activity.AppealEditActivity;
import com.norvivik.solvelia.shop.activity.AppealingActivity;
import com.norvivik.solvelia.shop.activity.Login;
import com.norvivik.solvelia.shop.activity.OwnActivity;
import com.norvivik.solvelia.shop.activity.ShopDepartmentSelectActivity;
import com.norvivik.solvelia.shop.activity.shop.ImproveShopInfoActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.skeleton.account.UserCenterNavigator;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop entry: the server's shop and complaint state decides which screen opens, and the
 * has-shop answer is kept in ShopPrefs for the other parts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopNavigatorTest {

    private final List<String> urls = new ArrayList<>();
    private String answer;
    private Activity activity;
    private final ShopNavigator navigator = new ShopNavigator();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AsyncHttpClient server = new AsyncHttpClient() {
            @Override public RequestHandle get(String url, ResponseHandlerInterface handler) {
                urls.add(url);
                handler.setUseSynchronousMode(true);
                handler.sendStartMessage();
                handler.sendSuccessMessage(200, new Header[0], answer.getBytes(StandardCharsets.UTF_8));
                handler.sendFinishMessage();
                return null;
            }
        };
        Map<String, Object> component = new HashMap<>();
        component.put("app", app);
        component.put("asyncHttpClient", server);
        component.put("userCenterNavigator", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UserCenterNavigator.class},
                (proxy, method, args) -> "hasPhone".equals(method.getName()) ? Boolean.TRUE : null));
        ShopTestComponent.install(component);
        UrlCommand.setUrl("http://shop.test");
        Login.onAccountChanged("acc-" + System.nanoTime(), "token");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String state(String complainStatus, boolean hasComplain, boolean hasShop) {
        return "{\"result\":0,\"message\":\"\",\"data\":{\"complainStatus\":\"" + complainStatus
                + "\",\"hasComplain\":" + hasComplain + ",\"shopId\":12,\"hasShop\":" + hasShop + "}}";
    }

    private Intent opened() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void myShopOpensTheScreenThatTheServerStateCallsFor() {
        answer = state("complaining", true, false);
        navigator.goToMyShopCheckComplain(activity);
        assertEquals("http://shop.test/shopWs/account/" + Login.dyID + "/shopAndComplainStatus", urls.get(0));
        assertEquals(AppealingActivity.class.getName(), opened().getComponent().getClassName());

        answer = state("noComplain", false, false);
        navigator.goToMyShopCheckComplain(activity);
        assertEquals(ShopDepartmentSelectActivity.class.getName(), opened().getComponent().getClassName());
        assertEquals("", ShopPrefs.getInstance().getShopId());

        answer = state("noComplain", false, true);
        ShopPrefs.getInstance().setShopInfoCompleted(false);
        navigator.goToMyShopCheckComplain(activity);
        assertEquals(ImproveShopInfoActivity.class.getName(), opened().getComponent().getClassName());
        assertEquals("12", ShopPrefs.getInstance().getShopId());
        assertTrue(ShopPrefs.getInstance().hasOwnShop());

        ShopPrefs.getInstance().setShopInfoCompleted(true);
        navigator.goToMyShopCheckComplain(activity);
        assertEquals(OwnActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void aFailedStateAnswerKeepsTheShopAndOpensNothing() {
        ShopPrefs.getInstance().setOwnShop(true, "12");
        answer = "{\"result\":2,\"message\":\"\"}";
        navigator.goToMyShopCheckComplain(activity);
        assertNull(opened());
        assertTrue(ShopPrefs.getInstance().hasOwnShop());
        assertEquals("12", ShopPrefs.getInstance().getShopId());
    }

    @Test
    public void aComplaintAboutAnotherShopIsRefusedToAShopOwner() {
        answer = state("noComplain", false, false);
        navigator.complain(activity, "77");
        ShadowActivity.IntentForResult appeal = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppealEditActivity.class.getName(), appeal.intent.getComponent().getClassName());
        assertEquals(111, appeal.requestCode);
        shadowOf(activity).clearNextStartedActivities();

        answer = state("noComplain", false, true);
        navigator.complain(activity, "77");
        assertNull(opened());
    }

    @Test
    public void theHasShopAnswerIsKeptForTheAccount() {
        answer = "{\"result\":0,\"message\":\"\",\"data\":{\"hasShop\":true,\"shopBusinessType\":\"product\","
                + "\"recommendInfo\":{\"recommendId\":\" \",\"isImproveShop\":true}}}";
        final boolean[] told = new boolean[1];
        navigator.requestHasShop(Login.dyID, new com.norvivik.solvelia.skeleton.shop.ShopNavigator.RequestCallback() {
            @Override public void onStart() {
            }

            @Override public void onSuccess(boolean hasShop, String recommendId, boolean completed) {
                told[0] = hasShop && completed;
            }

            @Override public void onFailure(String message) {
            }

            @Override public void onFinish() {
            }
        });
        assertTrue(told[0]);
        assertTrue(navigator.hasShop());
        assertTrue(ShopPrefs.getInstance().shopIsProductCategory());
        assertTrue(ShopPrefs.getInstance().getShopInfoCompleted());
        assertFalse(ShopPrefs.getInstance().hasRecommended());
    }
}

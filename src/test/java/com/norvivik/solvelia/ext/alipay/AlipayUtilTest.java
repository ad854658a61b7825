package com.norvivik.solvelia.ext.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.norvivik.solvelia.ext.alipay.util.AlipayUtil;
import com.norvivik.solvelia.ext.alipay.util.SignUtils;
import com.norvivik.solvelia.skeleton.pay.PayFacade;
import com.norvivik.solvelia.skeleton.pay.PayLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The signed order string that AlipayUtil hands to Alipay, and how Alipay's answer reaches the
 * caller: paid (only a test can make the stand-in say so) or not paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlipayUtilTest {

    private static final String ORDER = "partner=\"p1\"&seller_id=\"s1\"&out_trade_no=\"o1\"&subject=\"券\""
            + "&body=\"desc\"&total_fee=\"0.01\"&notify_url=\"http://n.example/notify\""
            + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
            + "&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"";

    /** Alipay answering "paid" and keeping the order it was given: test code only. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        static String order;

        @Implementation
        protected String pay(String orderInfo) {
            order = orderInfo;
            return "resultStatus={9000};memo={};result={success=\"true\"}";
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidOrderIsSignedWithTheMerchantKey() throws Exception {
        Result result = pay();
        assertEquals(ORDER + "&sign=\"" + SignUtils.signMd5(ORDER, "k1") + "\"&sign_type=\"MD5\"",
                PaidPayTask.order);
        assertEquals("o1", result.log.getOutTradeNo());
        assertEquals(0.01, result.log.getTotalFee(), 1e-9);
        assertEquals("p1", result.log.getPartner());
    }

    @Test
    public void unpaidOrderReportsAlipaysMemo() throws Exception {
        Result result = pay();
        assertTrue(result.failure != null && !result.failure.isEmpty());
        assertNull(result.log);
    }

    private static class Result {
        PayLog log;
        String failure;
    }

    private static Result pay() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Result result = new Result();
        final CountDownLatch done = new CountDownLatch(1);
        new AlipayUtil(activity).pay("券", "desc", "0.01", "o1", "1.0", "http://n.example/notify",
                "p1", "s1", "k1", "MD5", new PayFacade.OnPayCallBack() {
                    @Override
                    public void onSuccess(PayLog log) {
                        result.log = log;
                        done.countDown();
                    }

                    @Override
                    public void onWaiting() {
                        done.countDown();
                    }

                    @Override
                    public void onFailure(String message) {
                        result.failure = message;
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }
}

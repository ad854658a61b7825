package com.norvivik.solvelia.body.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvivik.solvelia.body.i.activities.PaySelectActivity;
import com.norvivik.solvelia.body.i.activities.adapter.BillInfoAdapter;
import com.norvivik.solvelia.body.i.model.BillInfo;
import com.norvivik.solvelia.common.util.DateFormats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

/**
 * Bills as the order list returns them: each row shows its state, and only an unpaid order younger
 * than 48 hours opens the payment choice; an older one gets the expiry notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillInfoAdapterTest {

    @Test
    public void billsShowTheirStateAndOnlyRecentUnpaidOnesOpenThePayment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String recent = DateFormats.api().toDatetime(new Date());
        String stale = DateFormats.api().toDatetime(new Date(System.currentTimeMillis() - 49L * 3600 * 1000));
        List<BillInfo> bills = new Gson().fromJson("["
                + "{\"dyId\":\"9001\",\"payStateOrder\":0,\"guardOrderId\":3,\"timeLength\":60,\"totalAmount\":6.0,\"orderDateString\":\"" + recent + "\"},"
                + "{\"dyId\":\"9001\",\"payStateOrder\":0,\"guardOrderId\":2,\"timeLength\":60,\"totalAmount\":6.0,\"orderDateString\":\"" + stale + "\"},"
                + "{\"dyId\":\"9001\",\"payStateOrder\":1,\"guardOrderId\":1,\"timeLength\":30,\"totalAmount\":3.0,\"orderDateString\":\"" + stale + "\"}]",
                new TypeToken<List<BillInfo>>() {
                }.getType());
        BillInfoAdapter adapter = new BillInfoAdapter(activity, bills, null);
        FrameLayout parent = new FrameLayout(activity);

        View unpaid = adapter.getView(0, null, parent);
        assertEquals("未支付", text(unpaid, R.id.btn_bill_info_status));
        assertEquals("充值时长:  60分钟", text(unpaid, R.id.tv_bill_info_total_time));
        unpaid.findViewById(R.id.btn_bill_info_goto_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaySelectActivity.class.getName(), pay.getComponent().getClassName());

        SystemClock.sleep(1000);
        adapter.getView(1, null, parent).findViewById(R.id.btn_bill_info_goto_pay).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        View paid = adapter.getView(2, null, parent);
        assertEquals("已支付", text(paid, R.id.btn_bill_info_status));
        assertEquals(View.GONE, paid.findViewById(R.id.btn_bill_info_goto_pay).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

package com.welbefen.game.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.norvivik.solvelia.game.activity.GameDetailsActivity;
import com.welbefen.ajb_game_sdk_lib.data.DataServices;
import com.welbefen.game.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The points check before a payment: price x 1000 points must not exceed the usable points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayMentActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private PayMentActivity open(float price, int points) {
        Intent intent = new Intent(app, PayMentActivity.class)
                .putExtra("productName", "下载付费")
                .putExtra("productPrice", price)
                .putExtra("gameCurrency", points)
                .putExtra("pid", 3)
                .putExtra("gid", 9)
                .putExtra("activity_class", GameDetailsActivity.class);
        return Robolectric.buildActivity(PayMentActivity.class, intent).setup().get();
    }

    @Test
    public void tooFewPointsRefuseThePaymentOnTheScreen() {
        PayMentActivity activity = open(2.5f, 2000);
        assertEquals("可用赠点：2000点",
                ((TextView) activity.findViewById(R.id.tv_total_dian)).getText().toString());

        activity.findViewById(R.id.ib_enter_payment).performClick();

        assertEquals("当前可以用赠点已不足支付购买当前道具", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pointsThatJustCoverThePriceGoOnAndWithoutAnAccountEndWithMinus10() {
        DataServices.putDyId(app, "");
        PayMentActivity activity = open(2.0f, 2000);

        activity.findViewById(R.id.ib_enter_payment).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(-10, shadowOf(activity).getResultCode());
        assertEquals(9, shadowOf(activity).getResultIntent().getIntExtra("gid", -1));
    }
}

package com.norvivik.solvelia.shop.jobs;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.shop.jobs.ShopEntry.next;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.bpb.model.OrderStatus;
import com.norvivik.solvelia.bpb.ui.order.ConfirmReceiptActivity;
import com.norvivik.solvelia.bpb.ui.order.OrderListActivity;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.OwnActivity;
import com.norvivik.solvelia.shop.activity.direct.DirectSellingPreviewActivity;
import com.norvivik.solvelia.shop.activity.direct.ReleaseDirectSellingActivity;
import com.norvivik.solvelia.shop.activity.discount.DiscountListActivity;
import com.norvivik.solvelia.shop.activity.discount.DiscountPreviewActivity;
import com.norvivik.solvelia.shop.activity.discount.QuickReleaseDiscountActivity;
import com.norvivik.solvelia.skeleton.Skeleton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The merchant side's direct-selling release, shop info pickers and discount re-save, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobs3Test {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** ShopModel and AppPrefs keep the app they were first used in; each test here starts a new app. */
    @Before
    public void newShopModel() throws Exception {
        java.lang.reflect.Field singleton = com.norvivik.solvelia.shop.ShopModel.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        java.lang.reflect.Field prefs = com.norvivik.solvelia.app.data.prefs.AppPrefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @Test
    public void aReceivedRetailProductIsReleasedAsADirectSellingDiscount() {
        ShopEntry.myShop("880003");
        OwnActivity own = next(OwnActivity.class, 20000);
        ShopEntry.shows(own, "鲜果时光水果店");
        Skeleton.component().bpbNavigator().goToOrderList(own);
        OrderListActivity orders = next(OrderListActivity.class, 20000);
        orders.findViewById(com.norvivik.solvelia.bpb.R.id.app_toolbar_title).performClick();
        ListView statuses = shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(com.norvivik.solvelia.bpb.R.id.screen_lv);
        statuses.performItemClick(null, OrderStatus.BEFORE_RECEIVED.ordinal(), OrderStatus.BEFORE_RECEIVED.ordinal());
        ShopEntry.shows(orders, "确认收货");
        ShopEntry.tap(orders, "确认收货");
        ConfirmReceiptActivity confirm = next(ConfirmReceiptActivity.class, 20000);
        ShopEntry.shows(confirm, "牛油火锅底料");
        confirm.findViewById(com.norvivik.solvelia.bpb.R.id.confirm_receipt_button).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(OrderListActivity.class, 20000);
        ReleaseDirectSellingActivity release = next(ReleaseDirectSellingActivity.class, 20000);
        ShopEntry.shows(release, "32.0");
        ShopEntry.type(release.findViewById(R.id.discount_price_edit), "28");
        CheckBox agree = (CheckBox) release.findViewById(android.R.id.checkbox);
        if (!agree.isChecked()) {
            agree.performClick();
        }
        release.findViewById(R.id.discount_ads_preview).performClick();
        DirectSellingPreviewActivity preview = next(DirectSellingPreviewActivity.class, 20000);
        preview.findViewById(R.id.discount_ads_release).performClick();
        DiscountListActivity list = next(DiscountListActivity.class, 20000);
        ShopEntry.shows(list, "牛油火锅底料");
        assertTrue(AppTestSupport.server().store.where("items", "name", "牛油火锅底料").stream()
                .anyMatch(i -> i.get("directSelling").getAsBoolean() && i.get("currentPrice").getAsDouble() == 28));
    }

    @Test
    public void anOfflineDiscountIsEditedAndSavedAgain() {
        com.google.gson.JsonObject item = AppTestSupport.server().store.first("items", "id", 9);
        item.addProperty("offline", true);
        ShopEntry.myShop("880003");
        next(OwnActivity.class, 20000).findViewById(R.id.own_discounts).performClick();
        DiscountListActivity list = next(DiscountListActivity.class, 20000);
        ShopEntry.openDiscount(list, "进口车厘子500g");
        QuickReleaseDiscountActivity edit = next(QuickReleaseDiscountActivity.class, 20000);
        idleUntil(() -> edit.findViewById(R.id.discount_ads_preview).isShown(), 20000);
        ShopEntry.type(edit.findViewById(R.id.discount_describe_edit), "智利进口，当季空运");
        edit.findViewById(R.id.discount_ads_preview).performClick();
        next(DiscountPreviewActivity.class, 20000).findViewById(R.id.discount_ads_release).performClick();
        next(DiscountListActivity.class, 20000);
        assertTrue(item.get("description").getAsString().equals("智利进口，当季空运") && !item.has("offline"));
    }
}

package com.norvivik.solvelia.shop.jobs;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.shop.jobs.ShopEntry.next;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.ext.jpush.JPushController;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.AppealEditActivity;
import com.norvivik.solvelia.shop.activity.AppealFailedActivity;
import com.norvivik.solvelia.shop.activity.AppealingActivity;
import com.norvivik.solvelia.shop.activity.MessageCenterActivity;
import com.norvivik.solvelia.shop.activity.OwnActivity;
import com.norvivik.solvelia.shop.activity.SelectDepartmentDetailActivity;
import com.norvivik.solvelia.shop.activity.ShopDepartmentSelectActivity;
import com.norvivik.solvelia.shop.activity.ShopOrderActivityGroup;
import com.norvivik.solvelia.shop.activity.ShopOrderDetailActivity;
import com.norvivik.solvelia.shop.activity.shop.ImproveShopInfoActivity;
import com.norvivik.solvelia.shop.model.OrderInfo;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.shop.activity.AdStyleSelectActivity;
import com.norvivik.solvelia.shop.activity.TreeActivity;
import com.norvivik.solvelia.shop.activity.coupon.CouponActivity;
import com.norvivik.solvelia.shop.activity.coupon.CouponLimitActivity;
import com.norvivik.solvelia.shop.activity.coupon.CouponPreviewActivity;
import com.norvivik.solvelia.shop.activity.discount.DiscountListActivity;
import com.norvivik.solvelia.shop.activity.discount.DiscountPreviewActivity;
import com.norvivik.solvelia.shop.activity.discount.QuickReleaseDiscountActivity;
import com.norvivik.solvelia.shop.view.UploadImageLayout;
import android.widget.CheckBox;
import com.norvivik.solvelia.shop.activity.shop.CreateShopActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopNotificationPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import server.Store;

/** The merchant side's jobs, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void newApp() throws Exception {
        ShopEntry.newApp();
    }

    private static Store store() {
        return AppTestSupport.server().store;
    }

    @Test
    public void anOwnerOpensTheShopHomeAndReadsTheMessages() {
        ShopEntry.myShop("880003");
        OwnActivity own = next(OwnActivity.class, 20000);
        ShopEntry.shows(own, "鲜果时光水果店");
        own.findViewById(R.id.own_messages).performClick();
        MessageCenterActivity messages = next(MessageCenterActivity.class, 30000);
        ShopEntry.shows(messages, "代金券已被领取");
        idleUntil(() -> store().where("shopMessages", "account", "880003").stream()
                .allMatch(m -> m.get("read").getAsBoolean()), 20000);
    }

    @Test
    public void theDiscountListShowsTheShopsDiscounts() {
        ShopEntry.myShop("880003");
        OwnActivity own = next(OwnActivity.class, 20000);
        own.findViewById(R.id.own_discounts).performClick();
        DiscountListActivity list = next(DiscountListActivity.class, 30000);
        ShopEntry.shows(list, "发布中");
    }

    @Test
    public void aQuickDiscountIsReleasedAndListed() throws Exception {
        ShopEntry.myShop("880003");
        OwnActivity own = next(OwnActivity.class, 20000);
        own.findViewById(R.id.own_release).performClick();
        AdStyleSelectActivity style = next(AdStyleSelectActivity.class, 30000);
        ShopEntry.shows(style, "免费期间最多可发布5条");
        idleUntil(() -> { style.findViewById(R.id.salespromotion_ad_layout).performClick();
            return shadowOf(AppTestSupport.app()).peekNextStartedActivity() != null; }, 20000);
        QuickReleaseDiscountActivity edit = next(QuickReleaseDiscountActivity.class, 30000);
        ShopEntry.type(edit.findViewById(R.id.discount_goods_name_edit), "秋月梨特惠");
        edit.findViewById(R.id.discount_classify_layout).performClick();
        TreeActivity tree = next(TreeActivity.class, 30000);
        ListView lv = (ListView) tree.findViewById(R.id.lv_tree);
        idleUntil(() -> lv.getAdapter().getCount() > 0, 20000);
        lv.performItemClick(null, 0, 0);
        tree.findViewById(R.id.right_btn).performClick();
        ShopEntry.result(edit, 516, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        ShopEntry.pickImage(edit);
        idleUntil(() -> ((UploadImageLayout) edit.findViewById(R.id.upload_image_create)).getImageUrls().size() == 1, 30000);
        ShopEntry.type(edit.findViewById(R.id.discount_describe_edit), "脆甜多汁");
        ShopEntry.type(edit.findViewById(R.id.original_price_edit), "30");
        ShopEntry.type(edit.findViewById(R.id.discount_price_edit), "20");
        edit.findViewById(R.id.discount_start_time_layout).performClick();
        shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_time_confirm).performClick();
        CheckBox agree = (CheckBox) edit.findViewById(android.R.id.checkbox);
        if (!agree.isChecked()) {
            agree.performClick();
        }
        edit.findViewById(R.id.discount_ads_preview).performClick();
        DiscountPreviewActivity preview = next(DiscountPreviewActivity.class, 30000);
        preview.findViewById(R.id.discount_ads_release).performClick();
        next(DiscountListActivity.class, 20000);
        assertTrue(store().where("items", "name", "秋月梨特惠").stream().anyMatch(i -> "discount".equals(i.get("adType").getAsString())));
    }

    @Test
    public void aDiscountWithoutANameIsNotPreviewed() {
        ShopEntry.myShop("880003");
        next(OwnActivity.class, 20000).findViewById(R.id.own_release).performClick();
        AdStyleSelectActivity style = next(AdStyleSelectActivity.class, 30000);
        idleUntil(() -> { style.findViewById(R.id.salespromotion_ad_layout).performClick();
            return shadowOf(AppTestSupport.app()).peekNextStartedActivity() != null; }, 20000);
        QuickReleaseDiscountActivity edit = next(QuickReleaseDiscountActivity.class, 30000);
        edit.findViewById(R.id.discount_ads_preview).performClick();
        assertEquals("请输入优惠信息名称！", ShopEntry.lastToast());
        assertEquals(null, shadowOf(AppTestSupport.app()).peekNextStartedActivity());
    }

    @Test
    public void anAllShopCouponAdIsReleasedWithItsLimit() throws Exception {
        ShopEntry.myShop("880003");
        OwnActivity own = next(OwnActivity.class, 20000);
        own.findViewById(R.id.own_release).performClick();
        AdStyleSelectActivity style = next(AdStyleSelectActivity.class, 30000);
        ShopEntry.shows(style, "免费期间最多可发布3条");
        style.findViewById(R.id.dis_ad_layout).performClick();
        CouponActivity coupon = next(CouponActivity.class, 30000);
        coupon.findViewById(R.id.all_coupon).performClick();
        idleUntil(() -> coupon.findViewById(R.id.et_coupon_full_cat) != null, 30000);
        ShopEntry.type(coupon.findViewById(R.id.et_coupon_full_cat), "100");
        ShopEntry.type(coupon.findViewById(R.id.et_use_coupon_cat), "15");
        coupon.findViewById(R.id.limited_amount).performClick();
        ShopEntry.type(coupon.findViewById(R.id.et_payment_ceiling), "40");
        ShopEntry.pickImage(coupon);
        idleUntil(() -> ((UploadImageLayout) coupon.findViewById(R.id.gridview_image)).getImageUrls().size() == 1, 30000);
        coupon.findViewById(R.id.tv_coupon_receive_limit).performClick();
        CouponLimitActivity limit = next(CouponLimitActivity.class, 30000);
        limit.findViewById(R.id.p_limit_o_btn).performClick();
        limit.findViewById(R.id.btn_sure).performClick();
        shadowOf(coupon).receiveResult(limit.getIntent(), shadowOf(limit).getResultCode(), shadowOf(limit).getResultIntent());
        coupon.findViewById(R.id.tv_ads_start_time).performClick();
        shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_time_confirm).performClick();
        CheckBox agree = (CheckBox) coupon.findViewById(R.id.support_coupon_ckb);
        if (!agree.isChecked()) {
            agree.performClick();
        }
        coupon.findViewById(R.id.btn_coupon_preview).performClick();
        CouponPreviewActivity preview = next(CouponPreviewActivity.class, 30000);
        preview.findViewById(R.id.btn_publish).performClick();
        next(DiscountListActivity.class, 20000);
        assertTrue(store().where("coupons", "shopId", 6).stream().anyMatch(c -> "limitOne".equals(c.get("limitType").getAsString())
                && c.get("reduce").getAsInt() == 15 && c.get("total").getAsInt() == 40));
    }

    @Test
    public void anEditedCouponAmountIsStillUnsavedAfterAPreview() {
        JsonObject ad = store().first("coupons", "id", 7);
        ad.addProperty("startTime", "2099-01-01");
        ad.add("images", new com.google.gson.Gson().toJsonTree(new String[]{"/files/shop6.png"}));
        ShopEntry.myShop("880003");
        next(OwnActivity.class, 20000).findViewById(R.id.own_discounts).performClick();
        ShopEntry.openDiscount(next(DiscountListActivity.class, 20000), "鲜果时光全店券");
        CouponActivity coupon = next(CouponActivity.class, 30000);
        android.widget.EditText full = (android.widget.EditText) coupon.findViewById(R.id.et_coupon_full_cat);
        idleUntil(() -> "50".equals(full.getText().toString()), 30000);
        ShopEntry.type(full, "60");
        ((CheckBox) coupon.findViewById(R.id.support_coupon_ckb)).setChecked(true);
        coupon.findViewById(R.id.btn_coupon_preview).performClick();
        next(CouponPreviewActivity.class, 30000);
        coupon.onBackPressed();
        assertTrue(!coupon.isFinishing() && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theOldCouponLimitScreenReturnsTheChoiceItOpensWith() {
        com.norvivik.solvelia.shop.activity.CouponLimitActivity limit = Robolectric.buildActivity(com.norvivik.solvelia.shop.activity.CouponLimitActivity.class,
                com.norvivik.solvelia.shop.activity.CouponLimitActivity.actionView(AppTestSupport.app(), "limitOne")).setup().get();
        limit.findViewById(R.id.btn_sure).performClick();
        assertEquals(1, shadowOf(limit).getResultIntent().getIntExtra(com.norvivik.solvelia.shop.activity.CouponLimitActivity.LIMITSTRING, 0));
    }

    @Test
    public void theCompleteInfoEntryShowsTheStoredInfoAndSavesAnEdit() {
        ShopEntry.myShop("880003");
        next(OwnActivity.class, 20000).findViewById(R.id.own_complete_info).performClick();
        ImproveShopInfoActivity improve = next(ImproveShopInfoActivity.class, 20000);
        ShopEntry.shows(improve, "每日新鲜水果，产地直供");
        ShopEntry.type(improve.findViewById(R.id.shop_detail_info), "当季水果，当天送达");
        improve.findViewById(R.id.save_shop_info).performClick();
        JsonObject shop = store().first("shops", "id", 6);
        idleUntil(() -> "当季水果，当天送达".equals(shop.get("description").getAsString()), 20000);
        // The answer opens the completion dialog; left pending, it would come during the next test's start.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing(), 20000);
    }

    /** The host's side of an ActivityGroup: it creates, starts and resumes a child under the group and hands back its window. */
    @Implements(LocalActivityManager.class)
    public static class LocalActivities {
        @RealObject
        private LocalActivityManager manager;
        private final Map<String, Activity> children = new HashMap<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            if (!children.containsKey(id)) {
                ActivityController<? extends Activity> child = Robolectric.buildActivity(ReflectionHelpers.loadClass(
                        getClass().getClassLoader(), intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                shadowOf(child.get()).setParent(ReflectionHelpers.getField(manager, "mParent"));
                children.put(id, child.create().start().postCreate(null).resume().get());
            }
            return children.get(id).getWindow();
        }
    }

    @Test
    @Config(shadows = LocalActivities.class)
    public void theOrdersAreListedAndOneIsConfirmed() {
        ShopEntry.myShop("880003");
        next(OwnActivity.class, 20000).findViewById(R.id.own_orders).performClick();
        ShopOrderActivityGroup orders = next(ShopOrderActivityGroup.class, 20000);
        ShopEntry.shows(orders, "小李");
        orders.findViewById(R.id.services_preview_rb).performClick();
        ShopEntry.shows(orders, "阿强");
        orders.findViewById(R.id.goods_preview_rb).performClick();
        ShopEntry.pick(ShopEntry.first(orders.getWindow().getDecorView(), ListView.class), o -> o instanceof OrderInfo);
        ShopOrderDetailActivity detail = next(ShopOrderDetailActivity.class, 20000);
        ShopEntry.shows(detail, "深圳市南山区科技园南区1栋");
        detail.findViewById(R.id.shop_order_confirmed).performClick();
        JsonObject order = store().first("productOrders", "orderNo", "P202503150001");
        // the screen closes once the answer is handled, so its toast comes before the next one
        idleUntil(() -> order.get("confirmed").getAsBoolean() && detail.isFinishing(), 20000);
        detail.findViewById(R.id.shop_order_confirmed).performClick();
        idleUntil(() -> ShopEntry.toasted("该订单已确认"), 20000);
    }

    @Test
    public void aShopPushIsCountedAndOpensTheMessageCentre() throws Exception {
        ShopEntry.myShop("880003");
        next(OwnActivity.class, 20000);
        // a device's push reaches the account once the app has set it as the push alias
        Method alias = JPushController.class.getDeclaredMethod("getAliasInResult");
        alias.setAccessible(true);
        idleUntil(() -> String.valueOf(alias.invoke(Skeleton.component().push())).endsWith("880003"), 30000);
        String extra = "{\"id\":2,\"type\":10030}";
        int before = ShopNotificationPrefs.getInstance().getUnreadMessagesCount("880003");
        AppTestSupport.app().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extra));
        idleUntil(() -> ShopNotificationPrefs.getInstance().getUnreadMessagesCount("880003") == before + 1, 30000);
        AppTestSupport.app().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra));
        next(MessageCenterActivity.class, 30000);
    }

    private static Intent push(String action, String extra) {
        return new Intent(action).setPackage(AppTestSupport.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m7")
                .putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    @Test
    public void aRefusedAppealIsMadeAgainWithAnSmsCodeAndShowsAsUnderReview() throws Exception {
        ShopEntry.myShop("880004");
        AppealFailedActivity failed = next(AppealFailedActivity.class, 20000);
        failed.findViewById(R.id.appeal_again_btn).performClick();
        AppealEditActivity edit = next(AppealEditActivity.class, 20000);
        ShopEntry.type(edit.findViewById(R.id.appeal_name), "王强");
        ShopEntry.type(edit.findViewById(R.id.appeal_phone_number), "13800000004");
        ShopEntry.type(edit.findViewById(R.id.appeal_business_license), "440301987654321");
        edit.findViewById(R.id.appeal_phone_number).findViewById(R.id.rightBt).performClick();
        idleUntil(() -> store().codes.containsKey("10091:13800000004"), 30000);
        ShopEntry.type(edit.findViewById(R.id.appeal_validate_code), store().codes.get("10091:13800000004"));
        ShopEntry.pickImage(edit);
        idleUntil(() -> ((com.norvivik.solvelia.shop.view.UploadImageLayout) edit.findViewById(R.id.upimageload_appeal))
                .getImageUrls().size() == 1, 10000);
        edit.findViewById(R.id.appeal_btn).performClick();
        next(AppealingActivity.class, 20000);
        assertTrue(store().where("appeals", "account", "880004").stream()
                .anyMatch(a -> "complaining".equals(a.get("status").getAsString())));
    }

    @Test
    public void anAppealWithoutANameIsNotSent() {
        ShopEntry.myShop("880004");
        AppealFailedActivity failed = next(AppealFailedActivity.class, 20000);
        failed.findViewById(R.id.appeal_again_btn).performClick();
        AppealEditActivity edit = next(AppealEditActivity.class, 20000);
        ShopEntry.type(edit.findViewById(R.id.appeal_phone_number), "13800000004");
        edit.findViewById(R.id.appeal_btn).performClick();
        assertEquals("根据国家的法律法规，新建店铺需要采用真实姓名", ShopEntry.lastToast());
    }

    @Test
    public void anAccountWithoutAShopPicksItsCategoriesAndComesToTheCreateForm() {
        ShopEntry.myShop("880001");
        ShopDepartmentSelectActivity department = next(ShopDepartmentSelectActivity.class, 20000);
        department.findViewById(R.id.shop_product).performClick();
        SelectDepartmentDetailActivity detail = next(SelectDepartmentDetailActivity.class, 30000);
        ListView tree = (ListView) detail.findViewById(R.id.lv_tree);
        idleUntil(() -> tree.getAdapter().getCount() == 2, 20000);
        tree.performItemClick(null, 0, 0);   // 食品生鲜 opens
        idleUntil(() -> visibleTexts(tree).contains("水果生鲜"), 30000);
        tree.performItemClick(null, 1, 0);   // 水果生鲜 picked
        detail.findViewById(R.id.right_btn).performClick();
        AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
        remind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(CreateShopActivity.class, 30000);
    }
}

package com.norvivik.solvelia.shop.jobs;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.visibleTexts;
import static com.norvivik.solvelia.shop.jobs.ShopEntry.next;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.ext.bdmap.activities.SelectLocationActivity;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.SelectDepartmentDetailActivity;
import com.norvivik.solvelia.shop.activity.ShopDepartmentSelectActivity;
import com.norvivik.solvelia.shop.activity.shop.CreateShopActivity;
import com.norvivik.solvelia.shop.view.ImageAndNameView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The merchant side's create / improve / direct-selling / discount-edit jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ShopCreateInfoAndDiscountJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void newApp() throws Exception {
        ShopEntry.newApp();
    }

    @Test
    public void aShopIsCreatedFromTheFormAndBecomesTheUsersShop() throws Exception {
        ShopEntry.myShop("880001");
        ShopDepartmentSelectActivity department = next(ShopDepartmentSelectActivity.class, 20000);
        department.findViewById(R.id.shop_product).performClick();
        SelectDepartmentDetailActivity detail = next(SelectDepartmentDetailActivity.class, 5000);
        ListView tree = (ListView) detail.findViewById(R.id.lv_tree);
        idleUntil(() -> tree.getAdapter().getCount() == 2, 20000);
        tree.performItemClick(null, 0, 0);
        idleUntil(() -> visibleTexts(tree).contains("水果生鲜"), 5000);
        tree.performItemClick(null, 1, 0);
        detail.findViewById(R.id.right_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CreateShopActivity create = next(CreateShopActivity.class, 5000);
        ShopEntry.type(create.findViewById(R.id.shop_name), "晨光面包坊");
        ShopEntry.type(create.findViewById(R.id.shop_business_license), "440301123456789");
        ShopEntry.type(create.findViewById(R.id.shop_tel), "13800000001");
        create.findViewById(R.id.select_location).performClick();
        SelectLocationActivity map = next(SelectLocationActivity.class, 5000);
        idleUntil(() -> { map.findViewById(R.id.ensure).performClick(); return map.isFinishing(); }, 10000);
        ShopEntry.result(create, 101, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        create.findViewById(R.id.city_layout).performClick();
        android.view.View wheel = shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView();
        idleUntil(() -> { wheel.findViewById(R.id.tv_pop_city_confirm).performClick();
            return !shadowOf(AppTestSupport.app()).getLatestPopupWindow().isShowing(); }, 10000);
        create.findViewById(R.id.upload_shop_business_license).performClick();
        shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShopEntry.pickImage(create);
        idleUntil(() -> ((ImageAndNameView) create.findViewById(R.id.upload_image)).getImageUrl() != null && !((ImageAndNameView) create.findViewById(R.id.upload_image)).getImageUrl().isEmpty(), 20000);
        CheckBox agree = (CheckBox) create.findViewById(R.id.checkbox_agreement);
        if (!agree.isChecked()) {
            agree.performClick();
        }
        create.findViewById(R.id.sure).performClick();
        try {
            idleUntil(() -> AppTestSupport.server().store.first("shops", "owner", "880001") != null, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShopEntry.lastToast() + "; dialog " + visibleTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()));
        }
        assertTrue(AppTestSupport.server().store.first("shops", "owner", "880001").toString().contains("晨光面包坊"));
    }

    @Test
    public void anUnimprovedShopsInfoIsSavedAndReadBack() {
        com.google.gson.JsonObject shop = AppTestSupport.server().store.first("shops", "owner", "880003");
        shop.addProperty("improved", false);
        ShopEntry.myShop("880003");
        com.norvivik.solvelia.shop.activity.shop.ImproveShopInfoActivity improve =
                next(com.norvivik.solvelia.shop.activity.shop.ImproveShopInfoActivity.class, 20000);
        ShopEntry.shows(improve, "每日新鲜水果，产地直供");
        ShopEntry.type(improve.findViewById(R.id.shop_detail_info), "当季水果，当天送达");
        ShopEntry.type(improve.findViewById(R.id.shop_area_et), "80");
        improve.findViewById(R.id.save_shop_info).performClick();
        idleUntil(() -> shop.get("improved").getAsBoolean(), 20000);
        assertTrue(shop.get("description").getAsString().equals("当季水果，当天送达") && shop.get("shopArea").getAsString().equals("80"));
    }

    @Test
    public void aListedDiscountIsTakenOfflineThenDeleted() {
        ShopEntry.myShop("880003");
        next(com.norvivik.solvelia.shop.activity.OwnActivity.class, 20000).findViewById(R.id.own_discounts).performClick();
        com.norvivik.solvelia.shop.activity.discount.DiscountListActivity list =
                next(com.norvivik.solvelia.shop.activity.discount.DiscountListActivity.class, 5000);
        ShopEntry.shows(list, "发布中");
        ShopEntry.openDiscount(list, "进口车厘子500g");
        com.norvivik.solvelia.shop.activity.discount.QuickReleaseDiscountActivity edit =
                next(com.norvivik.solvelia.shop.activity.discount.QuickReleaseDiscountActivity.class, 5000);
        com.google.gson.JsonObject item = AppTestSupport.server().store.first("items", "id", 9);
        idleUntil(() -> edit.findViewById(R.id.discount_ads_offline).isShown(), 20000);
        edit.findViewById(R.id.discount_ads_offline).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> item.has("offline") && item.get("offline").getAsBoolean(), 20000);
        idleUntil(() -> edit.findViewById(R.id.discount_delete).isShown(), 20000);
        edit.findViewById(R.id.discount_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> AppTestSupport.server().store.first("items", "id", 9) == null, 20000);
        idleUntil(edit::isFinishing, 20000);
    }
}

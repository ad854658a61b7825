package com.norvivik.solvelia.shop.jobs;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.shop.jobs.ShopEntry.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.gson.JsonObject;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.bpb.model.OrderStatus;
import com.norvivik.solvelia.bpb.ui.order.ConfirmReceiptActivity;
import com.norvivik.solvelia.bpb.ui.order.OrderListActivity;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.BrandSelectActivity;
import com.norvivik.solvelia.shop.activity.OwnActivity;
import com.norvivik.solvelia.shop.activity.SHKSelectCityActivity;
import com.norvivik.solvelia.shop.activity.SHKSelectCommunityActivity;
import com.norvivik.solvelia.shop.activity.SelectDepartmentDetailActivity;
import com.norvivik.solvelia.shop.activity.TreeActivity;
import com.norvivik.solvelia.shop.activity.direct.DirectSellingPreviewActivity;
import com.norvivik.solvelia.shop.activity.direct.ReleaseDirectSellingActivity;
import com.norvivik.solvelia.shop.activity.discount.DiscountListActivity;
import com.norvivik.solvelia.shop.activity.discount.DiscountPreviewActivity;
import com.norvivik.solvelia.shop.activity.discount.QuickReleaseDiscountActivity;
import com.norvivik.solvelia.shop.activity.shop.ImproveShopInfoView;
import com.norvivik.solvelia.shop.activity.shop.RegisterShopActivity;
import com.norvivik.solvelia.shop.model.BrandInfo;
import com.norvivik.solvelia.shop.model.Community;
import com.norvivik.solvelia.shop.model.TreeElement;
import com.norvivik.solvelia.shop.view.UploadImageLayout;
import com.norvivik.solvelia.skeleton.Skeleton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The merchant side's direct-selling release, shop info pickers and discount re-save, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ShopReleasePickerAndResaveJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void newApp() throws Exception {
        ShopEntry.newApp();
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
        // the dialog that offers the release, not one that an earlier screen left open
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()).startsWith("确认收货成功"), 20000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(OrderListActivity.class, 20000);
        ReleaseDirectSellingActivity release = next(ReleaseDirectSellingActivity.class, 20000);
        ShopEntry.shows(release, "32.0");
        // the category row opens the category picker
        release.findViewById(R.id.discount_classify_layout).performClick();
        next(TreeActivity.class, 20000);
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
    public void anOfflineDiscountIsEditedAndSavedAgain() throws Exception {
        JsonObject item = AppTestSupport.server().store.first("items", "id", 9);
        item.addProperty("offline", true);
        ShopEntry.myShop("880003");
        OwnActivity own = next(OwnActivity.class, 20000);
        // one below the limit: it comes back as the last discount the shop may run
        JsonObject shop = AppTestSupport.server().store.first("shops", "id", 6);
        shop.addProperty("maxDiscountAds", Integer.parseInt(ShopModel.model().getMerhInformation().totalDiscountAds) + 1);
        own.findViewById(R.id.own_discounts).performClick();
        DiscountListActivity list = next(DiscountListActivity.class, 20000);
        ShopEntry.openDiscount(list, "进口车厘子500g");
        QuickReleaseDiscountActivity edit = next(QuickReleaseDiscountActivity.class, 20000);
        ShopEntry.shows(edit, "进口车厘子500g");
        idleUntil(() -> edit.findViewById(R.id.discount_ads_preview).isShown(), 20000);
        ShopEntry.type(edit.findViewById(R.id.discount_describe_edit), "智利进口，当季空运");
        edit.findViewById(R.id.discount_ads_preview).performClick();
        next(DiscountPreviewActivity.class, 20000).findViewById(R.id.discount_ads_release).performClick();
        next(DiscountListActivity.class, 20000);
        shop.remove("maxDiscountAds");
        assertTrue(item.get("description").getAsString().equals("智利进口，当季空运") && !item.has("offline"));
    }

    @Test
    public void theShopsInfoIsImprovedThroughEachPicker() throws Exception {
        ShopEntry.myShop("880003");
        OwnActivity own = next(OwnActivity.class, 20000);
        ShopEntry.shows(own, "鲜果时光水果店");
        own.findViewById(R.id.own_shop_info).performClick();
        RegisterShopActivity info = next(RegisterShopActivity.class, 20000);
        info.findViewById(R.id.account_view_btn).performClick();
        ShopEntry.shows(info, "每日新鲜水果，产地直供");
        ImproveShopInfoView form = ShopEntry.first(info.getWindow().getDecorView(), ImproveShopInfoView.class);

        form.findViewById(R.id.shop_att).performClick();
        TreeActivity attributes = next(TreeActivity.class, 20000);
        ShopEntry.pick((ListView) attributes.findViewById(R.id.lv_tree), o -> o instanceof TreeElement && "连锁门店".equals(((TreeElement) o).getName()));
        attributes.findViewById(R.id.right_btn).performClick();
        ShopEntry.returnTo(info, attributes);

        form.findViewById(R.id.shop_classify).performClick();
        SelectDepartmentDetailActivity categories = next(SelectDepartmentDetailActivity.class, 20000);
        ListView tree = (ListView) categories.findViewById(R.id.lv_tree);
        ShopEntry.pick(tree, o -> o instanceof TreeElement && "零食饮料".equals(((TreeElement) o).getName()));
        categories.findViewById(R.id.right_btn).performClick();
        ShopEntry.returnTo(info, categories);

        ShopEntry.first(form.findViewById(R.id.add_brands), ImageButton.class).performClick();
        BrandSelectActivity brands = next(BrandSelectActivity.class, 20000);
        // The brands come from the table that the start-up download filled.
        ((SearchView) brands.findViewById(R.id.search_sv)).setQuery("川味", false);
        ShopEntry.pick(ShopEntry.first(brands.getWindow().getDecorView(), ListView.class), o -> o instanceof BrandInfo && "川味坊".equals(((BrandInfo) o).getName()));
        ShopEntry.returnTo(info, brands);

        // The add button trails the shop's two communities.
        ViewGroup villages = (ViewGroup) form.findViewById(R.id.add_villages);
        ViewGroup lastRow = (ViewGroup) villages.getChildAt(villages.getChildCount() - 1);
        lastRow.getChildAt(lastRow.getChildCount() - 1).performClick();
        SHKSelectCityActivity city = next(SHKSelectCityActivity.class, 20000);
        idleUntil(() -> city.findViewById(R.id.location_layout).hasOnClickListeners(), 20000);
        city.findViewById(R.id.location_layout).performClick();
        SHKSelectCommunityActivity community = next(SHKSelectCommunityActivity.class, 20000);
        ShopEntry.pick(ShopEntry.first(community.getWindow().getDecorView(), ListView.class), o -> o instanceof Community && "华侨城花园".equals(((Community) o).getName()));
        ShopEntry.returnTo(city, community);
        ShopEntry.returnTo(info, city);

        UploadImageLayout images = (UploadImageLayout) form.findViewById(R.id.upimageload_create);
        int before = images.getImageUrls().size();
        ViewGroup grid = (ViewGroup) images.getChildAt(0);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image_id).performClick();
        shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, ShopEntry.picture(info));
        idleUntil(() -> images.getImageUrls().size() == before + 1, 20000);
        form.findViewById(R.id.save_shop_info).performClick();
        // The app's completion dialog comes once the server has stored the whole form.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing(), 20000);
        JsonObject shop = AppTestSupport.server().store.first("shops", "id", 6);
        assertEquals("402 [311,312] [{\"id\":3,\"unofficial\":false}] [501,502,503] 2", shop.get("attributeId") + " " + shop.get("shopCategories")
                + " " + shop.get("brands") + " " + shop.get("communities") + " " + shop.getAsJsonArray("images").size());
    }
}

package com.norvivik.solvelia.bpb;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.body.app.BodyJobsTest.PaidPayTask;
import com.norvivik.solvelia.bpb.model.Merchant;
import com.norvivik.solvelia.bpb.model.Order;
import com.norvivik.solvelia.bpb.model.OrderStatus;
import com.norvivik.solvelia.bpb.ui.merchants.InvestmentInfoActivity;
import com.norvivik.solvelia.bpb.ui.merchants.MerchantsBaseInfoActivity;
import com.norvivik.solvelia.bpb.ui.merchants.ProductDetailsActivity;
import com.norvivik.solvelia.bpb.ui.order.ConfirmReceiptActivity;
import com.norvivik.solvelia.bpb.ui.order.OrderListActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.ChoosePropertyActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.ControlReceiverAddressActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.CreateAddressActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.MakeSureOrderActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.PayActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.PayResultActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.ReceiverAddressActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.products.ProductsActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.search.ProductsSearchActivity;
import com.norvivik.solvelia.bpb.widget.EditLayout;
import com.norvivik.solvelia.bpb.widget.NumberInput;
import com.norvivik.solvelia.bpb.widget.ProductsSearchView;
import com.norvivik.solvelia.guide.SearchableShadow;
import com.norvivik.solvelia.guide.model.Message;
import com.norvivik.solvelia.guide.ui.message.MessageActivity;
import com.norvivik.solvelia.shop.activity.OwnActivity;
import com.norvivik.solvelia.shop.dao.impl.SHKCityDaoImpl;
import com.norvivik.solvelia.skeleton.Skeleton;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.Store;

/** Purchasing's further jobs from the app's start: a new address with the city picker, paid orders. */
@RunWith(RobolectricTestRunner.class)
// The address test runs first: the city table's version stays in the shared AppPrefs singleton, so a
// later test's fresh database is not filled again.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BpbAddressOrderAndNoticeJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    private static Store store() {
        return AppTestSupport.server().store;
    }

    /** The message centre's list, once its fragment has put it on the screen. */
    private static ListView messageList(HomeActivity home) {
        home.startActivity(MessageActivity.actionView(home));
        MessageActivity messages = next(MessageActivity.class, 5000);
        ListView[] list = {null};
        idleUntil(() -> (list[0] = Ui.first(Ui.root(messages), ListView.class)) != null, 10000);
        return list[0];
    }

    private static void openMerchantNotice(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Message && ((Message) item).isMerchantsinfo()) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /** From the merchant notice to the first product's loaded detail. */
    private static ProductDetailsActivity firstProduct(HomeActivity home) {
        ListView list = messageList(home);
        idleUntil(() -> list.getCount() > 1, 10000);
        openMerchantNotice(list);
        MerchantsBaseInfoActivity merchant = next(MerchantsBaseInfoActivity.class, 5000);
        idleUntil(() -> Ui.text(Ui.root(merchant), "牛油火锅底料") != null, 10000);
        Ui.tap(Ui.root(merchant), "牛油火锅底料");
        ProductDetailsActivity product = next(ProductDetailsActivity.class, 5000);
        idleUntil(() -> Ui.text(Ui.root(product), "7天无理由退货") != null, 10000);
        return product;
    }

    /** From the merchant notice to the order form for ten of the first product. */
    private static MakeSureOrderActivity orderOfTen(HomeActivity home) {
        ProductDetailsActivity product = firstProduct(home);
        product.findViewById(android.R.id.button2).performClick();
        ChoosePropertyActivity choose = next(ChoosePropertyActivity.class, 5000);
        idleUntil(() -> Ui.text(Ui.root(choose), "麻辣") != null, 10000);
        Ui.tap(Ui.root(choose), "麻辣");
        Ui.tap(Ui.root(choose), "500g×20袋");
        ((NumberInput) choose.findViewById(R.id.number_input)).setValue(10);
        choose.findViewById(R.id.commit).performClick();
        MakeSureOrderActivity order = next(MakeSureOrderActivity.class, 5000);
        idleUntil(() -> Ui.text(Ui.root(order), "科技园科苑路15号") != null, 10000);
        return order;
    }

    @Test
    public void addressCreatedWithTheCityPickerFromTheOrderForm() {
        MakeSureOrderActivity order = orderOfTen(BpbJobsTest.homeWithShop());
        order.findViewById(R.id.receiver_info_layout).performClick();
        ReceiverAddressActivity pick = next(ReceiverAddressActivity.class, 5000);
        pick.findViewById(R.id.control_address).performClick();
        ControlReceiverAddressActivity manage = next(ControlReceiverAddressActivity.class, 5000);
        idleUntil(() -> Ui.text(Ui.root(manage), "科技园科苑路15号") != null, 10000);
        manage.findViewById(R.id.control_address).performClick();

        CreateAddressActivity create = next(CreateAddressActivity.class, 5000);
        String street = "沙河西路" + System.nanoTime() % 100000 + "号";
        ((EditLayout) create.findViewById(R.id.receiver_name)).setMsgContent("王五");
        ((EditLayout) create.findViewById(R.id.receiver_phone)).setMsgContent("13800000009");
        ((EditLayout) create.findViewById(R.id.receiver_detail_address)).setMsgContent(street);
        create.findViewById(R.id.save_address).performClick();
        assertEquals("请选择完整的地区", Ui.toast());

        // The app's start fills the city table from the server in the background; the picker reads it.
        idleUntil(() -> !new SHKCityDaoImpl(create).getCitiesByLevel(1).isEmpty(), 20000);
        create.findViewById(R.id.receiver_zone_layout).performClick();
        PopupWindow picker = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        idleUntil(() -> true, 500);
        picker.getContentView().findViewById(com.norvivik.solvelia.shop.R.id.tv_pop_city_confirm).performClick();
        idleUntil(() -> !picker.isShowing(), 5000);
        String zone = ((android.widget.TextView) create.findViewById(R.id.receiver_zone)).getText().toString();
        create.findViewById(R.id.save_address).performClick();
        idleUntil(() -> store().first("receivers", "address", street) != null, 10000);
        assertEquals("880003", store().first("receivers", "address", street).get("account").getAsString());
        idleUntil(() -> Ui.text(Ui.root(manage), street) != null, 10000);
        assertNotNull(Ui.text(Ui.root(manage), zone.split(" ")[0]));
    }

    @Test
    public void anOrderPaidThroughThePayServiceShowsAsPaid() throws Exception {
        MakeSureOrderActivity order = orderOfTen(BpbJobsTest.homeWithShop());
        order.findViewById(R.id.commit).performClick();
        PayActivity pay = next(PayActivity.class, 10000);
        ((RadioButton) pay.findViewById(R.id.alipay)).setChecked(true);
        pay.findViewById(R.id.sure_pay).performClick();
        idleUntil(() -> Ui.toast().startsWith("支付失败"), 10000);
        JsonObject payment = null;
        for (JsonObject p : store().where("bpbPayments", "status", "waiting")) {
            payment = p;
        }
        String orderNo = payment.get("orderNo").getAsString();
        assertEquals("beforePay", store().first("bpbOrders", "orderNo", orderNo).get("status").getAsString());

        // The pay service reports the payment done, as it would to the notifyUrl it was handed.
        HttpURLConnection notify = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + "/bpbApi/pay/notify").openConnection();
        notify.setDoOutput(true);
        notify.setRequestMethod("POST");
        notify.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = notify.getOutputStream()) {
            out.write(("out_trade_no=" + payment.get("paymentId").getAsString() + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, notify.getResponseCode());
        assertEquals("hasPaid", store().first("bpbOrders", "orderNo", orderNo).get("status").getAsString());

        pay.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OrderListActivity orders = next(OrderListActivity.class, 5000);
        orders.findViewById(R.id.app_toolbar_title).performClick();
        ListView statuses = shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.screen_lv);
        statuses.performItemClick(null, OrderStatus.HASPAID.ordinal(), OrderStatus.HASPAID.ordinal());
        ListView list = orders.listView();
        idleUntil(() -> find(list, orderNo) != null, 10000);
        assertEquals(OrderStatus.HASPAID, find(list, orderNo).status);
    }

    @Test
    public void confirmsReceiptOfAShippedOrder() {
        HomeActivity home = BpbJobsTest.homeWithShop();
        Skeleton.component().bpbNavigator().goToOrderList(home);
        OrderListActivity orders = next(OrderListActivity.class, 5000);
        orders.findViewById(R.id.app_toolbar_title).performClick();
        ListView statuses = shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.screen_lv);
        statuses.performItemClick(null, OrderStatus.BEFORE_RECEIVED.ordinal(), OrderStatus.BEFORE_RECEIVED.ordinal());
        idleUntil(() -> find(orders.listView(), "B202503200005") != null, 10000);
        Ui.tap(Ui.root(orders), "确认收货");

        ConfirmReceiptActivity confirm = next(ConfirmReceiptActivity.class, 5000);
        idleUntil(() -> Ui.text(Ui.root(confirm), "牛油火锅底料") != null, 10000);
        confirm.findViewById(R.id.confirm_receipt_button).performClick();
        JsonObject stored = store().first("bpbOrders", "orderNo", "B202503200005");
        idleUntil(() -> "afterReceived".equals(stored.get("status").getAsString()), 10000);
        // The product sells on retail, so the shop is offered to post it as a direct-selling discount
        // (shop's ShopReleasePickerAndResaveJobsTest posts it); this time not.
        dialog("快速发直销信息").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idleUntil(confirm::isFinishing, 5000);
    }

    @Test
    public void orderListOpenedForTheDiscountReleaseOnlyPassesOn() {
        HomeActivity home = AppTestSupport.startHome();
        // as the receipt dialog's release button opens it
        home.startActivity(OrderListActivity.actionReleaseDirectSellingDiscountView(home, "1"));
        assertTrue(next(OrderListActivity.class, 5000).isFinishing());
    }

    @Test
    public void infractionNoticeLeadsToTheInvestmentInfo() {
        HomeActivity home = BpbJobsTest.homeWithShop();
        JsonObject seller = store().first("sellerShops", "id", 1);
        seller.addProperty("status", "infraction");
        try {
            ListView list = messageList(home);
            idleUntil(() -> list.getCount() > 1, 10000);
            openMerchantNotice(list);
            MerchantsBaseInfoActivity merchant = next(MerchantsBaseInfoActivity.class, 5000);
            AlertDialog offline = dialog(merchant.getString(R.string.bpb_product_infraction_offline_hint));
            assertNull(Ui.text(Ui.root(merchant), "牛油火锅底料"));
            offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } finally {
            seller.addProperty("status", "normal");
        }
        InvestmentInfoActivity info = next(InvestmentInfoActivity.class, 30000);
        ListView list = info.listView();
        int[] at = {-1};
        idleUntil(() -> (at[0] = merchant(list, "1")) >= 0, 10000);
        // Notice 4's seller is offline for an infraction: not listed.
        assertEquals(-1, merchant(list, "4"));
        assertEquals("鹏城食品批发", ((Merchant) list.getItemAtPosition(at[0])).seller.sellerName);
        // A notice in the list opens its page, now the seller is back online.
        list.performItemClick(null, at[0], at[0]);
        MerchantsBaseInfoActivity again = next(MerchantsBaseInfoActivity.class, 5000);
        idleUntil(() -> Ui.text(Ui.root(again), "牛油火锅底料") != null, 10000);
    }

    @Test
    @Config(shadows = {PaidPayTask.class, SearchableShadow.class})
    public void paidOrderLeadsToTheProductCategoriesAndASearchThatSuggestsPastQueries() {
        MakeSureOrderActivity order = orderOfTen(BpbJobsTest.homeWithShop());
        order.findViewById(R.id.commit).performClick();
        PayActivity pay = next(PayActivity.class, 30000);
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.sure_pay).performClick();
        dialog("支付成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PayResultActivity result = next(PayResultActivity.class, 30000);
        dialog("知道了").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        result.findViewById(R.id.continue_purchasing).performClick();
        // Shopping goes on from the shop's own page, which opens the product categories.
        next(OwnActivity.class, 30000);
        ProductsActivity products = next(ProductsActivity.class, 30000);
        idleUntil(() -> Ui.text(Ui.root(products), "食品酒水") != null, 30000);
        Ui.tapItem(Ui.root(products), "食品酒水");
        // Each level lies on top of the one before: the sub-categories, then the products.
        ViewGroup levels = products.findViewById(R.id.fragment_container);
        idleUntil(() -> levels.getChildCount() == 2 && Ui.text(levels.getChildAt(1), "休闲零食") != null, 10000);
        Ui.tap(levels.getChildAt(1), "休闲零食");
        idleUntil(() -> Ui.text(Ui.root(products), "手工曲奇礼盒") != null, 30000);
        ((ProductsSearchView) products.findViewById(R.id.products_search_view)).editText.performClick();

        ProductsSearchActivity search = next(ProductsSearchActivity.class, 30000);
        EditText query = (EditText) search.findViewById(R.id.search_content);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", Ui.toast());
        View results = search.findViewById(R.id.fragment_container);
        for (String word : new String[]{"火锅", "曲奇"}) {
            query.setText(word);
            query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        idleUntil(() -> Ui.text(results, "手工曲奇礼盒") != null, 30000);
        // Typing again hides the results and lists the saved queries that hold the text; one is tapped.
        ListView history = search.findViewById(R.id.products_search_list);
        idleUntil(() -> { query.setText("火"); return Ui.text(history, "火锅") != null; }, 10000);
        assertNull(Ui.text(history, "曲奇"));
        Ui.tapItem(history, "火锅");
        idleUntil(() -> Ui.text(results, "牛油火锅底料") != null, 30000);
        assertNull(Ui.text(results, "手工曲奇礼盒"));
    }

    @Test
    public void productAndPropertyScreensLoadAgainWhenRecreated() {
        ProductDetailsActivity shown = firstProduct(BpbJobsTest.homeWithShop());
        // The system recreates a screen from its saved state, as after a rotation.
        ProductDetailsActivity product = recreated(shown);
        idleUntil(() -> Ui.text(Ui.root(product), "7天无理由退货") != null, 10000);
        product.findViewById(android.R.id.button2).performClick();
        ChoosePropertyActivity first = next(ChoosePropertyActivity.class, 5000);
        idleUntil(() -> Ui.text(Ui.root(first), "麻辣") != null, 10000);
        ChoosePropertyActivity choose = recreated(first);
        idleUntil(() -> Ui.text(Ui.root(choose), "麻辣") != null, 10000);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T recreated(T activity) {
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The dialog showing the text, once it is up: a progress dialog may show before it. */
    private static AlertDialog dialog(String text) {
        idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, 30000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int merchant(ListView list, String id) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Merchant && id.equals(((Merchant) list.getItemAtPosition(i)).merchantId)) {
                return i;
            }
        }
        return -1;
    }

    private static Order find(ListView list, String orderId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof Order && orderId.equals(((Order) row).orderId)) {
                return (Order) row;
            }
        }
        return null;
    }
}

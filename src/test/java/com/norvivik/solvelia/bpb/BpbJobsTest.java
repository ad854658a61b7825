package com.norvivik.solvelia.bpb;

import static com.norvivik.solvelia.app.AppTestSupport.idleUntil;
import static com.norvivik.solvelia.app.AppTestSupport.next;
import static com.norvivik.solvelia.app.AppTestSupport.signIn;
import static com.norvivik.solvelia.app.AppTestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvivik.solvelia.app.AppTestSupport;
import com.norvivik.solvelia.app.ui.home.HomeActivity;
import com.norvivik.solvelia.bpb.model.Order;
import com.norvivik.solvelia.bpb.model.OrderStatus;
import com.norvivik.solvelia.bpb.model.SellerShopProduct;
import com.norvivik.solvelia.bpb.ui.merchants.MerchantsBaseInfoActivity;
import com.norvivik.solvelia.bpb.ui.merchants.ProductDetailsActivity;
import com.norvivik.solvelia.bpb.ui.merchants.SupplierShopDetailsActivity;
import com.norvivik.solvelia.bpb.ui.order.BpbOrderDetailsActivity;
import com.norvivik.solvelia.bpb.ui.order.OrderListActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.ChoosePropertyActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.ControlReceiverAddressActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.CreateAddressActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.MakeSureOrderActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.PayActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.ReceiverAddressActivity;
import com.norvivik.solvelia.bpb.widget.EditLayout;
import com.norvivik.solvelia.bpb.widget.NumberInput;
import com.norvivik.solvelia.guide.model.Message;
import com.norvivik.solvelia.guide.ui.message.MessageActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/**
 * Purchasing's jobs from the app's start against the server stand-in: the merchant notice from the
 * message centre, the supplier and product pages, buying, paying and the orders.
 */
@RunWith(RobolectricTestRunner.class)
public class BpbJobsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    private static Store store() {
        return AppTestSupport.server().store;
    }

    /** Home, signed in as the owner of shop 6, the shop known from the personal tab. */
    static HomeActivity homeWithShop() {
        HomeActivity home = startHome();
        signIn(home, "880003", "123456");
        home.findViewById(com.norvivik.solvelia.app.R.id.rb_personal).performClick();
        idleUntil(() -> ShopPrefs.getInstance().hasShop(), 30000);
        home.findViewById(com.norvivik.solvelia.app.R.id.rb_home).performClick();
        return home;
    }

    /** From the notice to the order form for ten of the first product (麻辣, 500g×20袋). */
    private static MakeSureOrderActivity orderOfTen(HomeActivity home) {
        MerchantsBaseInfoActivity merchant = merchantNotice(home);
        Ui.tap(Ui.root(merchant), "牛油火锅底料");
        ProductDetailsActivity product = next(ProductDetailsActivity.class, 30000);
        idleUntil(() -> Ui.text(Ui.root(product), "7天无理由退货") != null, 30000);
        product.findViewById(android.R.id.button2).performClick();

        ChoosePropertyActivity choose = next(ChoosePropertyActivity.class, 30000);
        idleUntil(() -> Ui.text(Ui.root(choose), "麻辣") != null, 30000);
        Ui.tap(Ui.root(choose), "麻辣");
        Ui.tap(Ui.root(choose), "500g×20袋");
        // Fewer than the first price tier's 10 pieces can't be ordered.
        NumberInput amount = choose.findViewById(R.id.number_input);
        amount.setValue(5);
        assertFalse(choose.findViewById(R.id.commit).isEnabled());
        amount.setValue(10);
        choose.findViewById(R.id.commit).performClick();

        return next(MakeSureOrderActivity.class, 30000);
    }

    /** The message centre as home's message popup opens it; a tap on the merchant notice. */
    private static MerchantsBaseInfoActivity merchantNotice(HomeActivity home) {
        home.startActivity(MessageActivity.actionView(home));
        MessageActivity messages = next(MessageActivity.class, 30000);
        ListView[] shown = {null};
        idleUntil(() -> (shown[0] = Ui.first(Ui.root(messages), ListView.class)) != null && shown[0].getCount() > 1, 30000);
        ListView list = shown[0];
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Message && ((Message) item).isMerchantsinfo()) {
                list.performItemClick(null, i, i);
            }
        }
        MerchantsBaseInfoActivity merchant = next(MerchantsBaseInfoActivity.class, 30000);
        idleUntil(() -> Ui.text(Ui.root(merchant), "鹏城食品春季招商") != null, 30000);
        return merchant;
    }

    @Test
    public void merchantNoticeGivesPointsShowsTheSupplierAndAppliesAsAgent() {
        MerchantsBaseInfoActivity merchant = merchantNotice(homeWithShop());
        assertNotNull(store().first("merchantViews", "account", "880003"));
        merchant.findViewById(R.id.merchants_base_info_layout).performClick();
        SupplierShopDetailsActivity supplier = next(SupplierShopDetailsActivity.class, 30000);
        ListView products = ((PullToRefreshListView) supplier.findViewById(R.id.seller_products_list_view)).getRefreshableView();
        idleUntil(() -> products.getCount() > products.getHeaderViewsCount() + products.getFooterViewsCount(), 30000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < products.getCount(); i++) {
            if (products.getItemAtPosition(i) instanceof SellerShopProduct) {
                names.add(((SellerShopProduct) products.getItemAtPosition(i)).sellerShopProductName);
            }
        }
        assertTrue(names.toString(), names.contains("手工曲奇礼盒"));
        // The shop detail comes in its own request, beside the products.
        idleUntil(() -> Ui.text(Ui.root(supplier), "鹏城食品批发") != null, 30000);

        merchant.findViewById(R.id.application_as_agent_btn).performClick();
        idleUntil(() -> store().where("agentApplications", "account", "880003").size() > 0, 30000);
        JsonObject applied = store().where("agentApplications", "account", "880003").get(0);
        assertEquals("1", applied.get("merchantId").getAsString());
    }

    @Test
    public void buysFromTheNoticeThenFindsTheUnpaidOrderAndClosesIt() {
        MakeSureOrderActivity order = orderOfTen(homeWithShop());
        // The account's default address and the supplier's delivery are filled in from the server.
        idleUntil(() -> Ui.text(Ui.root(order), "科技园科苑路15号") != null && Ui.text(Ui.root(order), "顺丰快递") != null, 30000);
        order.findViewById(R.id.commit).performClick();
        PayActivity pay = next(PayActivity.class, 30000);
        JsonObject placed = null;
        for (JsonObject o : store().where("bpbOrders", "account", "880003")) {
            placed = o;
        }
        assertEquals("beforePay", placed.get("status").getAsString());
        assertEquals(10, placed.get("amount").getAsInt());

        ((RadioButton) pay.findViewById(R.id.alipay)).setChecked(true);
        pay.findViewById(R.id.sure_pay).performClick();
        idleUntil(() -> Ui.toast().startsWith("支付失败"), 30000);
        assertEquals("beforePay", placed.get("status").getAsString());

        // Giving up the payment leads to the order list, where the order waits to be paid.
        pay.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        OrderListActivity orders = next(OrderListActivity.class, 30000);
        String orderNo = placed.get("orderNo").getAsString();
        idleUntil(() -> Ui.text(Ui.root(orders), orderNo) != null, 30000);

        // A shipped order's row, which the list hands back for an unpaid order once filtered to those, offers paying.
        orders.findViewById(R.id.app_toolbar_title).performClick();
        ListView statuses = shadowOf(AppTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.screen_lv);
        statuses.performItemClick(null, OrderStatus.BEFORE_RECEIVED.ordinal(), OrderStatus.BEFORE_RECEIVED.ordinal());
        ListView list = orders.listView();
        int[] at = {-1};
        idleUntil(() -> (at[0] = position(list, "B202503200005", OrderStatus.BEFORE_RECEIVED)) >= 0, 30000);
        View row = list.getAdapter().getView(at[0], null, list);

        // Filtered to the orders waiting for payment, opened and closed.
        orders.findViewById(R.id.app_toolbar_title).performClick();
        statuses.performItemClick(null, 0, 0);
        idleUntil(() -> (at[0] = position(list, orderNo, OrderStatus.BEFORE_PAY)) >= 0, 30000);
        assertEquals("立即付款", ((TextView) list.getAdapter().getView(at[0], row, list).findViewById(R.id.action_2_btn)).getText().toString());
        list.performItemClick(null, at[0], at[0]);
        BpbOrderDetailsActivity details = next(BpbOrderDetailsActivity.class, 30000);
        idleUntil(() -> Ui.text(Ui.root(details), orderNo) != null, 30000);
        details.findViewById(R.id.bpb_order_details_button2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonObject cancelled = placed;
        idleUntil(() -> "cancel".equals(cancelled.get("status").getAsString()), 30000);
    }

    @Test
    public void editsAnAddressFromTheOrderForm() {
        MakeSureOrderActivity order = orderOfTen(homeWithShop());
        idleUntil(() -> Ui.text(Ui.root(order), "科技园科苑路15号") != null, 30000);
        order.findViewById(R.id.receiver_info_layout).performClick();
        ReceiverAddressActivity pick = next(ReceiverAddressActivity.class, 30000);
        idleUntil(() -> Ui.text(Ui.root(pick), "科技园科苑路15号") != null, 30000);
        pick.findViewById(R.id.control_address).performClick();
        ControlReceiverAddressActivity manage = next(ControlReceiverAddressActivity.class, 30000);
        idleUntil(() -> Ui.text(Ui.root(manage), "科技园科苑路15号") != null, 30000);
        Ui.tap(Ui.root(manage), "科技园科苑路15号");

        CreateAddressActivity edit = next(CreateAddressActivity.class, 30000);
        EditLayout name = edit.findViewById(R.id.receiver_name);
        idleUntil(() -> "李四".equals(name.getMsgContent()), 30000);
        name.setMsgContent("");
        edit.findViewById(R.id.save_address).performClick();
        assertEquals("请输入收货人姓名", Ui.toast());
        name.setMsgContent("李四");
        ((EditLayout) edit.findViewById(R.id.receiver_detail_address)).setMsgContent("科技园科苑路15号2栋");
        edit.findViewById(R.id.save_address).performClick();
        JsonObject stored = store().first("receivers", "account", "880003");
        idleUntil(() -> "科技园科苑路15号2栋".equals(stored.get("address").getAsString()), 30000);
        idleUntil(edit::isFinishing, 30000);
    }

    private static int position(ListView list, String orderId, OrderStatus status) {
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof Order && orderId.equals(((Order) row).orderId) && ((Order) row).status == status) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Shows a ticket order for the user to confirm, creates it on the server, and then hands it to the
 * payment screen. The order arrives as a serializable intent extra and is read in onCreate. render
 * fills the views and computes the order's totalPayPrice. Tapping the buy button runs a background
 * task that posts the coupon ad id and that total. On success the returned order number is copied
 * onto the local order, and TicketPayActivity is started for a result; a successful payment result
 * is passed back to this screen's caller.
 */
package com.norvivik.solvelia.guide.ui.voucher.claim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.api.TicketOrderRequest;
import com.norvivik.solvelia.guide.model.TicketOrder;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

public class TicketBuyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keeps the activity as a plain Context field so the anonymous task below can pass it when
     * building the pay intent.
     */
    Context context = this;

    Toolbar toolbar;
    TextView title;
    TextView ticketShopName;
    TextView ticketGoodsName;
    TextView ticketNumber;
    TextView totalPrice;

    /**
     * Shared order state: render writes totalPayPrice, and the task's onSuccess writes orderNo
     * before the same object is forwarded to the pay screen.
     */
    TicketOrder ticketOrder;

    private static final String EXTRA_ORDER = "order";
    private static final int REQUEST_PAY = 1;

    /**
     * The order travels as a serializable extra, and initFromExtras casts it back under the same
     * key.
     */
    public static Intent actionView(
            Context context, @NonNull TicketOrder order) {
        return new Intent(context, TicketBuyActivity.class).
                putExtra(EXTRA_ORDER, order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_ticket_buy);
        initView(new ViewFinder(this));
        NavHelper.setupToolbarNav(this, toolbar);

        title.setText("提交订单");

        // Must run before render, which dereferences ticketOrder straight away.
        initFromExtras();
        render();
    }

    public void render() {
        ticketShopName.setText(this.ticketOrder.shopName);
        ticketGoodsName.setText(this.ticketOrder.ticketName);
        // The total is derived here, not taken from the extra; for example, ticketPrice 25 and
        // number 2 give totalPayPrice 50. createRequestTicketOrder later sends this value.
        this.ticketOrder.totalPayPrice =
                this.ticketOrder.ticketPrice * this.ticketOrder.number;
        totalPrice.setText(Units.wrapRmbPrice(this.ticketOrder.totalPayPrice));
    }

    public void initFromExtras() {
        ticketOrder = (TicketOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
    }

    public void initView(ViewFinder finder) {
        toolbar = (Toolbar) finder.find(R.id.app_toolbar);
        title = (TextView) finder.find(R.id.app_toolbar_title);
        ticketShopName = (TextView) finder.find(R.id.ticket_shop_name);
        ticketGoodsName = (TextView) finder.find(R.id.ticket_goods_name);
        ticketNumber = (TextView) finder.find(R.id.total_number);
        totalPrice = (TextView) finder.find(R.id.total_price);
        ViewUtils.debounceOnClick(finder.find(R.id.btn_enter_buy), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the pay screen closes this screen, passing the pay screen's data
        // (the coupon id) back up. A cancel or back press leaves the user here so the buy button
        // can be tapped again.
        switch (requestCode) {
            case REQUEST_PAY:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // The button is registered through debounceOnClick, so rapid repeat taps are filtered
        // before they reach this method.
        if (view.getId() == R.id.btn_enter_buy) {//生成订单
            createTicketOrder();
        }

    }

    public void createTicketOrder() {
        // Runs the order creation off the main thread behind a progress dialog; onSuccess and
        // onException run after the work finishes.
        new ProgressDialogTask<Void, Void, TicketOrder>(
                getSupportFragmentManager(), null) {
            @Override
            protected TicketOrder doTask(Void... params) throws Exception {
                // Relies on render having already set totalPayPrice; the coupon ad id selects the
                // server resource.
                return DgModel.model().createTicketOrder(ticketOrder.couponAdId,
                        createRequestTicketOrder());
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在生成订单");
            }

            @Override
            protected void onSuccess(TicketOrder order) {
                super.onSuccess(order);
                // Only the order number is taken from the server reply. The pay screen keeps the
                // locally held shop name, ticket name and total.
                ticketOrder.orderNo = order.orderNo;
                startActivityForResult(TicketPayActivity.actionView(context, ticketOrder), REQUEST_PAY);
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Shows the exception, or the fixed retry text, and leaves the screen as it was.
                Toaster.show(TicketBuyActivity.this, e, "生成订单出错，请稍候重试！");
            }
        }.executeOnDefaultThreadPool();

    }

    /**
     * Wraps only the computed total; the ticket count and unit price are not sent separately.
     */
    public TicketOrderRequest createRequestTicketOrder() {
        return new TicketOrderRequest(ticketOrder.totalPayPrice);
    }

}

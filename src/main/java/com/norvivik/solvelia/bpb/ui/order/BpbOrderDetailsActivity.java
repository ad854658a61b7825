/*
 * Shows one order's details and offers the actions that fit its status. onCreate binds the views,
 * reads the order id from the intent and starts a background load through BpbModel. On success the
 * result is kept in orderDetailsInfo and rendered. onClick reads that same field, so taps do
 * nothing until a load has succeeded. The two action buttons change meaning with the status: pay,
 * confirm receipt, refund hints, or cancel through a confirm dialog and a cancel request that
 * closes the screen. While registered on the UI bus, any ConfirmReceiptEvent also closes the
 * screen.
 */
package com.norvivik.solvelia.bpb.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.event.ConfirmReceiptEvent;
import com.norvivik.solvelia.bpb.model.BpbOrderDetailsInfo;
import com.norvivik.solvelia.bpb.model.OrderDetailsStatus;
import com.norvivik.solvelia.bpb.model.OrderResult;
import com.norvivik.solvelia.bpb.ui.merchants.SupplierShopDetailsActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.PayActivity;
import com.norvivik.solvelia.bpb.widget.Toaster;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class BpbOrderDetailsActivity extends BaseActivity
        implements
        View.OnClickListener {
    /**
     * Intent extra key, written by actionView and read back in onCreate, so both sides must keep
     * using this constant.
     */
    public static final String ORDER_ID = "orderId";
    /**
     * 订单状态描述
     */
    private TextView orderDetailsStatusDescriptionView;
    /**
     * 订单超时view
     */
    private LinearLayout orderDetailsTimeOutLayout;
    /**
     * 订单超时时间
     */
    private TextView orderDetailsTimeOutView;
    /**
     * 收货人姓名电话
     */
    private TextView orderDetailsReceiverView;
    /**
     * 收货地址
     */
    private TextView orderDetailsReceiverAddressView;
    /**
     * Product thumbnail, filled by Picasso with a default merchant drawable both while loading and
     * on failure.
     */
    private ImageView orderDetailsProductsImageView;
    /**
     * 商品名称
     */
    private TextView orderDetailsProductNameView;
    /**
     * 商品规格描述
     */
    private TextView orderDetailsSkuDescriptionView;
    /**
     * 价格
     */
    private TextView orderDetailsPriceView;
    /**
     * 数量
     */
    private TextView orderDetailsAmountView;
    /**
     * 店铺名称
     */
    private TextView orderDetailsSellerShopNameView;
    /**
     * Clickable row around the shop name; a tap opens the supplier shop page for the seller's shop
     * id.
     */
    private LinearLayout orderDetailsSellerShopNameLayout;
    /**
     * 联系电话
     */
    private TextView orderDetailsSellerPhoneView;
    /**
     * Clickable row around the seller phone; a tap starts a phone call, or toasts when no number
     * is known.
     */
    private LinearLayout orderDetailsSellerPhoneLayout;
    /**
     * 订单编号
     */
    private TextView orderDetailsOrderIdView;
    /**
     * 总价
     */
    private TextView orderDetailsTotalPriceView;
    /**
     * 运费
     */
    private TextView orderDetailsLogiPriceView;
    /**
     * 实付
     */
    private TextView orderDetailsTotalPriceFreightView;
    /**
     * 物流状态
     */
    private LinearLayout orderDetailsLogiLayout;
    /**
     * 运单号
     */
    private TextView orderDetailsLogiCodeView;
    /**
     * 付款时间
     */
    private TextView orderDetailsPayTimeView;
    /**
     * 物流入库时间
     */
    private TextView orderDetailsLogiCreateView;
    /**
     * 发货时间
     */
    private TextView orderDetailsDeliveryTimeView;
    /**
     * 收货时间
     */
    private TextView orderDetailsConfirmTimeView;
    /**
     * 创建时间
     */
    private TextView orderDetailsCreateTimeView;
    /**
     * 取消订单原因
     */
    private TextView orderDetailsOrderCancelReasonView;
    /**
     * Price breakdown block, hidden only for cancelled orders.
     */
    private LinearLayout orderDetailsPriceLayout;
    /**
     * 右侧按钮1
     */
    private Button bpbOrderDetailsButton1;
    /**
     * 右侧按钮2
     */
    private Button bpbOrderDetailsButton2;
    /**
     * Read from the intent extra in onCreate; it is null when the extra is absent, and is passed
     * as is to getOrderDetails.
     */
    private String orderId;
    /**
     * Null until loadOrderDetailsData succeeds; onClick returns without acting while it is null,
     * and it is never reloaded after a cancel or payment.
     */
    private BpbOrderDetailsInfo orderDetailsInfo;
    private Toolbar appToolbar;
    /**
     * Container of both action buttons; hiding it removes every order action from the screen.
     */
    private RelativeLayout bpbButtonLayout;

    /**
     * Builds the only intent shape this screen reads, carrying just the order id under ORDER_ID.
     */
    public static Intent actionView(Context context, String orderId) {
        return new Intent(context, BpbOrderDetailsActivity.class)
                .putExtra(ORDER_ID, orderId);
    }

    /**
     * The steps run in a set order. The layout comes before the view lookups, and initView must
     * run before the toolbar setup because it assigns appToolbar. orderId must be set before the
     * load starts because doTask reads the field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here means a ConfirmReceiptEvent can arrive at any time until onDestroy.
        BpbModel.uiBus()
                .register(this);
        setContentView(R.layout.bpb_activity_bpb_order_details);
        initView();
        // appToolbar is only non-null once initView has run.
        NavHelper.setupToolbarNav(this, appToolbar);
        orderId = getIntent().getStringExtra(ORDER_ID);
        loadOrderDetailsData();
    }

    @Override
    protected void onDestroy() {
        // Paired with the register call in onCreate; without it the bus would keep delivering
        // events to a destroyed activity.
        BpbModel.uiBus()
                .unregister(this);
        super.onDestroy();
    }

    /**
     * Looks up every view once, so it needs the content view already set. Any id missing from the
     * layout leaves its field null and fails later when that view is used.
     */
    private void initView() {
        // Cast lookup with findViewById; the other views go through ViewFinder.findView instead.
        appToolbar = (Toolbar) findViewById(R.id.app_toolbar);
        orderDetailsStatusDescriptionView = ViewFinder.findView(this, R.id
                .bpb_order_details_status_description);
        orderDetailsTimeOutLayout = ViewFinder.findView(this, R.id
                .bpb_order_details_time_out_layout);
        orderDetailsTimeOutView = ViewFinder.findView(this, R.id
                .bpb_order_details_time_out);
        orderDetailsReceiverView = ViewFinder.findView(this, R.id
                .bpb_order_details_receiver);
        orderDetailsReceiverAddressView = ViewFinder.findView(this, R.id
                .bpb_order_details_receiver_address);
        orderDetailsProductsImageView = ViewFinder.findView(this, R.id
                .bpb_order_details_product_image);
        orderDetailsProductNameView = ViewFinder.findView(this, R.id
                .bpb_order_details_product_name);
        orderDetailsSkuDescriptionView = ViewFinder.findView(this, R.id
                .bpb_order_details_sku_description);
        orderDetailsPriceView = ViewFinder.findView(this, R.id
                .bpb_order_details_price);
        orderDetailsAmountView = ViewFinder.findView(this, R.id
                .bpb_order_details_amount);
        orderDetailsSellerShopNameView = ViewFinder.findView(this, R.id
                .bpb_order_details_seller_shop_name);
        orderDetailsSellerShopNameLayout = ViewFinder.findView(this, R.id
                .bpb_order_details_seller_shop_name_layout);
        orderDetailsSellerPhoneView = ViewFinder.findView(this, R.id
                .bpb_order_details_seller_phone);
        orderDetailsSellerPhoneLayout = ViewFinder.findView(this, R.id
                .bpb_order_details_seller_phone_layout);
        orderDetailsOrderIdView = ViewFinder.findView(this, R.id
                .bpb_order_details_order_id);
        orderDetailsTotalPriceView = ViewFinder.findView(this, R.id
                .bpb_order_details_total_price);
        orderDetailsLogiPriceView = ViewFinder.findView(this, R.id
                .bpb_order_details_logi_price);
        orderDetailsTotalPriceFreightView = ViewFinder.findView(this, R.id
                .bpb_order_details_total_price_freight);

        orderDetailsLogiLayout = ViewFinder.findView(this, R.id
                .bpb_order_details_logi_layout);
        orderDetailsLogiCodeView = ViewFinder.findView(this, R.id
                .bpb_order_details_logi_code);

        orderDetailsPayTimeView = ViewFinder.findView(this, R.id
                .bpb_order_details_pay_time);
        orderDetailsLogiCreateView = ViewFinder.findView(this, R.id
                .bpb_order_details_logi_create);
        orderDetailsDeliveryTimeView = ViewFinder.findView(this, R.id
                .bpb_order_details_delivery_time);
        orderDetailsConfirmTimeView = ViewFinder.findView(this, R.id
                .bpb_order_details_confirm_time);
        orderDetailsCreateTimeView = ViewFinder.findView(this, R.id
                .bpb_order_details_create_time);
        orderDetailsOrderCancelReasonView = ViewFinder.findView(this, R.id
                .bpb_order_details_order_cancel_reason);
        orderDetailsPriceLayout = ViewFinder.findView(this, R.id
                .bpb_order_details_price_layout);
        bpbButtonLayout = ViewFinder.findView(this, R.id
                .button_layout);
        bpbOrderDetailsButton1 = ViewFinder.findView(this, R.id
                .bpb_order_details_button1);
        bpbOrderDetailsButton2 = ViewFinder.findView(this, R.id
                .bpb_order_details_button2);

        // All four clickable views share this activity as listener, and onClick tells them apart
        // by view id. The two buttons are wired through ViewUtils.debounceOnClick rather than a
        // plain setOnClickListener.
        orderDetailsSellerShopNameLayout.setOnClickListener(this);
        orderDetailsSellerPhoneLayout.setOnClickListener(this);
        ViewUtils.debounceOnClick(bpbOrderDetailsButton1, this);
        ViewUtils.debounceOnClick(bpbOrderDetailsButton2, this);
    }

    /**
     * Renders one order: a status-specific block first, then fields shared by every status. A null
     * argument leaves the screen untouched. Views that no branch touches keep their layout
     * defaults. An unknown status gets only the shared fields, with button labels from the layout.
     * The receiver check reads the orderDetailsInfo field rather than the parameter, so the field
     * must already hold this object before the call.
     */
    private void setOrderDetailsData(
            BpbOrderDetailsInfo bpbOrderDetailsInfo) {
        if (bpbOrderDetailsInfo != null) {
            // Unpaid order: shows the payment time-out text with a fixed suffix. Button1 becomes
            // pay and button2 cancel, matching the BEFORE_PAY branches in onClick.
            if (bpbOrderDetailsInfo.status == OrderDetailsStatus.BEFORE_PAY) {
                orderDetailsTimeOutLayout.setVisibility(View.VISIBLE);
                orderDetailsTimeOutView.setText(
                        bpbOrderDetailsInfo.timeOut + "后");
                bpbOrderDetailsButton1.setText(
                        getString(R.string.bpb_status_pay));
                bpbOrderDetailsButton2.setText(
                        getString(R.string.bpb_status_cancel));

            } else if (bpbOrderDetailsInfo.status == OrderDetailsStatus
                    .BEFORE_RECEIVED || bpbOrderDetailsInfo
                    .status == OrderDetailsStatus.HAS_PAID) {
                // Pay time is shown for both paid states. Shipped orders then add logistics and
                // delivery, while paid but unshipped ones hide them.
                orderDetailsPayTimeView.setVisibility(View.VISIBLE);
                orderDetailsPayTimeView.setText(
                        getString(R.string.bpb_order_details_pay_time,
                                bpbOrderDetailsInfo.payTime));
                if (bpbOrderDetailsInfo.status == OrderDetailsStatus
                        .BEFORE_RECEIVED) {

                    // The logistics row is shown even when logi is null; its texts then keep
                    // whatever the layout holds.
                    orderDetailsLogiLayout.setVisibility(View.VISIBLE);
                    if (bpbOrderDetailsInfo.logi != null) {
                        orderDetailsLogiCodeView.setText(
                                getString(R.string
                                                .bpb_order_details_logi_code,
                                        bpbOrderDetailsInfo.logi.logiCode,
                                        bpbOrderDetailsInfo.logi.logiCorp));
                        orderDetailsLogiCreateView.setText(
                                getString(R.string
                                                .bpb_order_details_logi_create,
                                        bpbOrderDetailsInfo.logi.logiCreate));
                    }
                    orderDetailsDeliveryTimeView.setVisibility(View.VISIBLE);
                    orderDetailsDeliveryTimeView.setText(
                            getString(R.string
                                            .bpb_order_details_delivery_time,
                                    bpbOrderDetailsInfo.deliveryTime));
                    // Labels line up with onClick: button1 opens confirm receipt, and button2
                    // gives the refund or no-refund hint.
                    bpbOrderDetailsButton1.setText("确认收货");
                    bpbOrderDetailsButton2.setText("申请退换货");

                } else if (bpbOrderDetailsInfo.status == OrderDetailsStatus
                        .HAS_PAID) {
                    // Paid but unshipped: only button1 stays, and onClick answers it with a refund
                    // hint dialog.
                    orderDetailsLogiLayout.setVisibility(View.GONE);
                    orderDetailsDeliveryTimeView.setVisibility(View.GONE);
                    bpbOrderDetailsButton1.setText("申请退款");
                    bpbOrderDetailsButton2.setVisibility(View.GONE);
                }

            } else if (bpbOrderDetailsInfo.status ==
                                       OrderDetailsStatus.AFTER_RECEIVED) {
                // Received order: shows logistics, pay, delivery and confirm times, and a single
                // return button.
                orderDetailsLogiLayout.setVisibility(View.VISIBLE);
                if (bpbOrderDetailsInfo.logi != null) {
                    orderDetailsLogiCodeView.setText(
                            getString(R.string
                                            .bpb_order_details_logi_code,
                                    bpbOrderDetailsInfo.logi.logiCode,
                                    bpbOrderDetailsInfo.logi.logiCorp));
                    orderDetailsLogiCreateView.setText(
                            getString(R.string
                                            .bpb_order_details_logi_create,
                                    bpbOrderDetailsInfo.logi.logiCreate));
                }
                orderDetailsPayTimeView.setVisibility(View.VISIBLE);
                orderDetailsPayTimeView.setText(
                        getString(R.string
                                        .bpb_order_details_pay_time,
                                bpbOrderDetailsInfo.payTime));
                orderDetailsDeliveryTimeView.setVisibility(View.VISIBLE);
                orderDetailsDeliveryTimeView.setText(
                        getString(R.string
                                        .bpb_order_details_delivery_time,
                                bpbOrderDetailsInfo.deliveryTime));
                orderDetailsConfirmTimeView.setVisibility(View.VISIBLE);
                orderDetailsConfirmTimeView.setText(
                        getString(R.string
                                        .bpb_order_details_confirm_time,
                                bpbOrderDetailsInfo.confirmTime));
                //退换货已超时，隐藏按钮
                if (bpbOrderDetailsInfo.isTimeOutRefund) {
                    // Hides the whole button row. The button1 label below is still set but stays
                    // invisible.
                    bpbButtonLayout.setVisibility(View.GONE);
                }
                bpbOrderDetailsButton1.setText("申请退换货");
                bpbOrderDetailsButton2.setVisibility(View.GONE);

            } else if (bpbOrderDetailsInfo.status ==
                                       OrderDetailsStatus.CANCEL) {
                // Cancelled order: shows total price and cancel reason, hides the price block, and
                // hides the button row so no action remains.
                orderDetailsTotalPriceView.setVisibility(View.VISIBLE);
                orderDetailsTotalPriceView.setText(
                        getString(R.string
                                        .bpb_order_details_total_price,
                                Units.wrapPriceTwo(bpbOrderDetailsInfo.totalPrice)));
                orderDetailsOrderCancelReasonView.setVisibility(View.VISIBLE);
                orderDetailsOrderCancelReasonView.setText(
                        getString(R.string
                                        .bpb_order_details_order_cancel_reason,
                                bpbOrderDetailsInfo.orderCancelReason));
                orderDetailsPriceLayout.setVisibility(View.GONE);
                bpbButtonLayout.setVisibility(View.GONE);
            }
            // Status text comes straight from the server response for every status.
            orderDetailsStatusDescriptionView.setText(bpbOrderDetailsInfo
                    .statusDescription);
            // Name and mobile are formatted together into one string resource, and the address
            // goes in a separate line.
            if (orderDetailsInfo.receiver != null) {
                orderDetailsReceiverView.setText(
                        getString(R.string
                                        .bpb_order_details_receiver,
                                bpbOrderDetailsInfo.receiver.receiverName,
                                bpbOrderDetailsInfo.receiver.mobile));

                orderDetailsReceiverAddressView.setText(
                        bpbOrderDetailsInfo.receiver.address);

            }
            if (bpbOrderDetailsInfo.product != null) {
                // The placeholder shows during loading and the same drawable replaces a failed or
                // missing image.
                Picasso.with(this).load(bpbOrderDetailsInfo.product
                        .productImage).placeholder(
                        R.drawable
                                .bpb_merchant_default)
                        .error(R.drawable
                                .bpb_merchant_default)
                        .into(orderDetailsProductsImageView);
                orderDetailsProductNameView.setText(
                        bpbOrderDetailsInfo.product.productName);
                orderDetailsSkuDescriptionView.setText(
                        bpbOrderDetailsInfo.product.skuDescription);
                // Unit price goes through Units.wrapPriceTwo and then into the yuan format string;
                // the same formatting is used for freight and total.
                orderDetailsPriceView.setText(
                        getString(R.string.bpb_unit_yuan,
                                Units.wrapPriceTwo(bpbOrderDetailsInfo.product.price)));
                // Quantity is passed as an argument to the amount string resource.
                orderDetailsAmountView.setText(
                        getString(R.string
                                        .bpb_order_details_amount,
                                bpbOrderDetailsInfo.product.amount));

            }
            if (bpbOrderDetailsInfo.seller != null) {
                orderDetailsSellerShopNameView.setText(bpbOrderDetailsInfo
                        .seller.sellerShopName);
                orderDetailsSellerPhoneView.setText(bpbOrderDetailsInfo.seller
                        .sellerPhone);
            }
            // Order id and create time are shown for every status, including ones no branch above
            // matches.
            orderDetailsOrderIdView.setText(
                    getString(R.string
                                    .bpb_order_details_order_id,
                            bpbOrderDetailsInfo.orderId));
            orderDetailsCreateTimeView.setVisibility(View.VISIBLE);
            orderDetailsCreateTimeView.setText(
                    getString(R.string
                                    .bpb_order_details_create_time,
                            bpbOrderDetailsInfo.createTime));

            // Freight is only set when logistics data exists; otherwise the view keeps its layout
            // text.
            if (bpbOrderDetailsInfo.logi != null) {
                orderDetailsLogiPriceView.setText(
                        getString(
                                R.string.bpb_unit_yuan, Units.wrapPriceTwo(bpbOrderDetailsInfo.logi.logiPrice)));
            }
            // totalPrice is shown as the amount paid, and the same field becomes payPrice when
            // button1 starts payment.
            orderDetailsTotalPriceFreightView.setText(
                    getString(
                            R.string.bpb_unit_yuan, Units.wrapPriceTwo(
                                    bpbOrderDetailsInfo.totalPrice)));

        }

    }

    /**
     * 加载订单详情数据
     */
    private void loadOrderDetailsData() {
        // Runs the fetch as a ProgressDialogTask on the default thread pool with an indeterminate
        // dialog. The network call is in doTask, and the results come back through onSuccess or
        // onException.
        new ProgressDialogTask<Void, Void, BpbOrderDetailsInfo>(
                getSupportFragmentManager(), null) {
            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在加载");
            }

            @Override
            protected BpbOrderDetailsInfo doTask(Void... params) throws
                    Exception {
                // Reads the orderId field when the task runs, not when the task is created.
                return BpbModel.model().getOrderDetails(
                        orderId);
            }

            @Override
            protected void onSuccess(
                    BpbOrderDetailsInfo bpbOrderDetailsInfo) {
                super.onSuccess(bpbOrderDetailsInfo);
                // Stored before rendering because setOrderDetailsData and onClick both read this
                // field.
                orderDetailsInfo = bpbOrderDetailsInfo;
                setOrderDetailsData(bpbOrderDetailsInfo);
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // On failure orderDetailsInfo stays null, so the screen keeps layout defaults and
                // all taps are ignored.
                Toaster.show(BpbOrderDetailsActivity.this, e, "网络错误");
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Dispatches by view id, then by order status. The outer null check means nothing happens
     * before a successful load. Statuses with no branch, such as CANCEL, make the buttons do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (orderDetailsInfo != null) {
            int id = v.getId();
            if (id == R.id.bpb_order_details_button1) {
                if (orderDetailsInfo != null) {
                    if (orderDetailsInfo.status == OrderDetailsStatus
                            .BEFORE_PAY) {
                        // Builds the payment request from this order's id and totalPrice. It opens
                        // PayActivity, then finishes so back navigation from payment skips this
                        // screen.
                        OrderResult order = new OrderResult();
                        order.orderId = orderDetailsInfo
                                .orderId;
                        order.payPrice = orderDetailsInfo
                                .totalPrice;
                        startActivity(
                                PayActivity.actionView(
                                        BpbOrderDetailsActivity.this, order));
                        finish();
                    } else if (orderDetailsInfo
                            .status == OrderDetailsStatus
                            .BEFORE_RECEIVED) {
                        if (orderDetailsInfo != null) {
                            // Opens confirm receipt for this order; this screen stays open until a
                            // ConfirmReceiptEvent reaches onEvent.
                            startActivity(
                                    ConfirmReceiptActivity.actionView(
                                            BpbOrderDetailsActivity.this,
                                            orderDetailsInfo.orderId));
                        }

                    } else if (orderDetailsInfo
                            .status == OrderDetailsStatus
                            .HAS_PAID) {
                        // Paid but unshipped: only a hint dialog is shown, and no request is sent.
                        showDialogs(getString(R.string
                                .bpb_back_money_hint));
                    } else if (orderDetailsInfo
                            .status == OrderDetailsStatus
                            .AFTER_RECEIVED) {
                        // isSupportRefund picks between the return hint and the not-supported
                        // message; the same choice is made for button2 when shipped.
                        if (orderDetailsInfo.isSupportRefund) {
                            showDialogs(getString(R.string
                                    .bpb_back_product_hint));
                        } else {
                            showDialogs(getString(R.string
                                    .bpb_no_support_back_product));
                        }
                    }
                }
            } else if (id == R.id.bpb_order_details_button2) {
                if (orderDetailsInfo != null) {
                    if (orderDetailsInfo.status == OrderDetailsStatus
                            .BEFORE_PAY) {
                        // Cancelling always goes through a confirm dialog first, and the request
                        // is sent only from its positive button.
                        cancelOrderDialog(orderDetailsInfo
                                                  .orderId);
                    } else if (orderDetailsInfo
                            .status == OrderDetailsStatus
                            .BEFORE_RECEIVED) {
                        if (orderDetailsInfo.isSupportRefund) {
                            showDialogs(getString(R.string
                                    .bpb_back_product_hint));
                        } else {
                            showDialogs(getString(R.string
                                    .bpb_no_support_back_product));
                        }
                    }
                }
            } else if (id == R.id.bpb_order_details_seller_shop_name_layout) {
                // Does nothing when seller data is absent.
                if (orderDetailsInfo != null && orderDetailsInfo
                        .seller != null) {
                    startActivity(
                            SupplierShopDetailsActivity.actionView(
                                    this,
                                    orderDetailsInfo.seller.sellerShopId));
                }

            } else if (id == R.id.bpb_order_details_seller_phone_layout) {
                // Calls only with a non-empty seller phone. A missing seller or an empty number
                // falls through to the toast below.
                if (orderDetailsInfo != null && orderDetailsInfo
                        .seller != null && !TextUtils.isEmpty(
                        orderDetailsInfo
                                .seller.sellerPhone)) {
                    // phoneCall takes a list of numbers, so the single seller phone is wrapped in
                    // a one-item list.
                    ArrayList<String> mobiles = new ArrayList<>();
                    mobiles.add(orderDetailsInfo.seller.sellerPhone);
                    Skeleton.component()
                            .appNavigator().phoneCall(
                                    this, mobiles,
                                    orderDetailsSellerPhoneLayout);
                } else {
                    Toaster.show(this, "没有联系电话");
                }

            }
        }

    }

    /**
     * 取消订单对话框
     */
    public void cancelOrderDialog(final String orderId) {
        // Positive button sends the cancel request for the given id, and the neutral button just
        // dismisses. The id is passed in rather than read from the field, which is why it is final
        // for the inner listener.
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.bpb_hint))
                .setMessage(
                        "亲，您真的不要我了吗？人家会很伤心很伤心的哦~(┬＿┬)")
                .setPositiveButton("狠心关闭", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrderRequest(orderId);

                    }
                }).setNeutralButton(
                "再想想", new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Sends the cancel on the default thread pool behind a progress dialog. On success it toasts
     * the server's message, tells the model about the cancel, and closes. On failure it toasts the
     * error and leaves the screen and order as they were.
     */
    public void cancelOrderRequest(final String orderId) {
        new ProgressDialogTask<Integer, Void, ApiResponseWithMessage>(
                getSupportFragmentManager(), null) {
            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在提交");
            }

            @Override
            protected ApiResponseWithMessage doTask(
                    Integer... params) throws Exception {
                return BpbModel.model()
                        .cancelOrder(
                                orderId);
            }

            @Override
            protected void onSuccess(
                    ApiResponseWithMessage message) {
                super.onSuccess(message);
                Toasts.show(BpbOrderDetailsActivity.this, message.message);
                // Runs before finish so the model is told about the cancel while this activity
                // still handles the result.
                BpbModel.model().notifyCancelOrder();
                finish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Toasts.formatError builds the text from the exception with a fallback, whereas
                // the load failure uses Toaster.show.
                Toasts.show(BpbOrderDetailsActivity.this, Toasts.formatError(
                        e, "网络错误"));
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * One-button info dialog; a null listener on the button means a tap just dismisses the dialog.
     */
    public void showDialogs(String message) {

        CommonDialogs.simpleDialogBuilder(this)
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("确定", null)
                .show();
    }

    /**
     * Otto finds this method by its Subscribe annotation through reflection, and Keep stops code
     * shrinking from removing it. Any ConfirmReceiptEvent on the UI bus while registered closes
     * this screen.
     */
    @Subscribe
    @Keep
    public void onEvent(ConfirmReceiptEvent event) {

        finish();

    }
}

/*
 * Shows the after-sale (refund or return) details of one order and lets the user open the seller's
 * shop or start a phone call. onCreate binds every view in initView, wires toolbar navigation,
 * reads the order id from the launching intent and starts one background load. On success the
 * result is stored in orderDetailsInfo and copied into the views. The refund, product and seller
 * sections are filled only when their sub-objects are non-null, so otherwise those views keep the
 * layout's own content. Click handling reads the stored result, so taps before a successful load
 * do nothing.
 */
package com.norvivik.solvelia.bpb.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.BpbOrderDetailsInfo;
import com.norvivik.solvelia.bpb.model.RefundStatus;
import com.norvivik.solvelia.bpb.ui.merchants.SupplierShopDetailsActivity;
import com.norvivik.solvelia.bpb.widget.Toaster;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BpbOrderDetailsAfterSellActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Extra key written by actionView and read in onCreate; an intent built without it leaves
     * orderId null for the load.
     */
    public static final String ORDER_ID = "orderId";
    private String orderId;
    private Toolbar appToolbar;
    private TextView appToolbarTitle;
    /**
     * Assigned only in the load's onSuccess, so it stays null until a load succeeds and stays null
     * after a failure, which keeps onClick returning early.
     */
    private BpbOrderDetailsInfo orderDetailsInfo;
    private ImageView orderDetailsProductsImageView;
    private TextView orderDetailsProductNameView;
    private TextView orderDetailsSkuDescriptionView;
    private TextView orderDetailsPriceView;
    private TextView orderDetailsAmountView;
    private TextView orderDetailsSellerShopNameView;
    private LinearLayout orderDetailsSellerShopNameLayout;
    private TextView orderDetailsSellerPhoneView;
    private LinearLayout orderDetailsSellerPhoneLayout;
    private Button afterSellButton;
    private TextView afterSellStatusDescriptionView;
    private TextView afterSellRefundOrderIdView;
    private TextView afterSellOrderIdView;
    private TextView afterSellRefundTypeView;
    private TextView afterSellRefundDescriptionView;
    private TextView afterSellRefundCreateTimeView;
    private TextView afterSellCreateTimeView;
    private TextView afterSellInfoView;
    private TextView afterSellProductsView;

    /**
     * Callers should build the launch intent here so the extra key matches what onCreate reads.
     */
    public static Intent actionView(Context context, String orderId) {
        return new Intent(context, BpbOrderDetailsAfterSellActivity.class).putExtra(ORDER_ID, orderId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpb_activity_bpb_order_details_after_sell);
        // initView must run before setupToolbarNav, because appToolbar is assigned inside initView
        // and would still be null otherwise.
        initView();
        NavHelper.setupToolbarNav(this, appToolbar);
        // orderId has to be read before loading starts, because doTask reads this field when the
        // task runs.
        orderId = getIntent().getStringExtra(ORDER_ID);
        loadOrderDetailsAfterSellData();
    }

    private void initView() {
        appToolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        appToolbarTitle = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
        afterSellStatusDescriptionView = (TextView) ViewFinder.findView(this, R.id.bpb_after_sell_status_description);
        afterSellRefundOrderIdView = (TextView) ViewFinder.findView(this, R.id.bpb_after_sell_refund_order_id);
        afterSellOrderIdView = (TextView) ViewFinder.findView(this, R.id.bpb_after_sell_order_id);
        afterSellRefundTypeView = (TextView) ViewFinder.findView(this, R.id.bpb_after_sell_refund_type);
        afterSellRefundDescriptionView = (TextView) ViewFinder.findView(this, R.id.bpb_after_sell_description);
        afterSellRefundCreateTimeView = (TextView) ViewFinder.findView(this, R.id.bpb_after_sell_refund_create_time);
        afterSellCreateTimeView = (TextView) ViewFinder.findView(this, R.id.bpb_after_sell_create_time);
        orderDetailsProductsImageView = (ImageView) ViewFinder.findView(this, R.id.bpb_order_details_product_image);
        orderDetailsProductNameView = (TextView) ViewFinder.findView(this, R.id.bpb_order_details_product_name);
        orderDetailsSkuDescriptionView = (TextView) ViewFinder.findView(this, R.id.bpb_order_details_sku_description);
        orderDetailsPriceView = (TextView) ViewFinder.findView(this, R.id.bpb_order_details_price);
        orderDetailsAmountView = (TextView) ViewFinder.findView(this, R.id.bpb_order_details_amount);
        orderDetailsSellerShopNameView = (TextView) ViewFinder.findView(this, R.id.bpb_order_details_seller_shop_name);
        orderDetailsSellerShopNameLayout = (LinearLayout) ViewFinder.findView(this, R.id.bpb_order_details_seller_shop_name_layout);
        orderDetailsSellerPhoneView = (TextView) ViewFinder.findView(this, R.id.bpb_order_details_seller_phone);
        orderDetailsSellerPhoneLayout = (LinearLayout) ViewFinder.findView(this, R.id.bpb_order_details_seller_phone_layout);
        afterSellButton = (Button) ViewFinder.findView(this, R.id.bpb_after_sell_button);
        afterSellInfoView = (TextView) ViewFinder.findView(this, R.id.bpb_after_sell_info);
        afterSellProductsView = (TextView) ViewFinder.findView(this, R.id.bpb_after_sell_products);
        orderDetailsSellerShopNameLayout.setOnClickListener(this);
        orderDetailsSellerPhoneLayout.setOnClickListener(this);
        afterSellButton.setOnClickListener(this);
    }

    /**
     * Copies the loaded info into the views; a null result returns at once and leaves the screen
     * as laid out.
     */
    private void setOrderDetailsAfterSellData(BpbOrderDetailsInfo bpbOrderDetailsInfo) {
        if (bpbOrderDetailsInfo == null) {
            return;
        }
        afterSellStatusDescriptionView.setText(bpbOrderDetailsInfo.afterSellStatus.afterSellStatusDescription);
        afterSellOrderIdView.setText(getString(R.string.bpb_after_sell_order_id, bpbOrderDetailsInfo.orderId));
        if (bpbOrderDetailsInfo.refundInfo != null) {
            // Any refundType other than REFUND, including every other RefundStatus value, gets the
            // second set of fixed title and section texts; with no refundInfo, none of these texts
            // are changed.
            if (bpbOrderDetailsInfo.refundInfo.refundType == RefundStatus.REFUND) {
                appToolbarTitle.setText("退款详情");
                afterSellInfoView.setText("退款基本信息");
                afterSellProductsView.setText("退款商品列表");
            } else {
                appToolbarTitle.setText("退换货详情");
                afterSellInfoView.setText("退换货基本信息");
                afterSellProductsView.setText("退换货商品列表");
            }
            afterSellRefundOrderIdView.setText(getString(R.string.bpb_after_sell_refund_order_id,
                    bpbOrderDetailsInfo.refundInfo.refundOrderId));
            afterSellRefundTypeView.setText(getString(R.string.bpb_after_sell_refund_type,
                    bpbOrderDetailsInfo.refundInfo.refundType.toString()));
            afterSellRefundDescriptionView.setText(getString(R.string.bpb_after_sell_description,
                    bpbOrderDetailsInfo.refundInfo.description));
            afterSellRefundCreateTimeView.setText(getString(R.string.bpb_after_sell_refund_create_time,
                    bpbOrderDetailsInfo.refundInfo.createTime));
        }
        afterSellCreateTimeView.setText(getString(R.string.bpb_after_sell_create_time, bpbOrderDetailsInfo.createTime));
        if (bpbOrderDetailsInfo.product != null) {
            // Picasso fills the image asynchronously, showing the same default drawable while
            // loading and if loading fails.
            Picasso.with(this).load(bpbOrderDetailsInfo.product.productImage)
                    .placeholder(R.drawable.bpb_merchant_default).error(R.drawable.bpb_merchant_default).into(orderDetailsProductsImageView);
            orderDetailsProductNameView.setText(bpbOrderDetailsInfo.product.productName);
            orderDetailsSkuDescriptionView.setText(bpbOrderDetailsInfo.product.skuDescription);
            // The price is passed through Units.wrapPriceTwo and then inserted into the yuan
            // format string.
            orderDetailsPriceView.setText(getString(R.string.bpb_unit_yuan, Units.wrapPriceTwo(bpbOrderDetailsInfo.product.price)));
            orderDetailsAmountView.setText(getString(R.string.bpb_order_details_amount, bpbOrderDetailsInfo.product.amount));
        }
        if (bpbOrderDetailsInfo.seller != null) {
            orderDetailsSellerShopNameView.setText(bpbOrderDetailsInfo.seller.sellerShopName);
            orderDetailsSellerPhoneView.setText(bpbOrderDetailsInfo.seller.sellerPhone);
        }
    }

    private void loadOrderDetailsAfterSellData() {
        // onStart shows an indeterminate progress message, doTask fetches the info through
        // BpbModel, and exactly one of onSuccess or onException then updates the screen.
        new ProgressDialogTask<Void, Void, BpbOrderDetailsInfo>(getSupportFragmentManager(), null) {
            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在加载");
            }

            @Override
            protected BpbOrderDetailsInfo doTask(Void... params) throws Exception {
                return BpbModel.model().getOrderDetailsAfterSell(orderId);
            }

            @Override
            protected void onSuccess(BpbOrderDetailsInfo bpbOrderDetailsInfo) {
                super.onSuccess(bpbOrderDetailsInfo);
                // Stored before the views are filled so onClick can use it; a null result is
                // stored too and keeps clicks disabled.
                orderDetailsInfo = bpbOrderDetailsInfo;
                setOrderDetailsAfterSellData(bpbOrderDetailsInfo);
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                // On failure, the error is shown with a fixed fallback text, and orderDetailsInfo
                // stays null, so the screen keeps ignoring taps.
                Toaster.show(BpbOrderDetailsAfterSellActivity.this, exception, "网络错误");
            }
        }.executeOnDefaultThreadPool();
    }

    @Override
    public void onClick(View v) {
        // Ignores all three click targets until a load has succeeded.
        if (orderDetailsInfo == null) {
            return;
        }
        int id = v.getId();
        // The shop and phone rows also need a non-null seller; the after-sale button only needs
        // the loaded data.
        if (id == R.id.bpb_order_details_seller_shop_name_layout && orderDetailsInfo.seller != null) {
            startActivity(SupplierShopDetailsActivity.actionView(this, orderDetailsInfo.seller.sellerShopId));
        } else if (id == R.id.bpb_order_details_seller_phone_layout && orderDetailsInfo.seller != null) {
            // phoneCall takes a list of numbers, so the single seller phone is wrapped in a
            // one-element list.
            ArrayList<String> sellerPhones = new ArrayList<>();
            sellerPhones.add(orderDetailsInfo.seller.sellerPhone);
            Skeleton.component().appNavigator().phoneCall(this, sellerPhones, orderDetailsSellerPhoneLayout);
        } else if (id == R.id.bpb_after_sell_button) {
            ArrayList<String> hotlinePhones = new ArrayList<>();
            hotlinePhones.add("4000000000");
            // The button dials the fixed number in hotlinePhones, not the seller's number, and
            // still passes the seller phone layout as the view argument.
            Skeleton.component().appNavigator().phoneCall(this, hotlinePhones, orderDetailsSellerPhoneLayout);
        }
    }
}

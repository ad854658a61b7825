/*
 * Binds each Order to a list row showing shop name, product image, order id, price and four
 * timestamps, then uses the order status to pick which timestamps show and what the two action
 * buttons say and do. One ViewHolder is made for each inflated row and kept in the view's tag, so
 * later binds reuse it. Button clicks either open other screens (shop details, payment, receipt
 * confirmation, direct-selling release) or call the adapter's dialog methods. The cancel dialog
 * leads on to cancelOrderRequest, which sends the cancel call in a progress-dialog task. Rows are
 * recycled, so anything bind does not set again stays as the previous order left it.
 */
package com.norvivik.solvelia.bpb.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.AfterSellStatus;
import com.norvivik.solvelia.bpb.model.Order;
import com.norvivik.solvelia.bpb.model.OrderResult;
import com.norvivik.solvelia.bpb.model.OrderStatus;
import com.norvivik.solvelia.bpb.ui.merchants.SupplierShopDetailsActivity;
import com.norvivik.solvelia.bpb.ui.purchasing.buy.PayActivity;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.squareup.picasso.Picasso;

public class OrderListAdapter extends ArrayAdapter<Order> {

    /**
     * Used for resources, dialogs and starting activities; later code casts it to Activity and to
     * OrderListActivity, so those paths need it to be an OrderListActivity.
     */
    Context context;

    public OrderListAdapter(Context context) {
        super(context, R.layout.bpb_order_item);
        this.context = context;
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        super.onPostCreateView(view, position);
        // Runs for each newly created row view, so the holder finds its child views once here and
        // every later bind skips the lookups.
        view.setTag(new ViewHolder(view));
    }

    @Override
    public void onBindView(Order order, int position, View view,
                           boolean firstBinding) {
        // Relies on onPostCreateView having tagged this view with its ViewHolder.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.bind(order, position);
    }

    /**
     * Holds a row's child views, found through ViewFinder in the field initializers when
     * constructed, and rewrites them for each order bound.
     */
    class ViewHolder extends ViewFinder {
        LinearLayout orderItemLayout = find(R.id.order_item_layout);
        LinearLayout merchInfoLayout = find(R.id.merch_info_layout);
        TextView orderProductNumber = find(R.id.order_product_number);
        TextView merchName = find(R.id.merch_name);
        TextView orderAfterSellStatus = find(R.id.order_after_sell_status);
        ImageView orderIcon = find(R.id.order_icon);
        TextView orderId = find(R.id.order_id);
        TextView orderPrice = find(R.id.order_price);
        TextView orderTime = find(R.id.order_time);
        TextView orderPayTime = find(R.id.order_pay_time);
        TextView orderSendProductTime = find(R.id.order_send_product_time);
        TextView orderEnterTime = find(R.id.order_enter_time);
        RelativeLayout orderControlLayout = find(R.id.order_control_layout);
        TextView orderTextHint = find(R.id.order_text_hint);
        Button action1 = find(R.id.action_1_btn);
        Button action2 = find(R.id.action_2_btn);
        // Labels from the inflated layout, shown again for unpaid orders.
        final CharSequence action1Label = action1.getText();
        final CharSequence action2Label = action2.getText();
        int position;

        public ViewHolder(View view) {
            super(view);
        }

        public void bind(final Order order, int position) {
            this.position = position;
            // The default merchant drawable shows while the image loads and stays if loading
            // fails.
            Picasso.with(OrderListAdapter.this.getContext()).load(order.productImage)
                    .placeholder(R.drawable.bpb_merchant_default)
                    .error(R.drawable.bpb_merchant_default).into(orderIcon);
            merchName.setText(context.getResources().getString(R.string.bpb_merch_name, order.sellerShopName));
            // The listener captures this order and is replaced on every bind, so a recycled row
            // opens the shop of the order it now shows.
            merchInfoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    context.startActivity(SupplierShopDetailsActivity
                            .actionView(context, order.sellerShopId));
                }
            });
            orderId.setText(context.getResources().getString(R.string.bpb_order_id, order.orderId));
            orderPrice.setText(context.getResources().getString(R.string.bpb_order_price, Units.wrapPrice(order.totalPrice)));
            orderTime.setText(context.getResources().getString(R.string.bpb_order_time, order.createTime));
            orderPayTime.setText(context.getResources().getString(R.string.bpb_order_pay_time, order.payTime));
            orderSendProductTime.setText(context.getResources().getString(R.string.bpb_send_product_time, order.deliveryTime));
            orderEnterTime.setText(context.getResources().getString(R.string.bpb_enter_time, order.receivedTime));
            // Orders with more than one sub-order swap the action area for a hint and a count,
            // e.g. subOrderAmount 3 puts 3 into the count text. Status branches below may hide the
            // control layout again but none sets it visible, so multi-item rows never show
            // buttons.
            if (order.subOrderAmount > 1) {
                orderControlLayout.setVisibility(View.GONE);
                orderTextHint.setVisibility(View.VISIBLE);
                orderProductNumber.setVisibility(View.VISIBLE);
                orderProductNumber.setText("共" + order.subOrderAmount + "种");
            } else {
                orderControlLayout.setVisibility(View.VISIBLE);
                orderTextHint.setVisibility(View.GONE);
                orderProductNumber.setVisibility(View.GONE);
            }
            // Cleared first so only AFTER_RECEIVED and AFTER_SELL rows carry a status text; a
            // recycled row would otherwise keep the previous order's text.
            orderAfterSellStatus.setText("");
            // Unpaid orders are checked in a separate if ahead of the chain below. Timestamps are
            // hidden and the button labels are restored from the layout because other statuses
            // overwrite them. The left button opens the cancel dialog and the right one opens
            // payment with this order's id and total price.
            if (order.status == (OrderStatus.BEFORE_PAY)) {
                showPayTimeAnddeliveryTime(false);
                action1.setVisibility(View.VISIBLE);
                action2.setVisibility(View.VISIBLE);
                action1.setText(action1Label);
                action2.setText(action2Label);
                ViewUtils.debounceOnClick(action1, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        cancelOrderDialog(order.orderId);
                    }
                });

                ViewUtils.debounceOnClick(action2, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        OrderResult result = new OrderResult();
                        result.orderId = order.orderId;
                        result.payPrice = order.totalPrice;
                        context.startActivity(PayActivity.actionView(context, result));
                    }
                });
            }

            // Cancelled orders hide the action area, hide all timestamps, then show back only
            // those actually recorded; e.g. an order paid but never shipped shows just the pay
            // time.
            if (order.status == (OrderStatus.CANCEL)) {
                orderControlLayout.setVisibility(View.GONE);
                orderPayTime.setVisibility(View.GONE);
                orderSendProductTime.setVisibility(View.GONE);
                orderEnterTime.setVisibility(View.GONE);
                if (order.payTime != null) {
                    orderPayTime.setVisibility(View.VISIBLE);
                }
                if (order.deliveryTime != null) {
                    orderSendProductTime.setVisibility(View.VISIBLE);
                }
                if (order.receivedTime != null) {
                    orderEnterTime.setVisibility(View.VISIBLE);
                }
            } else if (order.status == (OrderStatus.BEFORE_RECEIVED)) {
                // Awaiting receipt: pay and delivery times show and the received time is hidden.
                // The left button opens the return dialog and the right one opens
                // ConfirmReceiptActivity for this order id.
                showPayTimeAnddeliveryTime(true);
                orderEnterTime.setVisibility(View.GONE);
                action1.setVisibility(View.VISIBLE);
                action2.setVisibility(View.VISIBLE);
                action1.setText(R.string.bpb_apply_backproduct);
                action2.setText("确认收货");
                ViewUtils.debounceOnClick(action1, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        applyBackProductDialog(order.isSupportRefund);
                    }

                });

                ViewUtils.debounceOnClick(action2, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        context.startActivity(ConfirmReceiptActivity.actionView(context, order.orderId));
                    }
                });
            } else if (order.status == (OrderStatus.AFTER_RECEIVED)) {
                // Received orders start with both buttons hidden and show each only when its own
                // condition passes; action2's text is set even if it stays hidden.
                orderAfterSellStatus.setText("交易成功");
                showPayTimeAnddeliveryTime(true);
                action1.setVisibility(View.GONE);
                action2.setVisibility(View.GONE);
                action2.setText(R.string.bpb_apply_backproduct);
                int authState = Skeleton.component().shopNavigator().getShopAuthenticationState();
                // 1: shop authentication passed
                if (authState == 1 && order.hasAllowDirectselling) {
                    action1.setVisibility(View.VISIBLE);
                    action1.setText("发直销信息");
                    ViewUtils.debounceOnClick(action1, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the release screen only while the shop's used discount ads are
                            // below its maximum, e.g. 4 of 5 opens it and 5 of 5 shows the limit
                            // toast. The cast needs context to be an Activity.
                            if (Skeleton.component().shopNavigator().getShopTotalDiscountAds() < Skeleton.component().shopNavigator().getShopTotalDiscountMaxAds()) {
                                Skeleton.component().shopNavigator().goToReleaseDirectSellingDiscount((Activity) context, String.valueOf(order.productId));
                            } else {
                                CustomToast.showToast(context,
                                        "优惠信息超过" + Skeleton.component().shopNavigator().getShopTotalDiscountMaxAds() + "条：免费期间，您最多只能发布" + Skeleton.component().shopNavigator().getShopTotalDiscountMaxAds() + "条优惠信息^_^，感谢您的理解");
                            }
                        }
                    });
                }
                // The return button appears only when the refund window has not timed out.
                if (order.isTimeOutRefund == false) {
                    action2.setVisibility(View.VISIBLE);
                }

                ViewUtils.debounceOnClick(action2, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        applyBackProductDialog(order.isSupportRefund);
                    }

                });

                // With neither button visible the whole control area is hidden, e.g. auth state
                // other than 1 together with isTimeOutRefund true leaves both gone.
                if (action1.getVisibility() == View.GONE && action2.getVisibility() == View.GONE) {
                    orderControlLayout.setVisibility(View.GONE);
                }
            } else if (order.status == (OrderStatus.AFTER_SELL)) {
                // After-sale orders map afterSellStatus.afterSellStatus to a text, with any
                // unlisted value falling to the in-progress text; order.afterSellStatus is read
                // without a check, so it must be set for this status. Timestamps are hidden, then
                // each recorded one is shown, and no actions are offered.
                showPayTimeAnddeliveryTime(false);
                if (order.afterSellStatus.afterSellStatus == AfterSellStatus.SUCCESS) {//退款完成
                    orderAfterSellStatus.setText("退款完成");
                } else if (order.afterSellStatus.afterSellStatus == AfterSellStatus.CLOSED) {//退款关闭
                    orderAfterSellStatus.setText("退款关闭");
                } else if (order.afterSellStatus.afterSellStatus == AfterSellStatus.SELLER_REFUSE_BUYER) {//卖家拒绝退款
                    orderAfterSellStatus.setText("卖家拒绝退款");
                } else if (order.afterSellStatus.afterSellStatus == AfterSellStatus.SELLER_SEND_GOODS) {//换货完成
                    orderAfterSellStatus.setText("换货完成");
                } else {
                    orderAfterSellStatus.setText("处理中");
                }
                if (order.payTime != null) {
                    orderPayTime.setVisibility(View.VISIBLE);
                }
                if (order.deliveryTime != null) {
                    orderSendProductTime.setVisibility(View.VISIBLE);
                }
                if (order.receivedTime != null) {
                    orderEnterTime.setVisibility(View.VISIBLE);
                }
                orderControlLayout.setVisibility(View.GONE);
            } else if (order.status == (OrderStatus.HASPAID)) {
                // Paid but not shipped: after the shared helper shows all three, the received and
                // delivery rows are hidden again, leaving only the pay time. The single right
                // button opens the refund info dialog.
                showPayTimeAnddeliveryTime(true);
                orderEnterTime.setVisibility(View.GONE);
                orderSendProductTime.setVisibility(View.GONE);
                orderPayTime.setVisibility(View.VISIBLE);
                action1.setVisibility(View.GONE);
                action2.setVisibility(View.VISIBLE);
                action2.setText(R.string.bpb_apply_backmoney);
                ViewUtils.debounceOnClick(action2, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        applyBackMoneyDialog();
                    }

                });
            }
        }

        /**
         * Toggles all three timestamp rows together (pay, delivery and received); callers hide
         * single rows afterwards where they need fewer.
         */
        public void showPayTimeAnddeliveryTime(boolean visible) {
            if (visible) {
                orderPayTime.setVisibility(View.VISIBLE);
                orderSendProductTime.setVisibility(View.VISIBLE);
                orderEnterTime.setVisibility(View.VISIBLE);
            } else {
                orderPayTime.setVisibility(View.GONE);
                orderSendProductTime.setVisibility(View.GONE);
                orderEnterTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Informational only: shows the refund hint with one button that just dismisses; no request is
     * sent.
     */
    public void applyBackMoneyDialog() {
        CommonDialogs.simpleDialogBuilder(context)
                .setTitle(context.getString(R.string.bpb_hint))
                .setMessage(context.getString(R.string.bpb_back_money_hint))
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    public void applyBackProductDialog(boolean isSupportRefund) {
        String tip = null;

        // The message depends on whether the order supports returns; either way the dialog only
        // informs, and its button just dismisses it.
        if (isSupportRefund) {
            tip = context.getString(R.string.bpb_back_product_hint);
        } else {
            tip = context.getString(R.string.bpb_no_support_back_product);
        }
        CommonDialogs.simpleDialogBuilder(context)
                .setTitle(context.getString(R.string.bpb_hint))
                .setMessage(tip)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();

    }

    /**
     * Asks for confirmation before cancelling; only the positive button goes on to
     * cancelOrderRequest, while the neutral one just dismisses.
     */
    public void cancelOrderDialog(final String orderId) {
        CommonDialogs.simpleDialogBuilder(context)
                .setTitle(context.getString(R.string.bpb_hint))
                .setMessage("亲，您真的不要我了吗？人家会很伤心很伤心的哦~(┬＿┬)")
                .setPositiveButton("狠心关闭",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                cancelOrderRequest(orderId);
                            }
                        })
                .setNeutralButton("再想想",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    public void cancelOrderRequest(final String orderId) {
        // Runs the cancel call in a ProgressDialogTask attached to the OrderListActivity's
        // fragment manager, so context must be that activity. A submitting text shows while doTask
        // waits on BpbModel.cancelOrder for this order id.
        new ProgressDialogTask<Integer, Void, ApiResponseWithMessage>(
                ((OrderListActivity) context).getSupportFragmentManager(), null) {
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在提交");
            }

            ;

            @Override
            protected ApiResponseWithMessage doTask(Integer... arg0) throws Exception {
                return BpbModel.model().cancelOrder(orderId);
            }

            ;

            @Override
            protected void onSuccess(ApiResponseWithMessage t) {
                super.onSuccess(t);
                // Shows the message returned in the API response.
                Toasts.show(context, t.message);
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                // Passes the exception to Toasts.formatError with a network-error text as the
                // fallback.
                Toasts.show(context, Toasts.formatError(ex, "网络错误"));
            }
        }.executeOnDefaultThreadPool();

    }
}

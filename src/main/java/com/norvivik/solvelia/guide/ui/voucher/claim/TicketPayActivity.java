/*
 * Pays for a ticket order that has already been created, using either Alipay or WeChat Pay. Each
 * method is shown only when its remote config flag is "1". onCreate reads the order extra and
 * wires the two radio buttons so that at most one stays checked. Tapping pay runs createPayOrder
 * in the background, which stores the coupon id and branches on the returned payStatus. A
 * "success" status starts the chosen SDK, while "paid" goes straight to the success dialog. Alipay
 * callbacks reach the UI through mHandler, but WeChat callbacks update the UI directly. Both
 * success paths end in handlePaySuccess, which returns the coupon id to the caller and finishes.
 */
package com.norvivik.solvelia.guide.ui.voucher.claim;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.PayOrder;
import com.norvivik.solvelia.guide.model.PayOrderRequest;
import com.norvivik.solvelia.guide.model.TicketOrder;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.norvivik.solvelia.skeleton.pay.PayFacade;
import com.norvivik.solvelia.skeleton.pay.PayLog;
import com.norvivik.solvelia.skeleton.pay.WxPayFacade;

public class TicketPayActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TicketPayActivity";

    /**
     * Used by the anonymous dialogs and callbacks, where "this" would refer to the inner class.
     */
    Context context = this;

    Toolbar toolbar;

    TextView title;

    TextView shopName;

    TextView ticketName;

    RadioButton paySelectZhifubao;

    RadioButton paySelectWeixin;

    RelativeLayout zhifubaoLayout;

    RelativeLayout weixinLayout;

    TextView ticketPayPriceTv;

    boolean is_select_pay = true;

    TicketOrder order;

    private static final String EXTRA_ORDER = "order";

    /**
     * Message codes that onPayCallBack posts and handleMessage switches on; they must match
     * between the two.
     */
    private static final int SDK_PAY_SUCCESS = 2;

    private static final int SDK_PAY_FAILURE = 3;

    private static final int SDK_PAY_WAITING = 4;

    /**
     * Extra key under which handlePaySuccess returns the coupon id; TicketBuyActivity forwards
     * this data unchanged.
     */
    public static final String RESULT_COUPON_ID = "result_coupon_id";

    /**
     * Sent to the server as the pay type and also used to pick the SDK branch in createPayOrder,
     * so both sides must agree on these strings.
     */
    private static final String ALIPAY_TYPE = "alipay";

    private static final String WXPAY_TYPE = "wxpay";

    /**
     * Stays empty until createPayOrder succeeds; a payment finished before that would return the
     * empty string.
     */
    String couponId = "";

    /**
     * 处理支付回调结果
     */
    private Handler mHandler = new Handler() {
        // Because the Handler is created with no Looper while the activity is being built on the
        // main thread, these cases run on the main thread even when the SDK calls back from
        // elsewhere. Any exception, including one raised by a null failure text, is caught and
        // logged instead of crashing.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SDK_PAY_SUCCESS: {
                        // Tells the guide navigator to refresh its unpaid voucher list before the
                        // dialog, so the refresh happens even if the user never confirms.
                        Skeleton.component().guideNavigator().notifyUnPaidVoucherList();
                        CommonDialogs.simpleDialogBuilder(context).
                                setMessage("支付成功").
                                setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                handlePaySuccess();
                                            }
                                        }).
                                show();
                    }
                    break;
                    case SDK_PAY_FAILURE: {
                        Toast.makeText(TicketPayActivity.this, "支付失败," +
                                        "错误信息：" + msg.obj.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                    case SDK_PAY_WAITING:
                        Toast.makeText(TicketPayActivity.this, "支付结果确认中",
                                Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    };

    /**
     * Only forwards each Alipay outcome to mHandler as a Message and does no UI work itself; the
     * failure text rides in msg.obj.
     */
    private PayFacade.OnPayCallBack onPayCallBack = new PayFacade.OnPayCallBack() {

        @Override
        public void onSuccess(PayLog orderLog) {
            Message msg = new Message();
            msg.what = SDK_PAY_SUCCESS;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(String errMessage) {
            Message msg = new Message();
            msg.what = SDK_PAY_FAILURE;
            msg.obj = errMessage;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onWaiting() {
            Message msg = new Message();
            msg.what = SDK_PAY_WAITING;
            mHandler.sendMessage(msg);
        }
    };

    public static Intent actionView(Context context, @NonNull TicketOrder order) {
        return new Intent(context, TicketPayActivity.class).
                putExtra(EXTRA_ORDER, order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_ticket_pay);
        initView(new ViewFinder(this));
        NavHelper.setupToolbarNav(this, toolbar);

        title.setText("支付订单");

        initFromExtras();
        render();
    }

    public void initFromExtras() {
        order = (TicketOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
        // A missing or empty ticket name falls back to a fixed generic voucher label before render
        // shows it. This throws if the activity was not started through actionView, because order
        // would be null.
        if (TextUtils.isEmpty(order.ticketName)) {
            order.ticketName = "全店通用代金券";
        }
    }

    public void render() {
        shopName.setText(order.shopName);
        ticketName.setText(order.ticketName);
        ticketPayPriceTv.setText(Units.wrapRmbPrice(order.totalPayPrice));
    }


    /**
     * Any value other than exactly "1", including null, counts as disabled.
     */
    public boolean isEnablePay(String key) {
        String result = Skeleton.component().appNavigator().getPayConfigDateValue(key);
        return "1".equals(result);
    }

    public void initView(ViewFinder finder) {
        toolbar = (Toolbar) finder.find(R.id.app_toolbar);
        title = (TextView) finder.find(R.id.app_toolbar_title);
        shopName = (TextView) finder.find(R.id.ticket_shop_name);
        ticketName = (TextView) finder.find(R.id.ticket_name);
        paySelectZhifubao = (RadioButton) finder.find(R.id.pay_select_zhifubao);
        paySelectWeixin = (RadioButton) finder.find(R.id.pay_select_weixin);
        zhifubaoLayout = (RelativeLayout) finder.find(R.id.zhifubao_layout);
        // Alipay is pre-checked whenever it is enabled, which makes it the default choice.
        if (isEnablePay("alipayEnable")) {
            zhifubaoLayout.setOnClickListener(this);
            paySelectZhifubao.setChecked(true);
            // When Alipay becomes checked, WeChat is cleared, keeping at most one method selected.
            paySelectZhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        paySelectZhifubao.setChecked(isChecked);
                        paySelectWeixin.setChecked(false);
                    }
                }
            });
        } else {
            // A disabled method is also forced unchecked, so onClick can never choose it.
            paySelectZhifubao.setEnabled(false);
            paySelectZhifubao.setChecked(false);
            zhifubaoLayout.setVisibility(View.GONE);
        }

        weixinLayout = (RelativeLayout) finder.find(R.id.weixin_layout);
        if (isEnablePay("wxpayEnable")) {
            weixinLayout.setOnClickListener(this);
            // WeChat becomes the default only when Alipay was not pre-checked. If both flags are
            // off, neither button is checked and the pay button does nothing.
            if (!paySelectZhifubao.isChecked()) {
                paySelectWeixin.setChecked(true);
            }
            paySelectWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        paySelectZhifubao.setChecked(false);
                        paySelectWeixin.setChecked(true);
                    }
                }
            });
        } else {
            paySelectWeixin.setEnabled(false);
            paySelectWeixin.setChecked(false);
            weixinLayout.setVisibility(View.GONE);
        }

        ticketPayPriceTv = (TextView) finder.find(R.id.ticket_pay_price);
        finder.find(R.id.btn_enter_pay).setOnClickListener(this);
        ViewUtils.debounceOnClick(finder.find(R.id.btn_enter_pay), this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_enter_pay) {//确认付款
            // Alipay is tested first, so it wins if both were somehow checked.
            if (paySelectZhifubao.isChecked()) {//选择支付宝
                createPayOrder(ALIPAY_TYPE);
            } else if (paySelectWeixin.isChecked()) {//选择微信
                createPayOrder(WXPAY_TYPE);
            }
        } else if (view.getId() == R.id.zhifubao_layout) {//支付宝
            paySelectZhifubao.setChecked(true);
            paySelectWeixin.setChecked(false);
        } else if (view.getId() == R.id.weixin_layout) {//微信
            paySelectZhifubao.setChecked(false);
            paySelectWeixin.setChecked(true);
        }
    }

    /**
     * Sends RESULT_OK with the coupon id recorded by createPayOrder, which lets TicketBuyActivity
     * finish as well.
     */
    private void handlePaySuccess() {
        setResult(RESULT_OK,
                new Intent().putExtra(RESULT_COUPON_ID, couponId));
        finish();
    }

    private void alipay() {
        // The description embeds the total at two decimals, for example 50.0 becomes "50.00". The
        // amount is sent as the raw value's string form, the order number comes from
        // TicketBuyActivity, and the notify URL is the same resource string sent in
        // createPayOrder.
        Skeleton.component().payComponent().pay(this, "周边优惠代金券",
                String.format("您购买了示例商城价值为%.2f元的代金券", order.totalPayPrice),
                "" + order.totalPayPrice, order.orderNo,
                Skeleton.component().packageInfo().versionName,
                getString(R.string.dg_ticket_config_pay_notify_url), onPayCallBack);
    }

    /**
     * All signing fields come from the server's extraInfo. These callbacks touch the UI directly
     * instead of going through mHandler.
     */
    private void wXPay(PayOrder.ExtraInfo extraInfo) {
        Skeleton.component().wxPayComponent().pay(this,
                extraInfo.prepayid,
                extraInfo.packageValue,
                extraInfo.noncestr,
                extraInfo.timestamp,
                extraInfo.sign,
                new WxPayFacade.OnPayCallBack() {
                    @Override
                    public void onSuccess() {
                        Skeleton.component().guideNavigator().notifyUnPaidVoucherList();
                        CommonDialogs.simpleDialogBuilder(context).
                                setMessage("支付成功").
                                setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                handlePaySuccess();
                                            }
                                        }).
                                show();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(TicketPayActivity.this, "支付失败，请试试重新登录微信",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(TicketPayActivity.this, "支付取消",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Registers the chosen pay type with the server for the existing orderNo before any SDK is
     * opened; the server reply decides what happens next.
     */
    public void createPayOrder(final String payType) {
        new ProgressDialogTask<Void, Void, ApiResponseWithMessage<PayOrder>>(
                getSupportFragmentManager(), null) {
            @Override
            protected ApiResponseWithMessage<PayOrder> doTask(Void... params) throws Exception {
                return DgModel.model().createPayOrder(order.orderNo,
                        new PayOrderRequest(payType, getString(R.string.dg_ticket_config_pay_notify_url)));
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在提交订单");
            }

            @Override
            protected void onSuccess(ApiResponseWithMessage<PayOrder> payOrderApiResponseWithMessage) {
                super.onSuccess(payOrderApiResponseWithMessage);
                PayOrder payOrder = payOrderApiResponseWithMessage.data;
                // Recorded before branching, so the "paid" path also returns the coupon id.
                couponId = payOrder.couponId;
                // Only "success" launches an SDK. WeChat additionally needs extraInfo, and when it
                // is absent an error toast is shown instead.
                if ("success".equals(payOrder.payStatus)) {//未支付
                    if (ALIPAY_TYPE.equals(payType)) {
                        alipay();
                    } else if (WXPAY_TYPE.equals(payType)) {
                        if (null != payOrder.extraInfo) {
                            wXPay(payOrder.extraInfo);
                        } else {
                            Toaster.show(TicketPayActivity.this, "提交错误");
                        }
                    }
                } else if ("paid".equals(payOrder.payStatus)) {//已支付
                    // The server reports the order as already paid, so no SDK is opened and
                    // confirming the dialog goes straight to handlePaySuccess.
                    CommonDialogs.simpleDialogBuilder(context).
                            setMessage("已支付，无须重复操作").
                            setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            handlePaySuccess();
                                        }
                                    }).
                            show();
                } else {
                    // Any other status shows the server's message text and keeps the screen open.
                    Toaster.show(TicketPayActivity.this, payOrderApiResponseWithMessage.message);
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // A failed request shows the exception, or the fallback text, and the user can tap
                // pay again.
                Toaster.show(TicketPayActivity.this, e, "提交订单失败");
            }
        }.executeOnDefaultThreadPool();
    }
}

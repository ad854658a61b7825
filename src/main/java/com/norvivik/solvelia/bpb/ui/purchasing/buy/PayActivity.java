/*
 * Lets the user pay for an order passed in through the intent, using one of two payment types,
 * "alipay" or "wxpay", and shows the order's price. On confirm it asks the backend for a PayOrder
 * in a background task with a progress dialog, then hands that PayOrder to the matching payment
 * component. The "alipay" path reports through onPayCallBack, which sends messages to mHandler so
 * the outcome is handled there. The "wxpay" path handles its own callback directly. Both success
 * paths show a dialog whose button opens PayResultActivity and finishes this screen, while back
 * press asks for confirmation before returning to the order list.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.buy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.OrderResult;
import com.norvivik.solvelia.bpb.model.PayOrder;
import com.norvivik.solvelia.bpb.ui.order.OrderListActivity;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.bpb.widget.Toaster;
import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.data.api.ApiResponseWithMessage;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.norvivik.solvelia.skeleton.pay.PayFacade;
import com.norvivik.solvelia.skeleton.pay.PayLog;
import com.norvivik.solvelia.skeleton.pay.WxPayFacade;

import timber.log.Timber;

public class PayActivity extends BaseActivity implements View.OnClickListener{
    private final String ALIPAY_TYPE = "alipay";
    private final String WXPAY_TYPE = "wxpay";
    private final String PAY_STATE_SUCCESS = "success";
    private final String PAY_STATE_PAID = "paid";
    /**
     * Intent extra key under which actionView stores the OrderResult and onCreate reads it back,
     * so both must use this same key.
     */
    private static final String EXTRA_PAY_ORDER = "extra_pay_order";
    private static final String RESULT_COUPON_ID = "result_pay_id";
    private LinearLayout wxPayLayout, aliPayLayout;
    private RadioButton wxPayBtn, alipayBtn;
    private Button surePay;
    private TextView payPrice;

    private TextView title;
    private Toolbar toolbar;

    /**
     * Builds the intent callers use to open this screen. The order travels as a Serializable extra
     * and is read back with getSerializableExtra in onCreate.
     */
    public static Intent actionView(Context context, OrderResult order) {
        return new Intent(context, PayActivity.class).putExtra(EXTRA_PAY_ORDER, order);
    }

    /**
     * Order being paid, read from the intent in onCreate. initView and createPayOrder both
     * dereference it, so it must be present when the screen starts.
     */
    private OrderResult order;
    /**
     * Backend payment order set in createPayOrder's onSuccess before alipay() or wXPay() runs.
     * alipay() reads its money, paymentId, notifyUrl and extraInfo from this field.
     */
    PayOrder payOrder;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpb_activity_pay);
        toolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, toolbar);
        title = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
        title.setText("支付订单");
        // Must run before initView, which reads order.payPrice for the price label.
        order = (OrderResult) getIntent().getSerializableExtra(EXTRA_PAY_ORDER);
        initView();
    }

    /**
     * Asks the user to confirm abandoning payment. Confirming opens the order list via
     * actionReorderToFrontView and finishes this screen; cancelling only closes the dialog and
     * stays here.
     */
    @Override
    public void onBackPressed() {
        CommonDialogs.simpleDialogBuilder(this)
                .setTitle(getString(R.string.bpb_hint))
                .setMessage("确定要放弃付款？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(OrderListActivity.actionReorderToFrontView(PayActivity.this));
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void initView() {
        alipayBtn = (RadioButton) ViewFinder.findView(this, R.id.alipay);
        wxPayBtn = (RadioButton) ViewFinder.findView(this, R.id.wxpay);
        wxPayLayout = (LinearLayout) ViewFinder.findView(this, R.id.wxpay_layout);
        wxPayLayout.setOnClickListener(this);
        aliPayLayout = (LinearLayout) ViewFinder.findView(this, R.id.alipay_layout);
        aliPayLayout.setOnClickListener(this);
        surePay = (Button) ViewFinder.findView(this, R.id.sure_pay);
        surePay.setOnClickListener(this);
        payPrice = (TextView) ViewFinder.findView(this, R.id.pay_price);
        // Price is formatted by Units.wrapPriceTwo, and the currency unit text is appended.
        payPrice.setText(Units.wrapPriceTwo(order.payPrice)+"元");
    }


    /**
     * Calls payForOrder off the main thread with the current orderId and the chosen type. On
     * success it stores the result and dispatches on payType; a type matching neither constant
     * does nothing further. Failures show a toast through Toaster with a fallback message.
     */
    public void createPayOrder(final String payType) {

        new ProgressDialogTask<Void, Void, ApiResponseWithMessage<PayOrder>>(getSupportFragmentManager(), null) {

            @Override
            protected ApiResponseWithMessage<PayOrder> doTask(Void... params) throws Exception {
                    return BpbModel.model().payForOrder(order.orderId, payType);
            }

            @Override
            protected void onStart() {
                super.onStart();
                showIndeterminate("正在提交订单");
            }

            @Override
            protected void onSuccess(ApiResponseWithMessage<PayOrder> payOrderApiResponseWithMessage) {
                super.onSuccess(payOrderApiResponseWithMessage);
                // Kept in the field because alipay() reads payOrder rather than taking it as a
                // parameter.
                payOrder = payOrderApiResponseWithMessage.data;
                if (ALIPAY_TYPE.equals(payType)) {
                    alipay();
                } else if (WXPAY_TYPE.equals(payType)) {
                    wXPay(payOrder.extraInfo);
                }
            }

            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                Toaster.show(PayActivity.this, exception,"提交订单失败");
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Callback given to the "alipay" component. Each outcome becomes a Message with its what code,
     * and failure also puts the error text in obj; the message goes to mHandler, so the UI work is
     * done in handleMessage.
     */
    private PayFacade.OnPayCallBack onPayCallBack = new PayFacade.OnPayCallBack() {
        @Override
        public void onSuccess(PayLog orderLog) {
            Message msg = Message.obtain();
            msg.what = SDK_PAY_SUCCESS;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(String errMsg) {
            Message msg = Message.obtain();
            msg.what = SDK_PAY_FAILURE;
            msg.obj = errMsg;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onWaiting() {
            Message msg = Message.obtain();
            msg.what = SDK_PAY_WAITING;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Passes the fields of extraInfo to the "wxpay" component. Success shows a confirm dialog
     * leading to handlePaySuccess, while failure and cancel only show a toast and leave the user
     * on this screen to try again.
     */
    private void wXPay(PayOrder.ExtraInfo extraInfo){
        Skeleton.component().wxPayComponent().pay(this, extraInfo.prepayid, extraInfo.packageValue, extraInfo.noncestr,
                extraInfo.timestamp, extraInfo.sign, new WxPayFacade.OnPayCallBack() {
                    @Override
                    public void onSuccess() {
                        CommonDialogs.simpleDialogBuilder(PayActivity.this)
                                .setMessage("支付成功")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        handlePaySuccess();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(PayActivity.this, "支付失败，请试试重新登录微信", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(PayActivity.this, "支付取消", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * alipay支付方式
     */
    private void
    alipay() {
        // Sends a title, a description with money formatted to two decimals, the amount as a
        // string, paymentId, the app's versionName, notifyUrl and keys from extraInfo. aliPayPID
        // fills two parameters. Results arrive through onPayCallBack.
        Skeleton.component().payComponent().pay(PayActivity.this, "周边优惠bpb商品",
                String.format("您购买了星河周边优惠bpb平台价值为%.2f元的商品", payOrder.money), payOrder.money + "", payOrder.paymentId,
                Skeleton.component().packageInfo().versionName, payOrder.notifyUrl, payOrder.extraInfo.aliPayPID,
                payOrder.extraInfo.aliPayPID, payOrder.extraInfo.verifyKey, onPayCallBack);
    }

    /**
     * Message codes shared by onPayCallBack and mHandler; every what value that is sent must match
     * a case in handleMessage.
     */
    private final int SDK_PAY_SUCCESS = 2;
    private final int SDK_PAY_FAILURE = 3;
    private final int SDK_PAY_WAITING = 4;

    /**
     * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the activity, normally the main thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            // An exception thrown while handling a message is caught and only logged with Timber.
            // For example, a failure whose errMsg is null fails at msg.obj.toString(), and no
            // toast appears.
            try {
                switch (msg.what) {
                    case SDK_PAY_SUCCESS: {
                        // Only this success path calls notifyBeforePay. Success in wXPay goes
                        // straight to the dialog.
                        BpbModel.model().notifyBeforePay();
                        CommonDialogs.simpleDialogBuilder(PayActivity.this)
                                .setMessage("支付成功")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        handlePaySuccess();
                                    }
                                })
                                .show();
                        break;
                    }
                    case SDK_PAY_FAILURE: {
                        Toast.makeText(PayActivity.this, "支付失败,错误信息："+msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    }
                    case SDK_PAY_WAITING: {
                        Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
        }
    };

    /**
     * Replaces this screen with the result screen. Finishing here means back from
     * PayResultActivity does not return to payment.
     */
    private void handlePaySuccess() {
        startActivity(PayResultActivity.actionView(this));
        finish();
    }

    /**
     * Returns the type string for the checked radio button, testing alipay first, or null when
     * neither is checked.
     */
    private String selectPayMethod() {
        if (alipayBtn.isChecked()) {
            return ALIPAY_TYPE;
        } else if (wxPayBtn.isChecked()) {
            return WXPAY_TYPE;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // The confirm button calls createPayOrder only for a recognised type; with nothing checked
        // it shows a hint toast instead.
        if (viewId == R.id.sure_pay) {
            if (ALIPAY_TYPE.equals(selectPayMethod())) {
                createPayOrder(ALIPAY_TYPE);
            } else if (WXPAY_TYPE.equals(selectPayMethod())) {
                createPayOrder(WXPAY_TYPE);
            } else {
                CustomToast.showToast(this, "请选择支付方式");
            }
        } else if (viewId == R.id.wxpay_layout) {
            if(alipayBtn.isChecked()){
                alipayBtn.setChecked(false);
            }
            wxPayBtn.setChecked(true);
        } else if (viewId == R.id.alipay_layout) {
            if(wxPayBtn.isChecked()){
                wxPayBtn.setChecked(false);
            }
            alipayBtn.setChecked(true);
        }
    }

    /**
     * Restores checked state from the keys written in onSaveInstanceState. This runs after
     * onCreate, so the buttons are already bound.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            alipayBtn.setChecked(savedInstanceState.getBoolean("alipay"));
            wxPayBtn.setChecked(savedInstanceState.getBoolean("wxpay"));
        }
    }

    /**
     * The "wxpay" and "alipay" keys here must match the ones read in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("wxpay", wxPayBtn.isChecked());
        outState.putBoolean("alipay", alipayBtn.isChecked());
    }

}

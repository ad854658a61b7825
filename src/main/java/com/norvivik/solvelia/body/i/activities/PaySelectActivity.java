/*
 * Lets the user pay for a bodyguard order with Alipay or WeChat Pay and reports the result.
 * onCreate must call initView, initFromExtras and render in that order, because render writes to
 * views that initView looks up and reads the model that initFromExtras picks. Pressing the pay
 * button asks the server for a pay order for guardOrderId, and the reply decides which SDK is
 * called. Alipay results travel through onPayCallBack and mHandler, while WeChat results are
 * handled directly in the callback inside wXPay. On success an Alipay payment log is posted to the
 * server, and a caller opened through actionViewOrderList gets its refresh callback before the
 * screen closes.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomDialog;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.body.i.model.BillInfo;
import com.norvivik.solvelia.body.i.model.BodyGuardPayOrder;
import com.norvivik.solvelia.body.i.model.SubmitOrder;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.common.util.DateFormats;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.pay.PayFacade;
import com.norvivik.solvelia.skeleton.pay.PayLog;
import com.norvivik.solvelia.skeleton.pay.WxPayFacade;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Screen for choosing Alipay or WeChat Pay for a bodyguard order. Start it only through actionView
 * or actionViewOrderList. Those set the static isFromList flag, initFromExtras sets it again from
 * the extras present, and render reads it to decide which model to use.
 */
public class PaySelectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG          = "PaySelectActivity";
    /**
     * Sent as the payType request parameter in createPayOrder, then compared again in the reply
     * handler to choose which SDK to call.
     */
    private static final int    ALIPAY_TYPE  = 1;
    private static final int    WXPAY_TYPE   = 6;
    /**
     * Message codes for mHandler; they only need to differ from one another inside handleMessage.
     */
    private static final int SDK_PAY_SUCCESS             = 2;
    private static final int    SDK_PAY_FAILURE             = 3;
    private static final int SDK_PAY_WAITING             = 4;
    private static final int    SHOW_DIALOG                 = 5;
    /**
     * Intent extra keys; initFromExtras treats the presence of EXTRA_ORDER_INFO as the list case.
     */
    private static final String EXTRA_ORDER                 = "order";
    private static final String EXTRA_ORDER_INFO            = "orderInfo";
    private TextView            timeLength;
    private TextView            payPrice;
    private RadioButton paySelectZhifubao;
    private RadioButton paySelectWeixin;
    private RelativeLayout      zhifubaoLayout, weixinLayout;
    /**
     * initFromExtras fills only one of these two, the one isFromList selects, and render and
     * onClick read that same one.
     */
    private SubmitOrder order;
    private BillInfo            orderInfo;
    /**
     * Static so that actionViewOrderList can hand it over before the activity exists; both success
     * paths call it to refresh the caller's list.
     */
    private static BillInfoActivity.PaySuccessCallBack paySuccessCallBack;
    Context                     context  = PaySelectActivity.this;
    /**
     * Stays 0 until render copies it from the model; createPayOrder sends no request while it is
     * not positive.
     */
    int                         guardOrderId = 0;
    private static boolean      isFromList;
    /**
     * Set by onPayCallBack.onSuccess just before SDK_PAY_SUCCESS is posted, so commitOrderLog
     * finds it when that message is handled.
     */
    private PayLog orderLog;
    /**
     * Filled from the data field of a result-0 reply in createPayOrder; alipay reads its price and
     * order id.
     */
    BodyGuardPayOrder           payOrder;
    /**
     * The Handler is bound to the thread that constructs the activity, so each result routed here
     * is handled on that thread, where toasts, dialogs and finish can run.
     */
    private Handler             mHandler = new Handler() {
                                             @Override
                                             public void handleMessage(Message msg) {
                                                 // Any exception while handling a message is only
                                                 // logged, never rethrown.
                                                 try {
                                                     switch (msg.what) {
                                                     case SDK_PAY_WAITING:
                                                         CustomToast.showToast(PaySelectActivity.this, "支付结果确认中");
                                                         break;
                                                     case SHOW_DIALOG:
                                                         showDialog("订单已失效，\n请重新下单。");
                                                         break;
                                                     case SDK_PAY_SUCCESS:
                                                         CustomToast.showToast(PaySelectActivity.this, "支付成功");
                                                         // The log request is sent before finish; its reply
                                                         // is only logged.
                                                         commitOrderLog();
                                                         if (isFromList && paySuccessCallBack != null) {
                                                             paySuccessCallBack.refreshList();
                                                         }
                                                         finish();
                                                         break;
                                                     case SDK_PAY_FAILURE:
                                                         // msg.obj holds the errMsg that
                                                         // onPayCallBack.onFailure packed into the message.
                                                         CustomToast.showToast(PaySelectActivity.this, msg.obj.toString());
                                                         break;
                                                     default:
                                                         break;
                                                     }
                                                 } catch (Exception e) {
                                                     Timber.e(e.getMessage());
                                                 }
                                             }
                                         };
    /**
     * 支付回调
     */
    private PayFacade.OnPayCallBack onPayCallBack = new PayFacade.OnPayCallBack() {
        @Override
        public void onSuccess(PayLog orderLog) {

            // Kept on the activity because the message carries only the code, not the log.
            PaySelectActivity.this.orderLog = orderLog;
            Message msg = new Message();
            msg.what = SDK_PAY_SUCCESS;

            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(String errMsg) {
            Message msg = new Message();
            msg.what = SDK_PAY_FAILURE;
            msg.obj = errMsg;

            mHandler.sendMessage(msg);
        }

        @Override
        public void onWaiting() {
            Message msg = new Message();
            msg.what = SDK_PAY_WAITING;

            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc__activity_select_pay);
        initTopButton(R.string.body_uc__activity_recharg_title, R.drawable.uc__left_back, 0);
        initView();
        initFromExtras();
        render();
    }

    /**
     * Used right after an order is submitted; clears isFromList so no list refresh is attempted.
     */
    public static Intent actionView(Context context, SubmitOrder order) {
        isFromList = false;
        return new Intent(context, PaySelectActivity.class).putExtra(EXTRA_ORDER, order);
    }

    /**
     * Used from the order list; the callback goes into a static field because an Intent cannot
     * carry it.
     */
    public static Intent actionViewOrderList(Context context, BillInfo orderInfo,
                                             BillInfoActivity.PaySuccessCallBack callBack) {
        isFromList = true;
        paySuccessCallBack = callBack;
        return new Intent(context, PaySelectActivity.class).putExtra(EXTRA_ORDER_INFO, orderInfo);
    }

    public void initFromExtras() {
        Intent intent = getIntent();
        // Recomputed from the extras, so the flag matches this Intent even if a later actionView
        // or actionViewOrderList call changed the static value.
        isFromList = intent.hasExtra(EXTRA_ORDER_INFO);
        if (isFromList) {
            orderInfo = (BillInfo) intent.getSerializableExtra(EXTRA_ORDER_INFO);
        } else {
            order = (SubmitOrder) intent.getSerializableExtra(EXTRA_ORDER);
        }
    }

    /**
     * Both branches show minutes and yuan, but they read the total from differently named getters
     * of the two models.
     */
    public void render() {
        if (isFromList) {
            timeLength.setText(orderInfo.getTimeLength() + "分钟");
            payPrice.setText(orderInfo.getTotalAmount() + "元");
            guardOrderId = orderInfo.getGuardOrderId();
        } else {
            timeLength.setText(order.getTimeLength() + "分钟");
            payPrice.setText(order.getTotalPayPrice() + "元");
            guardOrderId = order.getGuardOrderId();
        }
    }

    public void initView() {
        timeLength = (TextView) findViewById(R.id.bodyguard_time_length);
        payPrice = (TextView) findViewById(R.id.bodyguard_pay_price);

        paySelectZhifubao = (RadioButton) findViewById(R.id.bodyguard_pay_select_zhifubao);
        paySelectWeixin = (RadioButton) findViewById(R.id.bodyguard_pay_select_weixin);

        zhifubaoLayout = (RelativeLayout) findViewById(R.id.bodyguard_zhifubao_layout);
        weixinLayout = (RelativeLayout) findViewById(R.id.bodyguard_weixin_layout);

        zhifubaoLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);

        // Alipay is selected by default.
        paySelectZhifubao.setChecked(true);
        paySelectWeixin.setChecked(false);

        // RadioButtons outside a RadioGroup do not uncheck each other, so each listener clears the
        // other one. The nested setChecked(false) fires the other listener with false, which does
        // nothing, so the listeners do not loop.
        paySelectZhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paySelectZhifubao.setChecked(true);
                    paySelectWeixin.setChecked(false);
                }
            }
        });
        paySelectWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paySelectZhifubao.setChecked(false);
                    paySelectWeixin.setChecked(true);
                }
            }
        });

        // The pay button and both rows share onClick, which tells them apart by view id.
        this.findViewById(R.id.bodyguard_btn_enter_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bodyguard_btn_enter_pay) {
            // Rapid repeat taps are dropped so that one press does not create two pay orders.
            if (ItemClickUtils.isFastDoubleClick()) {
                return;
            }
            // Only list orders are checked for age; a freshly submitted order goes straight to
            // createPayOrder.
            if (isFromList && !checkBillInfo(orderInfo)) {
                showDialog("订单已失效，\n请重新下单。");
            } else {
                if (paySelectZhifubao.isChecked()) {
                    createPayOrder(ALIPAY_TYPE);
                } else if (paySelectWeixin.isChecked()) {
                    createPayOrder(WXPAY_TYPE);
                }
            }
        } else if (v.getId() == R.id.bodyguard_zhifubao_layout) {
            paySelectZhifubao.setChecked(true);
            paySelectWeixin.setChecked(false);
        } else if (v.getId() == R.id.bodyguard_weixin_layout) {
            paySelectZhifubao.setChecked(false);
            paySelectWeixin.setChecked(true);
        }
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void alipay() {

        // The amount and order id come from the server reply in payOrder, not from the model on
        // screen, and are passed as strings; the result comes back through onPayCallBack.
        Skeleton.component().payComponent().pay(this, "随身保镖", "随身保镖充值", "" + payOrder.totalPayPrice,
                "" + payOrder.orderId, Skeleton.component().packageInfo().versionName,
                UrlCommand.getInstance().NOTIFY_URL, onPayCallBack);
    }

    private void wXPay(BodyGuardPayOrder.ExtraInfo extraInfo) {
        // The signing fields come from the server's extraInfo. Unlike Alipay, success here skips
        // mHandler and commitOrderLog and finishes directly.
        Skeleton.component().wxPayComponent().pay(this, extraInfo.prepayid, extraInfo.packageValue,
                extraInfo.noncestr, extraInfo.timestamp, extraInfo.sign, new WxPayFacade.OnPayCallBack() {
                    @Override
                    public void onSuccess() {
                        CustomToast.showToast(PaySelectActivity.this, "支付成功");
                        if (isFromList && paySuccessCallBack != null) {
                            paySuccessCallBack.refreshList();
                        }
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        CustomToast.showToast(PaySelectActivity.this, "支付失败，请试试重新登录微信");
                    }

                    @Override
                    public void onCancel() {
                        CustomToast.showToast(PaySelectActivity.this, "支付取消");
                    }
                });
    }

    /**
     * Asks the server to create a pay order, then starts the SDK that matches payType. The wait
     * dialog shown first is dismissed on every exit: the early return, the finally block of
     * onSuccess, and onFailure.
     */
    public void createPayOrder(final int payType) {
        waitDialog.show();
        RequestParams params = new RequestParams();
        params.put("payType", "" + payType);
        String url = UrlCommand.getInstance().POST_BODYGUARD_ORDER_PAY;
        // The URL template is filled with the user's dyId, then guardOrderId; payType travels in
        // the request body instead.
        if (guardOrderId > 0) {
            url = String.format(url, AccountCache.getInstance().getAccount().getUser().getDyId(), guardOrderId);
        } else {
            waitDialog.dismiss();
            CustomToast.showToast(this, "获取订单号失败");
            return;
        }
        Timber.v("url=" + url + ", payType =" + payType);

        Skeleton.component().asyncAndroidHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Timber.v(UrlCommand.getInstance().POST_BODYGUARD_ORDER_PAY + " : " + content);
                super.onSuccess(statusCode, content);
                try {
                    JSONObject object = new JSONObject(content);
                    // Result 0 means data holds the pay order, 1611 shows the order-expired dialog
                    // through mHandler, and any other code shows the server's message text.
                    if (object.getInt("result") == 0) {
                        Gson gson = new Gson();
                        payOrder = gson.fromJson(object.getString("data"), new TypeToken<BodyGuardPayOrder>() {
                        }.getType());
                        if (ALIPAY_TYPE == payType) {
                            alipay();
                        } else if (WXPAY_TYPE == payType) {
                            // WeChat needs the signed fields in extraInfo; without them the user
                            // only sees an error toast.
                            if (payOrder.extraInfo != null) {
                                wXPay(payOrder.extraInfo);
                            } else {
                                CustomToast.showToast(PaySelectActivity.this, "提交错误");
                            }
                        }
                    } else if (object.getInt("result") == 1611) {
                        mHandler.sendEmptyMessage(SHOW_DIALOG);
                    } else {
                        CustomToast.showToast(PaySelectActivity.this, object.getString("message"));
                    }
                } catch (Exception e) {
                    // A malformed body, a missing field or a null payOrder all end up here with a
                    // generic data-error toast.
                    CustomToast.showToast(PaySelectActivity.this, "数据异常");
                    Timber.e("<<submitOrder<<onSuccess()<<JSONException" + e.getMessage());
                } finally {
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Timber.e("submitOrder<<<onFailure()" + error.getMessage() + ":" + content);
                // Checked before dismissing because this path has no finally block.
                if (waitDialog != null && waitDialog.isShowing() == true) {
                    waitDialog.dismiss();
                }
                CustomToast.showToast(PaySelectActivity.this, "网络异常");
            }
        });
    }

    /**
     * Posts every field of the Alipay PayLog, plus the user's dyId, to the order-log endpoint. A
     * null log skips the request. Error results and network failures are only logged, and nothing
     * is retried.
     */
    private void commitOrderLog() {
        if (orderLog == null) {
            Timber.e("commitOrderLog<<<<orderLog is null");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("appCaller", orderLog.getAppCaller());
        params.put("moduleCaller", orderLog.getModuleCaller());
        params.put("service", orderLog.getService());
        params.put("partner", orderLog.getPartner());
        params.put("inputCharset", orderLog.getInputCharset());
        params.put("signType", orderLog.getSignType());
        params.put("sign", orderLog.getSign());
        params.put("notifyUrl", orderLog.getNotifyUrl());
        params.put("appId", orderLog.getAppId());
        params.put("appenv", orderLog.getAppenv());
        params.put("outTradeNo", orderLog.getOutTradeNo());
        params.put("subject", orderLog.getSubject());
        params.put("paymentType", orderLog.getPaymentType());
        params.put("totalFee", "" + orderLog.getTotalFee());
        params.put("body", orderLog.getBody());
        params.put("itBPay", orderLog.getItBPay());
        params.put("showUrl", orderLog.getShowUrl());
        params.put("externToken", orderLog.getExternToken());
        params.put("payMethod", orderLog.getPayMethod());
        params.put("sellerId", orderLog.getSellerId());
        params.put("dyId", AccountCache.getInstance().getAccount().getUser().getDyId());
        String url = UrlCommand.getInstance().POST_SUBMIT_ORDER_LOG;
        Skeleton.component().asyncAndroidHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                try {
                    JSONObject object = new JSONObject(content);
                    Timber.i("commitOrderLog<<onSuccess<<content<<" + content);
                    if (object.getInt("result") != 0) {
                        Timber.e("commitOrderLog<<onSuccess<<错误信息message<<" + object.getString("message"));
                    }
                } catch (Exception e) {
                    Timber.e("commitOrderLog<<onSuccess()<<JSONException" + e.getMessage());
                }
            }

            @Override
            protected void sendFinishMessage() {
                super.sendFinishMessage();
                waitDialog.dismiss();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Timber.e("commitOrderLog<<<onFailure()" + error.getMessage() + ":" + content);
            }
        });
    }

    /**
     * Returns true while less than two days have passed since the order date; 2*24*3600*1000 is
     * 172,800,000 ms, which fits in an int. For example, an order placed 47 hours ago is
     * 169,200,000 ms old, so it can still be paid; at 49 hours it can no longer be paid.
     */
    private Boolean checkBillInfo(BillInfo billInfo) {
        long orderTime = DateFormats.api().fromDatetime(billInfo.getOrderDateString(), null).getTime();
        long currentTime = System.currentTimeMillis();
        return (currentTime - orderTime) < 2 * 24 * 3600 * 1000;
    }

    /**
     * Does nothing once the activity is finishing, so a late message shows no dialog for a screen
     * that is closing. Touches outside the dialog do not close it, but the OK button does.
     */
    private void showDialog(String message) {
        if (!isFinishing()) {
            customDialog = new CustomDialog(context);
            customDialog.setTitle("");
            customDialog.setMessage(message);
            customDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
        }
    }
}

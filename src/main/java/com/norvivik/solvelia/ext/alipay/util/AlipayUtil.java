/*
 * Builds an Alipay order string, signs it, and runs the SDK's PayTask on a new thread, reporting
 * the outcome through PayFacade.OnPayCallBack. pay fills an OrderLog with the same order details,
 * builds quoted key="value" pairs with getOrderInfo, and signs them with sign. It then URL-encodes
 * the signature and appends it together with sign_type. The callbacks, including check's result,
 * run on the worker thread, so UI work must be posted back to the main thread. The instance holds
 * the activity that PayTask needs and the latest OrderLog.
 */
package com.norvivik.solvelia.ext.alipay.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norvivik.solvelia.ext.alipay.model.OrderLog;
import com.norvivik.solvelia.skeleton.pay.PayFacade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import timber.log.Timber;

public class AlipayUtil {

    //合作身份者id
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    //收款支付宝账号
    public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
    //商户私钥
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
    /**
     * Replaced on every pay call and read by the worker thread only when payment succeeds, so it
     * reflects the most recent pay call on this instance.
     */
    private OrderLog orderLog;//订单信息
    private Activity activity;

    public AlipayUtil(Activity activity){
        this.activity=activity;
    }


/*
* 支付宝付款的接口
*
* goodsName,订单名称
* goodsDes，订单描述
* goodsPrice，订单价格
* orderId，订单号
* versionName,版本名称
* notify_url，通知页面
* partner，合作者身份
* seller，收款支付宝账号
* rsa_private，商户私钥
* signType，签名类型
* callBack，接口返回
*  */
    public void pay(String goodsName, String goodsDes, String goodsPrice,String orderId,String versionName, String notify_url, String partner, String seller, String rsa_private,String signType,final PayFacade.OnPayCallBack callBack) {
        orderLog = new OrderLog();
        orderLog.setBody(goodsDes);
        orderLog.setSubject(goodsName);
        // A non-numeric price throws NumberFormatException here, before any thread starts. The
        // signed order string still uses the raw goodsPrice text.
        orderLog.setTotalFee(Double.valueOf(goodsPrice));
        orderLog.setInputCharset("utf-8");
        orderLog.setNotifyUrl(notify_url);
        orderLog.setOutTradeNo(orderId);
        orderLog.setPaymentType("1");
        orderLog.setPartner(partner);
        orderLog.setSellerId(seller);
        orderLog.setService("mobile.securitypay.pay");
        orderLog.setItBPay("30m");
        orderLog.setAppCaller("周边优惠");
        orderLog.setAppenv("system=android");
        orderLog.setAppId(versionName);
        orderLog.setModuleCaller("提交订单");
        orderLog.setPayMethod("");
        orderLog.setShowUrl("");
        orderLog.setSignType("RSA");
        orderLog.setExternToken("externtoken");
        Timber.d(">>>>>>>name is :" + goodsName + " price is :" + goodsPrice +"+ orderId is :+"+orderId+">>>>>>>>>>>>>>notify url is :" + notify_url + ">>>>>>>>>>>>>>>>>>" );
        String orderInfo = getOrderInfo(goodsName, goodsDes, goodsPrice,orderId,notify_url,partner,seller);
        String sign = sign(orderInfo,rsa_private,signType);
        // UTF-8 is a charset every Java platform must support, so the catch branch is not expected
        // to run. The encoded signature goes into both the log and payInfo.
        try {
            sign = URLEncoder.encode(sign,"UTF-8");
            orderLog.setSign(sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result has the form
        // partner="…"&…&return_url="m.alipay.com"&sign="…"&sign_type="RSA". The signed part must
        // stay byte-identical to orderInfo.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"+ getSignType(signType);
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // PayTask.pay blocks until the Alipay flow returns, which is why this runs on a
                // separate thread.
                PayTask alipay = new PayTask(activity);
                String payResult = alipay.pay(payInfo);
                Timber.v("-payResult---:" + payResult);
                Result resultInfo = new Result(payResult);
                String resultStatus = resultInfo.resultStatus;
                // Status "9000" reports success with the OrderLog and "8000" reports waiting. Any
                // other status reports failure, using the memo when present and otherwise a fixed
                // message.
                if(TextUtils.equals(resultStatus, "9000"))
                {
                    callBack.onSuccess(orderLog);
                }
                else if(TextUtils.equals(resultStatus, "8000"))
                {
                    callBack.onWaiting();
                    return;
                }
                else if(resultInfo.memo != null){
                    callBack.onFailure(resultInfo.memo);
                }else{
                    callBack.onFailure("请求失败，请稍候重试");
                }
            }
        };
        // The thread is not kept, so a started payment cannot be cancelled from here.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void pay(String goodsName, String goodsDes, String goodsPrice,String orderId,String versionName, String notify_url, final PayFacade.OnPayCallBack callBack){
        // Uses this class's PARTNER, SELLER and RSA_PRIVATE constants, with RSA signing.
        pay(goodsName,goodsDes,goodsPrice,orderId,versionName,notify_url,PARTNER,SELLER,RSA_PRIVATE,"RSA",callBack);
    }


    /**
     * Values are wrapped in double quotes without escaping, and the pair order here is exactly
     * what gets signed and sent.
     */
    private String getOrderInfo(String subject, String body, String price,String orderId,String Url,String partner,String sellerID) {
        String orderInfo = "partner=" + "\"" + partner+ "\"";
        orderInfo += "&seller_id=" + "\"" + sellerID + "\"";
        orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        orderInfo += "&notify_url=" + "\"" + Url + "\"";
        orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";
        orderInfo += "&payment_type=" + "\"" + "1" + "\"";
        orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";
        orderInfo += "&it_b_pay=" + "\"" + "30m" + "\"";
        orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";

        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取订单号，按照商户规则生成
     */
    public String getOutTradeNo() {
        // Ten date digits are joined with a random int and cut to 15 characters. For example
        // "0314093005" plus "-1827364512" gives "0314093005-1827".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);

        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     * @param privateKey
     */
    public String sign(String content,String privateKey,String signType) {
        String sign="";
        // The match is case-sensitive: only the exact string "MD5" uses signMd5, and any other
        // value, including "RSA", uses SignUtils.sign.
        if("MD5".equals(signType)){
            sign = SignUtils.signMd5(content,privateKey);
        }else{
            sign = SignUtils.sign(content,privateKey);
        }
        return sign;
    }

    /**
     * get the sign type we use.
     */
    public String getSignType(String signType) {
        // For example "RSA" gives sign_type="RSA", which is appended after the signature.
        return "sign_type=\"" + signType + "\"";
    }


    /**
     * Called on the worker thread that check starts.
     */
    public interface OnCheckCallBack{
        public void checkResult(boolean flag);
    }

    /*
    * 判断支付宝账号是否存在
    *  */
    public void check(final OnCheckCallBack callBack){
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(activity);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                callBack.checkResult(isExist);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

}

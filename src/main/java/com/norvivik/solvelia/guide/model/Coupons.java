/*
 * Serializable Gson model of a coupon that covers listing, claim, payment and redemption data,
 * with nested enums mapping the server's status strings. Two helpers build display text:
 * getFastSelect joins the quick-select options, and getCouponDescribe combines the limit text,
 * those options and otherDesc into a summary of at most 40 characters plus an ellipsis.
 */
package com.norvivik.solvelia.guide.model;

import android.text.TextUtils;

import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券数据模型 (大致上同「优惠」模块的优惠数据模型对应)
 */
public class Coupons implements Serializable{

    /**
     * Sentinel value marking a coupon id that refers to no real coupon.
     */
    public static final String INVALID_COUPON_ID = "-1";

    public enum State{
        @SerializedName("hasReceived")
        HAS_RECEIVED, // 已领取
        @SerializedName("notReceiving")
        NOT_RECEIVING, // 未领取
        /**
         * The constant name differs from its JSON value grabFinish, so code should match on the
         * constant, not on the string.
         */
        @SerializedName("grabFinish")
        HAS_ROBBED, // 已抢完
        @SerializedName("unPaid")
        UNPAID; // 未付款，待付款
    }

    public enum VoucherType{
        // 门店优惠券广告
        @SerializedName("shopCouponAd")
        SHOP_COUPON_AD,
        // 单个优惠券广告
        @SerializedName("signleCouponAd")
        SINGLE_COUPON_AD;
    }

    /**
     * Each constant loads its display text from string resources through DgModel.app() when the
     * enum class initializes. The application instance must therefore be available before any code
     * touches LimitTypeState. The text is read once at that point and is not refreshed afterwards.
     */
    public enum LimitTypeState {
        @SerializedName("onceDay")
        ONCE_DAY(DgModel.app().getString(R.string.dg_get_coupon_limit_once_day)), // 每天限领一张
        @SerializedName("limitOne")
        LIMIT_ONE(DgModel.app().getString(R.string.dg_get_coupon_limit_one)), // 限领一张
        @SerializedName("notLimit")
        NOT_LIMIT(DgModel.app().getString(R.string.dg_get_coupon_not_limit)); // 不限领

        public final String text;

        LimitTypeState(String text) {
            this.text = text;
        }
    }

    // 优惠券状态
    public enum CouponState{
        @SerializedName("overdue")
        OVERDUE,
        @SerializedName("hasUsed")
        HAS_USED,
        @SerializedName("notUsed")
        NOT_USED;
    }

    @SerializedName("voucherType")
    public VoucherType voucherType;

    @SerializedName("couponsId")
    public String couponId; // 优惠券ID

    @SerializedName("couponName")
    public String couponName; // 优惠券名称

    // 快捷选择内容
    @SerializedName("fastSelect")
    public List<String> fastSelect;

    // 其他描述内容，比如：领取数/剩余数/限制次数等
    @SerializedName("otherDesc")
    public String otherDesc;

    // 优惠券有效期
    @SerializedName("couponActivityTime")
    public String couponActivityTime;

    // 使用条件
    @SerializedName("limitType")
    public LimitTypeState limitTypeState;

    // 总领取数
    @SerializedName("totalReceiveds")
    public Integer totalReceiveds;

    // 商户地址
    @SerializedName("address")
    public String address;

    // 券图片
    @SerializedName("logoPath")
    public String logoPath;

    // 距离
    @SerializedName("distance")
    public Long distance;

    @SerializedName("couponDiscountPrice")
    public double couponDiscountPrice; // 优惠金额，比如优惠券面额是100元，这个金额就是100元

    @SerializedName("canReducedPrice")
    public double canReducedPrice; // 购物车中可减金额（比如：购物车中共100元，则本券可减100元）

    @SerializedName("fullPrice")
    public double fullPrice; // 可用金额（比如：本券使用时，购物车中最少要满100元才可以使用）

    @SerializedName("marketPrice")
    public double marketPrice;

    @SerializedName("payPrice")
    public double payPrice; // 付款金额

    // 兑换券状态
    @SerializedName("couponState")
    public CouponState couponState;

    // 优惠券码
    @SerializedName("couponCode")
    public String couponCode;

    // 可用次数 - A
    @SerializedName("canUseCount")
    public Long canUseCount;

    // 商户 ID
    @SerializedName("shopId")
    public String shopId;

    // 商户名
    @SerializedName("shopName")
    public String shopName;

    // 广告 ID
    @SerializedName("couponAdId")
    public String couponAdId;

    // 有无额度
    @SerializedName("isLimit")
    public boolean isLimit;

    // 优惠券状态
    @SerializedName("status")
    public State status;

    // 是否可领取
    @SerializedName("isCanClaim")
    public boolean isCanClaim;

    // 订单信息
    @SerializedName("orderInfo")
    public CouponOrderInfo orderInfo;

    @SerializedName("hasFreeCoupon")
    public boolean hasFreeCoupon;

    /**
     *  快速选择
     * @return 快速选择
     */
    public String getFastSelect() {
        // Returns the options joined by a full-width comma and a space, or an empty string when
        // the list is null or empty; for example [A, B, C] gives "A， B， C".
        String s;
        if(fastSelect !=null&& fastSelect.size()>0){

            StringBuffer fastSelectStr = new StringBuffer();

            for(int i =0;i<fastSelect.size();i++){
                // The first item gets no separator, so each later item is prefixed with one and no
                // separator trails the result.
                if(i == 0)fastSelectStr.append(fastSelect.get(i));
                else {
                    fastSelectStr.append("， ");
                    fastSelectStr.append(fastSelect.get(i));
                }
            }
            s = fastSelectStr.toString();
        }else {
            s = "";
        }
        return s;
    }

    /**
     * 获取优惠券描述信息
     * @return  优惠券描述信息
     */
    public String getCouponDescribe(){
        // limitTypeState must be non-null, otherwise reading its text throws a
        // NullPointerException.
        String temp = limitTypeState.text;
        // Each part is appended only when non-empty, so no separator is left hanging when the
        // options or otherDesc are missing.
        if (!TextUtils.isEmpty(getFastSelect())){
            temp = temp +"， "+getFastSelect();
        }
        if (!TextUtils.isEmpty(otherDesc)){
            temp = temp +"， "+otherDesc;
        }
        // Any text of 40 characters or more is cut to its first 40 characters and "..." is added,
        // so 45 characters become 43 and exactly 40 become 43 as well.
        if(temp.length()>=40){

            temp =temp.substring(0,40)+"...";
        }
        return temp;
    }


}

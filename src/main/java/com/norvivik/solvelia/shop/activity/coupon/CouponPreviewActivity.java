/*
 * Shows a read-only preview of a coupon ad built in earlier screens, then publishes or updates it
 * on request. The CouponAd arrives as a Parcelable intent extra; onCreate unpacks its coupon,
 * rules and image list into fields before initView fills every view from them, so those fields
 * must be set first. The publish button sends the ad through ShopModel on a SafeAsyncTask,
 * choosing edit when the ad already has an id and release otherwise. On success it opens the
 * discount list and finishes this screen.
 */
package com.norvivik.solvelia.shop.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.ShopModel;
import com.norvivik.solvelia.shop.activity.discount.DiscountListActivity;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.Coupon;
import com.norvivik.solvelia.shop.model.CouponAd;
import com.norvivik.solvelia.shop.model.CouponRules;
import com.norvivik.solvelia.shop.model.LimitType;
import com.norvivik.solvelia.shop.utils.LoadImageUtil;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen is filled once, in onCreate, and nothing here refreshes it afterwards.
 */
public class CouponPreviewActivity extends BaseActivity {
    private static final String EXTRA_COUPON_AD = "couponAd";
    private CouponAd couponAd;
    private Coupon coupon;
    private TextView couponPreviewShopName;
    private TextView couponShopName;
    private TextView couponShopAddress;
    private TextView couponDiscountPrice;
    private TextView couponFullPrice;
    private TextView couponActivityTime;
    private TextView couponTotalReceived;
    private TextView couponDetailDesc;
    private TextView couponDetailDiscountPrice;
    private TextView couponDescFull;
    private TextView shopImgDesc;
    private LinearLayout shopImages;
    private ImageView couponPreview;
    private Button btn_publish;
    /**
     * Lets the anonymous task classes below use the activity as a Context and call finish on it.
     */
    private CouponPreviewActivity context = this;
    private CouponRules couponRules;
    private List<String> imgList;
    private TextView couponGetBtn;
    private TextView couponLimitCollar;
    private TextView couponDiscountPriceMinus;

    /**
     * Builds the only intent this activity reads: the ad travels under EXTRA_COUPON_AD and must be
     * Parcelable.
     */
    public static Intent actionPreViewCouponActivity(Context context, CouponAd couponAd) {
        return new Intent(context, CouponPreviewActivity.class).putExtra(EXTRA_COUPON_AD, couponAd);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_coupon_ad_show);
        // The extra is required, because couponAd is dereferenced on the next line without a null
        // check.
        couponAd = getIntent().getParcelableExtra(EXTRA_COUPON_AD);
        coupon = couponAd.coupon;
        couponRules = couponAd.couponRules;
        imgList = coupon.imagePath;
        initView();
    }

    private void initView() {
        couponPreviewShopName = $(R.id.coupon_preview_shop_name);
        couponShopName = $(R.id.coupon_shop_name);
        couponShopAddress = $(R.id.coupon_shop_address);
        couponDiscountPrice = $(R.id.coupon_discount_price);
        couponFullPrice = $(R.id.coupon_full_price);
        couponActivityTime = $(R.id.coupon_activity_time);
        couponTotalReceived = $(R.id.coupon_total_received);
        couponDetailDesc = $(R.id.coupon_detail_desc);
        couponDetailDiscountPrice = $(R.id.coupon_detail_discount_price);
        couponDescFull = $(R.id.coupon_desc_full);
        shopImgDesc = $(R.id.shop_img_desc);
        couponPreview = $(R.id.coupon_preview);
        shopImages = $(R.id.shop_images);
        btn_publish = $(R.id.btn_publish);
        couponGetBtn = $(R.id.coupon_get_btn);
        couponLimitCollar = $(R.id.coupon_preview_limit_collar);
        couponDiscountPriceMinus = $(R.id.coupon_discount_price_minus);

        couponDiscountPrice.setText(String.valueOf(coupon.canReducedPrice));
        couponShopName.setText(ShopPrefs.getInstance().getShopName());
        couponShopAddress.setText(ShopPrefs.getInstance().getShopAddress());

        // The limit label feeds the summary line. For ONCE_DAY and LIMIT_ONE, the button also gets
        // the 0.1-yuan label, which the price tiers below may override. Any other limit type
        // leaves the label empty.
        String limitType = "";
        if (couponRules.limitType == LimitType.NOT_LIMIT) {
            limitType = "不限领取";
        }else if (couponRules.limitType == LimitType.ONCE_DAY) {
            limitType = "每人每天限领一张";
            couponGetBtn.setText("0.1元抢购");
        }else if (couponRules.limitType == LimitType.LIMIT_ONE) {
            limitType = "每人限领一张";
            couponGetBtn.setText("0.1元抢购");
        }
        couponLimitCollar.setText(getLimitCollarStr(limitType,couponAd.couponRules.fastSelect,couponAd.couponRules.otherDesc));

        // In a whole-shop coupon, the button tier comes from canReducedPrice. For example, with
        // ONCE_DAY and 120, the text goes from 0.1 yuan to 1 yuan; at 600 it becomes 10 yuan;
        // below 50 it stays at 0.1. NOT_LIMIT keeps the layout's own button text.
        if (couponAd.couponType == CouponAd.CouponType.ALL) {
            if (couponRules.limitType != LimitType.NOT_LIMIT) {
                if (Integer.valueOf(coupon.canReducedPrice) >= 50 && Integer.valueOf(coupon.canReducedPrice) < 500) {
                    couponGetBtn.setText("1元抢购");
                }else if (Integer.valueOf(coupon.canReducedPrice) >= 500){
                    couponGetBtn.setText("10元抢购");
                }
            }
            couponPreviewShopName.setText(ShopPrefs.getInstance().getShopName());
            couponFullPrice.setText("全店通用\n" + "满" + coupon.fullPrice + "可用");
            couponDetailDesc.setText(R.string.shk_coupon_all_name);
            couponDescFull.setText("凭此券店内消费满" + coupon.fullPrice + "可用1张");
            couponDetailDiscountPrice.setText("减" + coupon.canReducedPrice + "元");
            // The whole-shop card already states its threshold in couponFullPrice, so the minus
            // sign view is hidden.
            couponDiscountPriceMinus.setVisibility(View.GONE);
        }
        // Single-product coupons read the tier and displayed amount from
        // couponRules.discountPrice, overwriting the canReducedPrice text set earlier. This check
        // is separate from the one above, so a coupon type that is neither leaves both sections
        // unfilled.
        if (couponAd.couponType == CouponAd.CouponType.SING) {
            if (couponRules.limitType != LimitType.NOT_LIMIT) {
                if (Integer.valueOf(couponRules.discountPrice) >= 50 && Integer.valueOf(couponRules.discountPrice) < 500) {
                    couponGetBtn.setText("1元抢购");
                }else if (Integer.valueOf(couponRules.discountPrice) >= 500){
                    couponGetBtn.setText("10元抢购");
                }
            }
            couponPreviewShopName.setText(ShopPrefs.getInstance().getShopName());
            couponDiscountPrice.setText(String.valueOf(couponRules.discountPrice));
            couponFullPrice.setVisibility(View.GONE);
            couponDetailDesc.setText(couponRules.name);
            couponDescFull.setText("凭此券店内购买以上商品立减" + couponRules.discountPrice + "元");
            // The product price is parsed as a double and formatted by Units.wrapPrice before
            // display.
            couponDetailDiscountPrice.setText("价格:" + Units.wrapPrice(Double.valueOf(couponRules.price)) + "元");
        }

        // Only the text before the first space of each time is kept, so a "date time" value shows
        // as just its date part.
        couponActivityTime.setText(couponRules.startTime.split(" ")[0] + "至" + couponRules.endTime.split(" ")[0]);
        shopImgDesc.setText(coupon.description);
        // A missing list is replaced by an empty one and the default merchant image is shown. An
        // empty but non-null list leaves couponPreview as the layout defines it.
        if (imgList == null) {
            imgList = new ArrayList<String>();
            Picasso.with(context).load(R.drawable.shk_merchant_default).into(couponPreview);
        } else {
            if (imgList.size() > 0) {
                Picasso.with(context).load(imgList.get(0)).placeholder(R.drawable.shk_merchant_default).into(couponPreview);
            }
        }
        // Debounced so that quick repeated taps do not start several publish tasks. A non-empty
        // couponAdId means the ad exists on the server, so it is edited instead of released again.
        ViewUtils.debounceOnClick(btn_publish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponAd.couponAdId != null && !"".equals(couponAd.couponAdId)) {
                    editCoupon();
                } else {
                    releaseCoupon();
                }
            }
        });
        if (imgList != null) {
            int size = imgList.size();
            int padding = AppContext.dip2px(getApplicationContext(), 15);
            // Starts at 1 because the first image is already in couponPreview; each further image
            // gets its own full-width ImageView appended to shopImages.
            for (int i = 1; i < size; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The left, right and top margins set here are overwritten on the next three lines
                // (15, 15 and 5 dp), so only the bottom margin of 0 remains from this call.
                lp.setMargins(padding, AppContext.dip2px(getApplicationContext(), 2), padding, 0);
                lp.leftMargin = AppContext.dip2px(getApplicationContext(), 15);
                lp.rightMargin = AppContext.dip2px(getApplicationContext(), 15);
                lp.topMargin = AppContext.dip2px(getApplicationContext(), 5);
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setLayoutParams(lp);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                shopImages.addView(image);
                LoadImageUtil.downPicFromNetWork(this, image, R.drawable.shk_ic_placeholder_large, imgList.get(i));
            }
        }
    }

    /**
     * Creates a new ad on a background thread. Only the ALL and SING types call ShopModel; any
     * other type finishes doTask with no request and still reaches onSuccess.
     */
    public void releaseCoupon() {
        new SafeAsyncTask<Void, Void, Void>(){
            @Override
            protected Void doTask(Void... params) throws Exception {
                if (couponAd.couponType == CouponAd.CouponType.ALL) {
                    ShopModel.model().releaseAllCouponAd(couponAd);
                }
                if (couponAd.couponType == CouponAd.CouponType.SING) {
                    ShopModel.model().releaseSignCouponAd(couponAd);
                }
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                CustomToast.showToast(context, "发布代金券成功");
                startActivity(DiscountListActivity.actionView(context));
                // Finishing after launching the list means Back does not return to this preview.
                context.finish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // The error text comes from Toasts.formatError, with the network-error string as
                // its fallback.
                waitDialog.dismiss();
                CustomToast.showToast(context, Toasts.formatError(e, getString(R.string.shk_network_error)));
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Mirrors releaseCoupon, but calls the edit endpoints for an ad that already has an id; the
     * success and error handling are the same.
     */
    public void editCoupon() {
        new SafeAsyncTask<Void, Void, Void>(){
            @Override
            protected Void doTask(Void... params) throws Exception {
                if (couponAd.couponType == CouponAd.CouponType.ALL) {
                    ShopModel.model().editAllCouponAd(couponAd);
                }
                if (couponAd.couponType == CouponAd.CouponType.SING) {
                    ShopModel.model().editSignCouponAd(couponAd);
                }
                return null;
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                CustomToast.showToast(context, "编辑代金券成功");
                startActivity(DiscountListActivity.actionView(context));
                context.finish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                waitDialog.dismiss();
                CustomToast.showToast(context, Toasts.formatError(e, getString(R.string.shk_network_error)));
            }
        }.executeOnDefaultThreadPool();
    }

    /**
     * Joins the limit label, each quick-select tag followed by a full-width comma, and otherDesc
     * into one line. With no tags, the result is limitType, a comma, then otherDesc; a null
     * otherDesc appears as "null" through string concatenation.
     */
    private String getLimitCollarStr(String limitType, ArrayList<String> flowTags ,String otherDesc) {
        String flowTag = "";
        if (flowTags != null){
            for (String s : flowTags){
                flowTag +=s +"，";
            }
        }
        String result = limitType + "，" + flowTag + otherDesc;
        // Text longer than 40 characters keeps its first 39 and gains "...", so a 45-character
        // result becomes 42 characters.
        if (result.length() > 40){
            result = result.substring(0,39)+"...";
        }
        return result;
    }

}

/*
 * Binds each DiscountBean to a row of the discount management list and routes taps on a row to the
 * matching edit screen. A ViewHolder is created once per inflated row in onPostCreateView and kept
 * in the view's tag, and onBindView fetches it back on every bind, recycled rows included. bind
 * fills the shared fields, then branches on the discount type: plain discounts show price lines
 * and hide the received and total counts, while vouchers show those counts and price text chosen
 * by coupon type. The click handler repeats the same type split to pick the target activity.
 */
package com.norvivik.solvelia.shop.activity.discount;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.coupon.CouponActivity;
import com.norvivik.solvelia.shop.activity.direct.ReleaseDirectSellingActivity;
import com.norvivik.solvelia.shop.model.CouponType;
import com.norvivik.solvelia.shop.model.DiscountBean;
import com.norvivik.solvelia.shop.model.DiscountType;
import com.norvivik.solvelia.shop.utils.LoadImageUtil;

/**
 * 折扣列表适配器
 */
public class DiscountListAdapter extends ArrayAdapter<DiscountBean> {

    public DiscountListAdapter(Context context) {
        // Every row uses the single layout shk_discount_control_item, so one ViewHolder shape fits
        // all rows.
        super(context, R.layout.shk_discount_control_item);
    }

    @Override
    protected void onPostCreateView(View convertView, int viewType) {
        super.onPostCreateView(convertView, viewType);
        // onBindView casts this tag back without checking, so every row it binds must have passed
        // through here first.
        convertView.setTag(new ViewHolder(convertView));
    }

    @Override
    public void onBindView(DiscountBean discountBean, int position, View convertView, boolean brandNew) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.bind(discountBean, position);
    }

    class ViewHolder extends ViewFinder {
        int position;
        /**
         * Field initialisers run after super(rootView), so each find looks its view up in this row
         * once.
         */
        ImageView discountIconView = find(R.id.merch_control_icon);
        TextView discountStatsView = find(R.id.merch_ads_state);
        TextView discountNameView = find(R.id.merch_control_name);
        TextView discountPriceView = find(R.id.discount_control_price);
        TextView discountConditionsView = find(R.id.discount_control_conditions);
        TextView discountBrowseQuantityView = find(R.id.discount_browse_quantity);
        TextView discountReceiveView = find(R.id.discount_receive);
        TextView discountAmountView = find(R.id.discount_amount);
        RelativeLayout discountCountLayout = find(R.id.dis_layout);
        LinearLayout discountItemLayout = find(R.id.discount_item_layout);
        ImageView directSellingIcon = find(R.id.direct_selling_icon);


        public ViewHolder(View rootView) {
            super(rootView);
        }

        public void bind(final DiscountBean discountBean, int position) {
            this.position = position;
            LoadImageUtil.downPicFromNetWork(getContext(), discountIconView,
                    R.drawable.shk_merchant_default, discountBean.discountImage);
            discountStatsView.setText(discountBean.adStatus.text());
            discountBrowseQuantityView.setText("浏览量：" + discountBean.browseQuantity);

            // Visibility of the conditions line and count layout is set in both branches, so a
            // recycled row does not keep the previous bean's state.
            if (DiscountType.DISCOUNT == discountBean.discountType) {
                /*单品折扣*/
                discountNameView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources()
                        .getDrawable(R.drawable.shk_ic_food_discount), null, null, null);

                // The market price line shows only when the formatted voucher and original prices
                // differ and the original is not zero; e.g. voucher 142 and original 160 shows 160
                // as market price, while equal prices or an original of 0 hide it.
                if (!TextUtils.equals(Units.wrapPrice(discountBean.voucherPrice),
                        Units.wrapPrice(discountBean.originalPrice))  && discountBean.originalPrice.doubleValue() != 0) {
                    discountConditionsView.setText("市场价：" +
                            (Units.wrapPrice(discountBean.originalPrice) + "元"));
                    discountConditionsView.setVisibility(View.VISIBLE);
                } else {
                    discountConditionsView.setVisibility(View.GONE);
                }

                //优惠价：￥142
                if (discountBean.voucherPrice.doubleValue() != 0 && !TextUtils.equals(Units.wrapPrice(discountBean.voucherPrice),
                        Units.wrapPrice(discountBean.originalPrice)) || !discountBean.isDirectsellingProduct) {
                    // Reached because && binds before ||: every non-direct-selling item, plus
                    // direct-selling items whose voucher price is nonzero and formats differently
                    // from the original.
                    discountPriceView.setText("优惠价：" + (Units.wrapPrice(discountBean.voucherPrice) + "元"));
                } else {
                    // Only direct-selling items whose voucher price is zero or formats the same as
                    // the original get here; the original price becomes the main line, so the
                    // separate market price line is hidden.
                    discountConditionsView.setVisibility(View.GONE);
                    discountPriceView.setText("市场价：" + (Units.wrapPrice(discountBean.originalPrice) + "元"));
                }

                //不显示已领和优惠券数量
                discountCountLayout.setVisibility(View.GONE);

            } else if (DiscountType.VOUCHER == discountBean.discountType) {
                /*单品优惠券*/
                discountNameView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources()
                        .getDrawable(R.drawable.shk_ic_food_coupon), null, null, null);

                // Vouchers show received and total counts; totalVoucherCount is shown only when
                // hasLimitCoupons is set, otherwise the total reads as unlimited.
                discountCountLayout.setVisibility(View.VISIBLE);
                discountReceiveView.setText(getContext().getString(R.string.shk_discount_num, discountBean.totalReceiveds));
                // 优惠券数量限制判断 是否限制名额  单品10份   /  不限
                if (discountBean.hasLimitCoupons) {
                    discountAmountView.setText(getContext().getString(R.string.shk_totaldiscount_num, discountBean.totalVoucherCount));
                } else {
                    discountAmountView.setText(getContext().getString(R.string.shk_totaldiscount_num, "不限"));
                }
                /* 全店代金券 和 单品代金券 */
                if (CouponType.SHOP_COUPON_AD == discountBean.voucherType) {
                    /*全店代金卷*/
                    if (TextUtils.isEmpty(discountBean.discountName)) {
                        // The fallback name is written into the bean itself before the name view
                        // is filled below, so this row shows it and later binds of the same bean
                        // keep it.
                        discountBean.discountName = "全店通用代金券";
                    }
                    //5块
                    discountPriceView.setText(Units.wrapPrice(discountBean.voucherPrice) + "元");
                    discountConditionsView.setText("满" + Units.wrapPrice(discountBean.fullPrice) + "可用");
                } else if (CouponType.SINGLE_COUPON_AD == discountBean.voucherType) {
                    /*单品代金卷*/
                    //减50元
                    discountPriceView.setText("减" + Units.wrapPrice(discountBean.canReducedPrice) + "元");
                    //价格：140 元
                    discountConditionsView.setText("价格：" + (Units.wrapPrice(discountBean.marketPrice) + "元"));
                }
                // Made visible for every voucher, including a voucher type that matches neither
                // branch, whose price and condition texts are then not set in this bind.
                discountConditionsView.setVisibility(View.VISIBLE);
            }

            /*是否是直销*/
            if (discountBean.isDirectsellingProduct) {
                directSellingIcon.setVisibility(View.VISIBLE);
            } else {
                directSellingIcon.setVisibility(View.GONE);
            }

            discountNameView.setText(discountBean.discountName);

            //  items 点击
            ViewUtils.debounceOnClick(discountItemLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new listener capturing the bound bean is installed on each bind, so a
                    // recycled row opens the bean it now shows. Direct-selling discounts open the
                    // direct-selling editor, other discounts the quick discount editor, both by
                    // busiId; shop-wide vouchers open the coupon editor by adId, single-item ones
                    // by busiId and adId, and any other type does nothing.
                    if (DiscountType.DISCOUNT == discountBean.discountType) {

                        if (discountBean.isDirectsellingProduct) {
                            getContext().startActivity(ReleaseDirectSellingActivity.actionDiscount(
                                    getContext(), false, discountBean.busiId, true));
                        } else {
                            getContext().startActivity(QuickReleaseDiscountActivity.actionDiscount(
                                    getContext(), false, discountBean.busiId));
                        }
                    } else if (DiscountType.VOUCHER == discountBean.discountType) {
                        if (CouponType.SHOP_COUPON_AD == discountBean.voucherType) {
                            getContext().startActivity(CouponActivity.actionEditAllCoupon(getContext(), discountBean.adId));
                        } else if (CouponType.SINGLE_COUPON_AD == discountBean.voucherType) {
                            getContext().startActivity(CouponActivity.actionEditSignCoupon(getContext(), discountBean.busiId, discountBean.adId));
                        }
                    }
                }
            });

        }
    }
}

/*
 * Shows voucher rows for a coupon list and handles the tap on each row's action area. bindDataToUI
 * first resets a row to the grey, disabled look, then overrides background, text colours, the
 * status flag and clickability from the coupon's status and isCanClaim. It also sets the
 * reduced-price text through formatPrice and loads the shop logo with Picasso, cropped square and
 * rounded. onRobClick reads the same status and isCanClaim fields to choose among paying an unpaid
 * order, claiming, opening coupon details or going to the user's tickets.
 */
package com.norvivik.solvelia.guide.ui.voucher.center;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Coupons;
import com.norvivik.solvelia.guide.model.TicketOrder;
import com.norvivik.solvelia.guide.ui.voucher.claim.GetVoucherActivity;
import com.norvivik.solvelia.guide.ui.voucher.claim.TicketPayActivity;
import com.norvivik.solvelia.guide.ui.voucher.detail.ShopCouponDetailActivity;
import com.welbefen.android.component.code.util.RoundImageUtil;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class ShopVoucherAdapter extends VoucherListAdapter<Coupons> {

    /**
     * The fragment's activity, used for resources, strings and starting screens; onRobClick casts
     * it to Activity when it goes to the ticket list.
     */
    private Context context;
    /**
     * When true, every bound row shows its distance and starts disabled, and only the status
     * branches in bindDataToUI enable it again.
     */
    private final boolean isShopVoucher;
    /**
     * Kept so the payment screen is started from the fragment, which sends its result to that
     * fragment's onActivityResult with ShopVoucherListFragment.REQUEST_PAY.
     */
    private Fragment fragment;

    public ShopVoucherAdapter(Fragment fragment, FragmentManager fragmentManager, boolean isShopVoucher) {
        super(fragment.getActivity(), fragmentManager);
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.isShopVoucher = isShopVoucher;
    }

    @Override
    public void onRobClick(View v, Coupons item) {
        if (Coupons.State.UNPAID == item.status) {//待支付
            // Copies the order number, pay price, coupon name and shop name into a TicketOrder, so
            // the payment screen can show the pending order without another lookup.
            TicketOrder order = new TicketOrder();
            order.orderNo = item.orderInfo.orderNo;
            order.ticketName = item.couponName;
            order.shopName = item.shopName;
            order.totalPayPrice = item.orderInfo.payPrice;
            fragment.startActivityForResult(TicketPayActivity.actionView(context, order), ShopVoucherListFragment.REQUEST_PAY);
            return;
        }
        if (item.isCanClaim) {//立即领取
            // Both the claim branch and the detail branch below open the shop-wide screen for
            // SHOP_COUPON_AD and the single-coupon screen for any other type.
            if(item.voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)){
                context.startActivity(GetVoucherActivity.actionShopCoupon(context, item));
            }else{
                context.startActivity(GetVoucherActivity.actionSingleCoupon(context, item));
            }
        } else {
            // A couponId of "-1" sends the user to their ticket list instead of a detail page;
            // bindDataToUI uses the same value to pick the sold-out flag over the received flag.
            if (!TextUtils.equals("-1", item.couponId)) {
                //查看详情
                if(item.voucherType.equals(Coupons.VoucherType.SHOP_COUPON_AD)){
                    context.startActivity(ShopCouponDetailActivity.actionShopCoupon(context, item.couponId));
                }else{
                    context.startActivity(ShopCouponDetailActivity.actionSingleCoupon(context, item.couponId));
                }
            } else {
                Skeleton.component().guideNavigator().goToMyTickets((Activity) context);
            }
        }
    }

    @Override
    public void bindDataToUI(Coupons item, ViewHolder viewHolder) {
        if (isShopVoucher) {
            viewHolder.voucherDistance.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setEnabled(false);
        }
        {//处理商城默认颜色
            // Defaults: grey background and secondary text colours. The branches further down
            // override them for each status.
            viewHolder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_gray);//默认灰色
            viewHolder.shopName.setTextColor(context.getResources().getColor(R.color.dg_textColorSecondary));
            viewHolder.voucherDistance.setTextColor(context.getResources().getColor(R.color.dg_textColorSecondary));
            viewHolder.fullPrice.setTextColor(context.getResources().getColor(R.color.dg_tick_full_price));

        }
        viewHolder.shopName.setText(item.shopName);
        viewHolder.voucherDistance.setText(Units.wrapDistance(item.distance, false));
        viewHolder.couponName.setText(item.couponName);
        // Shop-wide coupons replace the coupon name with a fixed label and show their threshold
        // ("满" plus the price), while single coupons hide the threshold. Both pass true to
        // formatPrice.
        if (Coupons.VoucherType.SHOP_COUPON_AD == item.voucherType) {
            viewHolder.couponName.setText("全店通用");
            viewHolder.canReducedPrice.setText(formatPrice(item.canReducedPrice, true));
            viewHolder.fullPrice.setVisibility(View.VISIBLE);
            viewHolder.fullPrice.setText("满" + Units.wrapPrice(Double.valueOf(item.fullPrice)));
        } else if (Coupons.VoucherType.SINGLE_COUPON_AD == item.voucherType) {
            viewHolder.canReducedPrice.setText(formatPrice(item.canReducedPrice, true));
            viewHolder.fullPrice.setVisibility(View.GONE);
        }
        // Only an unclaimed coupon that can still be claimed gets the normal background and an
        // enabled row with no flag.
        if (Coupons.State.NOT_RECEIVING == item.status && item.isCanClaim) {//未领取(立即领取)
            viewHolder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_normal);
            viewHolder.canReducedPrice.setTextColor(context.getResources().getColor(R.color.dg_tick_full_price));
            viewHolder.itemLayout.setEnabled(true);
            viewHolder.voucherFlag.setVisibility(View.GONE);
        } else if (Coupons.State.HAS_ROBBED == item.status) {
            viewHolder.canReducedPrice.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));//抢光浅红色
            viewHolder.fullPrice.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));
            viewHolder.shopName.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));//抢光浅红色
            //显示已抢光、已领取
            if (!TextUtils.equals("-1", item.couponId)) {//已领取
                viewHolder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_flag_have_receive);
                viewHolder.itemLayout.setEnabled(true);
            } else {//已抢光
                viewHolder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_flag_have_robbed);//已抢光
                viewHolder.voucherDistance.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));//抢光浅红色
                viewHolder.itemLayout.setEnabled(false);
            }
            viewHolder.voucherFlag.setVisibility(View.VISIBLE);

        } else if (Coupons.State.HAS_RECEIVED == item.status) {
            if (item.isCanClaim) {//立即领取
                viewHolder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_normal);
                viewHolder.canReducedPrice.setTextColor(context.getResources().getColor(R.color.dg_tick_full_price));
                viewHolder.voucherFlag.setVisibility(View.GONE);
            } else {//已领取
                if (!item.hasFreeCoupon) {
                    viewHolder.canReducedPrice.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));
                    viewHolder.fullPrice.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));
                    viewHolder.shopName.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));
                    viewHolder.voucherDistance.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));

                }
                viewHolder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_flag_have_receive);
                viewHolder.voucherFlag.setVisibility(View.VISIBLE);
            }
            viewHolder.itemLayout.setEnabled(true);
        } else if (Coupons.State.UNPAID == item.status) {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_normal);
            viewHolder.canReducedPrice.setTextColor(context.getResources().getColor(R.color.dg_tick_full_price));
            viewHolder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_unpaid);
            viewHolder.voucherFlag.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setEnabled(true);
        }
        {
            // The logo is resized to the square list icon size, with the same placeholder shown
            // while loading and on error.
            Picasso.with(getContext()).load(item.logoPath)
                    .placeholder(R.drawable.dg_placeholder_ticket)
                    .error(R.drawable.dg_placeholder_ticket)
                    .resize(context.getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size),
                            context.getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size))
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            // The shorter side is used for both width and height. For example, a
                            // 120×80 bitmap gives an 80×80 rounded image.
                            int targetWidth = Math.min(source.getWidth(), source.getHeight());
                            Bitmap result = RoundImageUtil.createRoundConerImage(source, targetWidth, targetWidth);
                            // Picasso expects a transformation to recycle its input when it
                            // returns a new bitmap; if the same bitmap came back, recycling it
                            // would hand back a dead bitmap.
                            if (result != source) {
                                source.recycle();
                            }
                            return result;
                        }

                        @Override
                        public String key() {
                            // Picasso adds this key to its cache key, so rounded results are
                            // cached apart from plain loads of the same logo.
                            return "round";
                        }
                    })
                    .into(viewHolder.icon);
        }
    }

    /**
     * Formats the price into one of two string resources, picked by hasminus. The first character
     * gets 12dp text, everything up to the last character gets 22dp text, and the last character
     * gets 12dp again. This relies on the formatted text having at least two characters.
     */
    private SpannableString formatPrice(double price, boolean hasminus) {
        if (hasminus) {
            SpannableString spannableString = new SpannableString(context.getString(R.string.dg_voucher_discount, Units.wrapPrice(Double.valueOf(price))));
            // i is the index of the last character. For a 6-character result, i is 5, so the spans
            // cover [0,1) at 12dp, [1,5) at 22dp and [5,6) at 12dp.
            int i = spannableString.length() - 1;
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(22, true), 1, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), i, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            SpannableString spannableString = new SpannableString(context.getString(R.string.dg_voucher_discount_no, Units.wrapPrice(Double.valueOf(price))));
            int i = spannableString.length() - 1;
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(22, true), 1, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), i, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }

}

/*
 * List adapter for the user's vouchers in one VoucherState, fixed when the adapter is built. Each
 * newly created row gets a ViewHolder tag. Binding records the position and then runs
 * bindDataToUI. bindDataToUI first resets background and text colors to gray defaults, because row
 * views are recycled. It then sets text by voucher and discount type and applies the styling for
 * the state. A row tap opens payment when the state is unpaid; otherwise it opens a screen chosen
 * by discount type and voucher type.
 */
package com.norvivik.solvelia.guide.ui.voucher.own;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.TicketOrder;
import com.norvivik.solvelia.guide.model.Voucher;
import com.norvivik.solvelia.guide.model.VoucherState;
import com.norvivik.solvelia.guide.ui.voucher.claim.TicketPayActivity;
import com.norvivik.solvelia.guide.ui.voucher.detail.DownloadBodyguardActivity;
import com.norvivik.solvelia.guide.ui.voucher.detail.GiftVoucherDetailActivity;
import com.norvivik.solvelia.guide.ui.voucher.detail.ShopCouponDetailActivity;
import com.welbefen.android.component.code.util.RoundImageUtil;
import com.norvivik.solvelia.guide.util.Units;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class MyVoucherAdapter extends ArrayAdapter<Voucher> {

    /**
     * Drives both the per-state styling in bindDataToUI and the routing in ViewHolder.onClick, so
     * one adapter instance serves one state only.
     */
    private VoucherState state;
    private Context context;

    public MyVoucherAdapter(Context context, VoucherState state) {
        super(context, R.layout.dg_item_my_discount_voucher);
        this.context = context;
        this.state = state;
    }

    @Override
    public void onBindView(Voucher entity, int position, View view, boolean firstShow) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.position = position;
        bindDataToUI(entity, holder);
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        super.onPostCreateView(view, position);
        view.setTag(new ViewHolder(view));
    }

    private void bindDataToUI(Voucher item, ViewHolder holder) {
        // Loads the logo into a square of dg_ticket_list_icon_size pixels, then passes it through
        // the rounding transformation below.
        Picasso.with(getContext())
                .load(item.logoPath)
                .placeholder(R.drawable.dg_placeholder_ticket)
                .error(R.drawable.dg_placeholder_ticket)
                .resize(context.getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size),
                        context.getResources().getDimensionPixelSize(R.dimen.dg_ticket_list_icon_size))
                .transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        // Uses the shorter side, so a 120×80 bitmap is rounded into 80×80.
                        int size = Math.min(source.getWidth(), source.getHeight());

                        Bitmap result = RoundImageUtil.createRoundConerImage(source, size, size);
                        // Under Picasso's Transformation contract the source must be recycled when
                        // a new bitmap is returned. When the same bitmap comes back, it must not
                        // be recycled, because it is still the result.
                        if (result != source) {
                            source.recycle();
                        }

                        return result;
                    }

                    @Override
                    public String key() {
                        // Picasso adds this key to its cache key, so every instance of this
                        // transformation counts as the same transformation for caching.
                        return "round";
                    }
                })
                .into(holder.icon);

        // These defaults undo styling left by a previously bound row. NOT_USED and UN_PAID later
        // replace the gray background; OVER_DUE and HAS_USED keep it.
        holder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_gray);
        holder.activityName.setTextColor(context.getResources().getColor(R.color.dg_textColorPrimary));
        holder.voucherDistance.setTextColor(context.getResources().getColor(R.color.dg_textColorSecondary));
        holder.fullPrice.setTextColor(context.getResources().getColor(R.color.dg_tick_full_price));
        // A discount type that is neither DISCOUNT nor VOUCHER leaves whatever name text the
        // recycled view already held.
        if (Voucher.DiscountType.DISCOUNT.equals(item.discountType)) {
            holder.activityName.setText(item.activityName);
        } else if (Voucher.DiscountType.VOUCHER.equals(item.discountType)) {
            holder.activityName.setText(item.shopName);
        }
        holder.voucherDistance.setText(Units.wrapDistance(item.distance, false));
        holder.voucherDistance.setVisibility(View.VISIBLE);
        holder.couponName.setText(item.activityVoucherName);
        // voucherType is checked before discountType, so the DISCOUNT branch below applies only to
        // items that are neither shop nor single coupon ads. Shop-coupon ads also show a
        // minimum-spend line, "满" followed by the price.
        if (Voucher.Type.SHOP_COUPON_AD == item.voucherType) {
            holder.couponName.setText("全店通用");
            holder.canReducedPrice.setText(formatPrice(item.canReducedPrice, true));
            holder.fullPrice.setVisibility(View.VISIBLE);
            holder.fullPrice.setText("满" + Units.wrapPrice(item.fullPrice));
        } else if (Voucher.Type.SINGLE_COUPON_AD == item.voucherType) {
            holder.canReducedPrice.setText(formatPrice(item.couponDiscountPrice, true));
            holder.fullPrice.setVisibility(View.GONE);
        }  else if (Voucher.DiscountType.DISCOUNT.equals(item.discountType)) {
            holder.canReducedPrice.setText(formatPrice(item.couponDiscountPrice));
            holder.fullPrice.setVisibility(View.GONE);
            holder.voucherDistance.setVisibility(View.GONE);
        }
        // In NOT_USED, VOUCHER and DISCOUNT items get the same styling; any other discount type
        // keeps the gray defaults and the flag as it was.
        if (VoucherState.NOT_USED.equals(state)) {
            if (Voucher.DiscountType.VOUCHER.equals(item.discountType)) {
                holder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_normal);
                holder.canReducedPrice.setTextColor(context.getResources().getColor(R.color.dg_tick_full_price));
                holder.voucherFlag.setVisibility(View.GONE);
            } else if (Voucher.DiscountType.DISCOUNT.equals(item.discountType)) {
                holder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_normal);
                holder.canReducedPrice.setTextColor(context.getResources().getColor(R.color.dg_tick_full_price));
                holder.voucherFlag.setVisibility(View.GONE);
            }
        }
        // Unpaid rows always show the unpaid flag, whatever their discount type.
        if (VoucherState.UN_PAID.equals(state)) {
            holder.itemLayout.setBackgroundResource(R.drawable.dg_voucher_normal);
            holder.canReducedPrice.setTextColor(context.getResources().getColor(R.color.dg_tick_full_price));
            holder.voucherFlag.setBackgroundResource(R.drawable.dg_voucher_unpaid);
            holder.voucherFlag.setVisibility(View.VISIBLE);
        }
        // Overdue and used rows keep the gray background, show their own flag image and switch the
        // distance and both price texts to dg_coupon_price.
        if (VoucherState.OVER_DUE.equals(state)) {
            holder.voucherFlag.setBackgroundResource(R.drawable.dg_ticket_overdue_img);
            holder.voucherDistance.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));
            holder.canReducedPrice.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));
            holder.fullPrice.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));
        }
        if (VoucherState.HAS_USED.equals(state)) {
            holder.voucherFlag.setBackgroundResource(R.drawable.dg_ticket_has_used_img);
            holder.voucherDistance.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));
            holder.canReducedPrice.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));
            holder.fullPrice.setTextColor(context.getResources().getColor(R.color.dg_coupon_price));
        }
    }

    /**
     * The price text comes from one of two string resources, chosen by hasminus. It is sized in
     * dp: the first character at 12, the middle at 22, the last character at 12. For a 6-character
     * string the spans cover [0,1) at 12, [1,5) at 22 and [5,6) at 12.
     */
    private SpannableString formatPrice(double money, boolean hasminus) {
        SpannableString discount = null;
        if (hasminus) {
            discount  = new SpannableString(context.getString(R.string.dg_voucher_discount, Units.wrapPrice(money)));
            int len = discount.length() - 1;
            discount.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            discount.setSpan(new AbsoluteSizeSpan(22, true), 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            discount.setSpan(new AbsoluteSizeSpan(12, true), len, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            discount  = new SpannableString(context.getString(R.string.dg_voucher_discount_no, Units.wrapPrice(money)));
            int len = discount.length() - 1;
            discount.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            discount.setSpan(new AbsoluteSizeSpan(22, true), 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            discount.setSpan(new AbsoluteSizeSpan(12, true), len, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return discount;
    }

    /**
     * Everything except the last character is sized at 22 dp and the last character at 12 dp. For
     * a 5-character string that is [0,4) at 22 and [4,5) at 12.
     */
    private SpannableString formatPrice(double money) {
        SpannableString discount  = new SpannableString(context.getString(R.string.dg_ticket_yuan, Units.wrapPrice(money)));
        int len = discount.length() - 1;
        discount.setSpan(new AbsoluteSizeSpan(22, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        discount.setSpan(new AbsoluteSizeSpan(12, true), len, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return discount;
    }
    
    public class ViewHolder extends ViewFinder implements View.OnClickListener  {
        public TextView activityName;
        public TextView couponName;
        public ImageView icon;
        public TextView canReducedPrice;
        public TextView fullPrice;
        public ImageView voucherFlag;
        public TextView voucherDistance;
        public RelativeLayout itemLayout;
        /**
         * Set on every bind by onBindView and read in onClick to fetch the item the row currently
         * shows.
         */
        int position;

        public ViewHolder(View view) {
            super(view);
            activityName = (TextView) find(R.id.shop_name);
            couponName = (TextView) find(R.id.coupon_name);
            icon = (ImageView) find(android.R.id.icon);
            canReducedPrice = (TextView) find(R.id.reduced_price);
            fullPrice = (TextView) find(R.id.full_price);
            voucherFlag = (ImageView) find(R.id.voucher_flag);
            voucherDistance = (TextView) find(R.id.voucher_distance);
            itemLayout = (RelativeLayout) find(R.id.dg_voucher_item_layout);
            // The listener is attached once per holder; because it reads position at click time,
            // it stays correct after the view is recycled.
            itemLayout.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.dg_voucher_item_layout) {
                Voucher entity = getItem(position);
                // Unpaid vouchers open payment with a TicketOrder built from the voucher's order
                // info. When that info is null, a toast asks the user to refresh instead.
                if (VoucherState.UN_PAID.equals(state)) {
                    if (entity.orderInfo == null) {
                        Toasts.show(context, "无效的数据,请刷新后重试.");
                    } else {
                        TicketOrder o = new TicketOrder();
                        o.orderNo = entity.orderInfo.orderNo;
                        o.ticketName = entity.activityVoucherName;
                        o.shopName = entity.shopName;
                        o.totalPayPrice = entity.orderInfo.payPrice;
                        context.startActivity(TicketPayActivity.actionView(context, o));
                    }
                } else {
                    // A voucher of the shop-coupon type opens the shop-coupon detail; every other
                    // voucher type opens the single-coupon detail with the same id.
                    if (Voucher.DiscountType.VOUCHER.equals(entity.discountType)) {
                        if (entity.voucherType.equals(Voucher.Type.SHOP_COUPON_AD)) {
                            context.startActivity(ShopCouponDetailActivity.actionShopCoupon(context, entity.voucherId));
                        } else {
                            context.startActivity(ShopCouponDetailActivity.actionSingleCoupon(context, entity.voucherId));
                        }
                    } else if (Voucher.DiscountType.DISCOUNT.equals(entity.discountType)) {
                        // A BODYGUARD discount opens the download screen; other discounts open the
                        // gift detail. A discount type that is neither VOUCHER nor DISCOUNT does
                        // nothing on tap.
                        if (entity.voucherType == Voucher.Type.BODYGUARD) {
                            context.startActivity(DownloadBodyguardActivity.actionView(context));
                        } else {
                            context.startActivity(GiftVoucherDetailActivity.actionView(context, entity.voucherId, entity.activityVoucherName));
                        }
                    }
                }
            }
        }
    }
}

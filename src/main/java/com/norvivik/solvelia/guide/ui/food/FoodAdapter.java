/*
 * Binds Food items to list rows. Each row shows the shop's image, name and distance, followed by
 * one inflated sub-row per coupon or discount. onPostCreateView attaches a ViewHolder to each
 * newly created row as its tag, and onBindView reads that tag back, so a row must pass through
 * onPostCreateView before it is bound. The discount sub-rows are thrown away and rebuilt on every
 * bind.
 */
package com.norvivik.solvelia.guide.ui.food;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.CouponAndDiscount;
import com.norvivik.solvelia.guide.model.Food;
import com.norvivik.solvelia.guide.model.ImageUri;

public class FoodAdapter extends ArrayAdapter<Food> {
    /**
     * Kept to inflate one discount sub-row per coupon on every bind.
     */
    private LayoutInflater inflater;
    private Context context;

    public FoodAdapter(Context context) {
        super(context, R.layout.dg_item_food);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindView(Food item, int position, View view, boolean newView) {
        // The cast expects the ViewHolder tag that onPostCreateView set on this row.
        bindDataToUI((ViewHolder) view.getTag(), item, position);
    }

    private void bindDataToUI(ViewHolder holder, Food item, int position) {
        if (item != null) {
            if (item.shop != null) {
                // The placeholder and the error image are the same drawable, so a loading image
                // and a failed one look alike.
                ImageUri.load(context, item.shop.img).placeholder(R.drawable.dg_ic_placeholder_large).error(R.drawable
                                .dg_ic_placeholder_large).into
                        (holder.image);
                holder.name.setText(item.shop.shopName);
                holder.distance.setText(Units.wrapDistance(item.shop.distance, false));
            }
            // Recycled rows must not keep the discounts of a previous item
            holder.discountLayout.removeAllViews();
            // Example: an item with one DISCOUNT entry and one coupon entry ends up with two
            // sub-rows in discountLayout, in list order.
            if (item.couponAndDiscount != null && item.couponAndDiscount.size() > 0) {
                for (CouponAndDiscount discount : item.couponAndDiscount) {
                    View discountView = inflater.inflate(R.layout.dg_include_food_discount, null, false);
                    DiscountViewHolder discountViewHolder = new DiscountViewHolder(discountView);
                    // Only DiscountType.DISCOUNT gets the discount icon and color; any other type,
                    // including a null one, gets the coupon styling.
                    if (CouponAndDiscount.DiscountType.DISCOUNT == discount.discountType) {
                        discountViewHolder.icon.setBackgroundResource(R.drawable.dg_ic_food_discount);
                        discountViewHolder.desc.setTextColor(context.getResources().getColor(R.color
                                .dg_gift_voucher_name_color));
                    } else {
                        discountViewHolder.icon.setBackgroundResource(R.drawable.dg_ic_food_coupon);
                        discountViewHolder.desc.setTextColor(context.getResources().getColor(R.color
                                .dg_food_coupon_text_color));
                    }
                    discountViewHolder.desc.setText(discount.discountPriceDesc);
                    discountViewHolder.name.setText(discount.title);
                    if (discount.isDirectsellingProduct) {
                        discountViewHolder.directSellingIcon.setVisibility(View.VISIBLE);
                    } else {
                        discountViewHolder.directSellingIcon.setVisibility(View.GONE);
                    }
                    holder.discountLayout.addView(discountView);
                }
            }
        }
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        // Runs once per newly created row, so ViewHolder looks up the child views once instead of
        // on every bind.
        view.setTag(new ViewHolder(view));
    }

    /**
     * Caches a row's child views; discountLayout is the container that bindDataToUI clears and
     * refills.
     */
    class ViewHolder extends ViewFinder {
        public ImageView image;
        public TextView name;
        public TextView distance;
        public LinearLayout discountLayout;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) ViewFinder.findView(view, R.id.food_image);
            name = (TextView) ViewFinder.findView(view, R.id.food_name);
            distance = (TextView) ViewFinder.findView(view, R.id.distance);
            discountLayout = (LinearLayout) ViewFinder.findView(view, R.id.layout);
        }
    }


    /**
     * Wraps one freshly inflated discount sub-row. It is not stored as a tag, because the sub-row
     * is discarded on the next bind.
     */
    class DiscountViewHolder extends ViewFinder {
        public ImageView icon;
        public TextView name;
        public TextView desc;
        public ImageView directSellingIcon;

        public DiscountViewHolder(View view) {
            super(view);
            icon = (ImageView) ViewFinder.findView(view, R.id.discount_icon);
            name = (TextView) ViewFinder.findView(view, R.id.discount_food_name);
            desc = (TextView) ViewFinder.findView(view, R.id.discount_desc);
            directSellingIcon = (ImageView) ViewFinder.findView(view, R.id.direct_selling_icon);
        }
    }
}

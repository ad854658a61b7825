/*
 * Binds DirectSelling items to list rows and turns a row tap into either navigation to the
 * discount-release screen or a toast. onPostCreateView attaches one ViewHolder to each new row
 * view through its tag, and onBindView reuses that holder, refreshing its position so the click
 * handler reads the item currently shown. The holder fills in the logo, name and price text, and
 * its click checks the shop's discount-ad quota through the shop navigator.
 */
package com.norvivik.solvelia.bpb.ui.selling;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.DirectSelling;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.squareup.picasso.Picasso;

public class DirectSellingListAdapter extends ArrayAdapter<DirectSelling> {
    /**
     * Used for string lookup and cast to Activity on click, so the adapter must be built with an
     * Activity context, as DirectSellingListActivity does.
     */
    Context context;

    public DirectSellingListAdapter(Context context) {
        super(context, R.layout.bpb_item_direct_selling_list);
        this.context = context;
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        super.onPostCreateView(view, position);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.position = position;
        view.setTag(viewHolder);
    }

    @Override
    public void onBindView(DirectSelling item, int position, View view, boolean created) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Row views are reused for other positions, so the stored position is refreshed on every
        // bind.
        holder.position = position;
        holder.bind(item);
    }

    class ViewHolder extends ViewFinder implements View.OnClickListener {

        TextView bpbDirectSellingName = find(R.id.bpb_direct_selling_name);
        TextView bpbDirectSellingPrice = find(R.id.bpb_direct_selling_price);
        ImageView bpbDirectSellingImg = find(R.id.bpb_direct_selling_img);
        int position;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        public void bind(DirectSelling directSelling) {
            // The default merchant drawable shows while the logo loads and stays if loading fails.
            Picasso.with(DirectSellingListAdapter.this.getContext())
                    .load(directSelling.logoPath)
                    .placeholder(R.drawable.bpb_merchant_default)
                    .error(R.drawable.bpb_merchant_default)
                    .into(bpbDirectSellingImg);
            bpbDirectSellingName.setText(directSelling.name);
            // Both bounds positive gives a range, e.g. min 10 and max 20 become
            // wrapPrice(10)~wrapPrice(20); if only one is positive, that one is shown; if neither
            // is, the fixed fallback text is shown.
            if (directSelling.maxRetailingPrice > 0) {
                if (directSelling.minRetailingPrice > 0) {
                    String priceStr = Units.wrapPrice(directSelling.minRetailingPrice) + "~"
                            + Units.wrapPrice(directSelling.maxRetailingPrice);
                    bpbDirectSellingPrice.setText(context.getString(R.string.bpb_suggested_retail_price,
                            priceStr));
                } else {
                    bpbDirectSellingPrice.setText(context.getString(R.string.bpb_suggested_retail_price,
                            Units.wrapPrice(directSelling.maxRetailingPrice)));
                }
            } else {
                if (directSelling.minRetailingPrice > 0) {
                    bpbDirectSellingPrice.setText(context.getString(R.string.bpb_suggested_retail_price,
                            Units.wrapPrice(directSelling.minRetailingPrice)));
                } else {
                    bpbDirectSellingPrice.setText("暂无");
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Taps on a position with no item are ignored.
            if (getItem(position) != null) {
                // A new discount may be released only while the shop's current ad count is below
                // its maximum; at or above it, a toast quoting that maximum is shown instead.
                if (Skeleton.component().shopNavigator().getShopTotalDiscountAds() <
                        Skeleton.component().shopNavigator().getShopTotalDiscountMaxAds()) {
                    Skeleton.component().shopNavigator().goToReleaseDirectSellingDiscount(
                            ((Activity) context),
                            getItem(position).productId);
                } else {
                    CustomToast.showToast(context, "优惠信息超过" + Skeleton.component().shopNavigator().getShopTotalDiscountMaxAds() + "条：免费期间，您最多只能发布"
                            + Skeleton.component().shopNavigator().getShopTotalDiscountMaxAds() + "条优惠信息^_^，感谢您的理解");
                }
            }
        }
    }
}

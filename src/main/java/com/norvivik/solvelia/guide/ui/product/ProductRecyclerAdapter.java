/*
 * Displays a list of AdProduct entries as product grid cells and always adds one loading row after
 * them. The item list comes from DataSetRecyclerAdapter. getItemCount adds one extra row to it,
 * and getItemViewType gives that last row the load-more type. onCreateViewHolder and
 * onBindViewHolder use this split, so only product cells are bound to data. A click on a cell
 * turns its adapter position back into an item and passes it to the listener given at
 * construction.
 */
package com.norvivik.solvelia.guide.ui.product;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.DataSetRecyclerAdapter;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.api.AdProduct;
import com.norvivik.solvelia.guide.model.Product;
import com.norvivik.solvelia.guide.model.Shop;
import com.norvivik.solvelia.guide.util.Units;
import com.norvivik.solvelia.guide.widget.OnViewHolderClickListener;

public class ProductRecyclerAdapter extends DataSetRecyclerAdapter<AdProduct> {
    final static int TYPE_ITEM = 0;
    final static int TYPE_LOAD_MORE = 1;
    private final OnViewHolderClickListener<AdProduct> listener;

    public ProductRecyclerAdapter(Context context, OnViewHolderClickListener<AdProduct> listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the extra row. For example, 3 items give a count of 4, so
        // position 3 is load-more. With no items the count is 1, and position 0 is the loading
        // row.
        return position == getItemCount() - 1 ? TYPE_LOAD_MORE : TYPE_ITEM;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_LOAD_MORE ? createLoadingViewHolder(parent)
                : new ViewHolder(inflater.inflate(R.layout.dg_product_grid_item, parent, false));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading holders carry no data, so they are skipped here.
        if (holder instanceof ViewHolder) {
            AdProduct item = getItem(position);
            ((ViewHolder) holder).bind(item);
        }
    }

    @Override public int getItemCount() {
        // The +1 reserves the trailing loading row, even when items is empty.
        return items.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;
        final TextView price;
        final TextView oldPrice;
        final ImageView discountingBadge;
        final TextView shopName;
        final TextView shopDistance;

        public ViewHolder(View itemView) {
            super(itemView);
            name = ViewFinder.findView(itemView, R.id.product_name);
            price = ViewFinder.findView(itemView, R.id.product_price);
            oldPrice = ViewFinder.findView(itemView, R.id.product_old_price);
            discountingBadge = ViewFinder.findView(itemView, R.id.product_discounting_badge);
            shopName = ViewFinder.findView(itemView, R.id.product_shop_name);
            shopDistance = ViewFinder.findView(itemView, R.id.product_shop_distance);

            itemView.setOnClickListener(this);
            // Strike-through is set once here rather than in bind, because the holder is reused
            // for many items.
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition can be negative once the holder is detached. The extra row's
            // position equals items.size(). Both cases are ignored, so only real items reach the
            // listener.
            if (position >= 0 && position < items.size()) {
                listener.onViewHolderClick(this, items.get(position));
            }
        }

        public void bind(AdProduct item) {
            Product product = item.product;
            if (product != null) {
                name.setText(product.name);
                price.setText(Units.wrapPriceYuan(product.price));
                oldPrice.setText(Units.wrapPriceYuan(product.oldPrice));
                // The badge needs two things: a discounting product and the voucher flag enabled
                // in resources.
                boolean discounting = product.isDiscounting() && context.getResources()
                        .getBoolean(R.bool.app__config_voucher_supported);
                ViewUtils.setGone(discountingBadge, !discounting);
            } else {
                // Holders are recycled, so every field is cleared explicitly. Otherwise the text
                // of the previous item would stay visible.
                name.setText(null);
                price.setText(null);
                oldPrice.setText(null);
                ViewUtils.setGone(discountingBadge, true);
            }
            Shop shop = item.shop;
            if (shop != null) {
                shopName.setText(shop.name);
                shopDistance.setText(Units.wrapDistanceForList(shop.distance));
            } else {
                // Shop fields are cleared for the same recycling reason, independently of the
                // product branch.
                shopName.setText(null);
                shopDistance.setText(null);
            }
        }
    }
}

/*
 * Binds ProductsInfo items to product rows built from bpb_item_product_info. Each new row view
 * gets a ViewHolder as its tag right after it is created. onBindView reads that tag back and fills
 * in the image, name, zone, agent badge, wholesale price and minimum-order text.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.products;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.ProductsInfo;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.squareup.picasso.Picasso;

public class ProductsInfoAdapter extends ArrayAdapter<ProductsInfo> {
    private Context context;

    public ProductsInfoAdapter(Context context) {
        super(context, R.layout.bpb_item_product_info);
        this.context = context;
    }

    /**
     * onBindView casts the tag straight back to ViewHolder, so every row view must get its holder
     * here first.
     */
    @Override
    protected void onPostCreateView(View view, int position) {
        super.onPostCreateView(view, position);
        view.setTag(new ViewHolder(view));
    }

    @Override
    public void onBindView(ProductsInfo item, int position, View view, boolean newView) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        bindDataToUI(item, viewHolder);
    }

    public void bindDataToUI(ProductsInfo item, ViewHolder viewHolder) {
        // The same default drawable is used while the image loads and if loading fails.
        Picasso.with(getContext())
                .load(item.productImage)
                .placeholder(R.drawable.bpb_merchant_default)
                .error(R.drawable.bpb_merchant_default)
                .into(viewHolder.productImg);

        viewHolder.productsName.setText(item.productName);
        // The zone is set to empty text rather than skipped, so a reused row does not keep the
        // previous item's zone. It is shown only when the zone, its province and its city are all
        // present; a province named A and a city named B show as "A B".
        if (item.productZone == null || null == item.productZone.province || null == item.productZone.city) {
            viewHolder.productsZone.setText("");
        } else {
            viewHolder.productsZone.setText(item.productZone.province.name + " " + item.productZone.city.name);
        }

        if (item.hasAgent) {
            viewHolder.productAuthFlag.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the badge out of the layout instead of leaving blank space.
            viewHolder.productAuthFlag.setVisibility(View.GONE);
        }

        // The price goes through Units.wrapPrice and the minimum order count is used as-is, each
        // followed by a fixed unit suffix.
        viewHolder.productWholesalePrices.setText(Units.wrapPrice(item.wholesalePrice) + "元");
        viewHolder.productWholesaleCondition.setText(item.wholesaleCondition + "件起批");
        viewHolder.productWholesalePrices.setTextColor(getContext().getResources().getColor(R.color.bpb_colorAccent));
    }

    /**
     * Looks up the six row views once per row view, for reuse on every later bind.
     */
    class ViewHolder extends ViewFinder {
        public TextView productsName, productsZone, productWholesalePrices, productWholesaleCondition;
        public ImageView productImg, productAuthFlag;

        public ViewHolder(View view) {
            super(view);
            productsName = find(R.id.product_name);
            productImg = find(R.id.product_image);
            productAuthFlag = find(R.id.auth_flag);
            productWholesalePrices = find(R.id.wholesale_prices);
            productWholesaleCondition = find(R.id.wholesale_condition);
            productsZone = find(R.id.product_zone);
        }
    }
}

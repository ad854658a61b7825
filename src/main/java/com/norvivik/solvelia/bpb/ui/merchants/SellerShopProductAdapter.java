/*
 * Feeds a list of seller shop products to an adapter view, one row per product. It shows the
 * image, the name, the first wholesale tier and an approved badge. The list is replaced through
 * the setter, which does not notify observers, so rows refresh only when the caller triggers it. A
 * null list counts as zero rows.
 */
package com.norvivik.solvelia.bpb.ui.merchants;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.SellerShopProduct;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;
import com.norvivik.solvelia.common.util.Units;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SellerShopProductAdapter extends BaseAdapter {

    private Context context;
    private List<SellerShopProduct> sellerShopProducts;

    public SellerShopProductAdapter(Context context){
        super();
        this.context = context;
    }

    public void setSellerShopProductData(List<SellerShopProduct> shopProducts){
        this.sellerShopProducts = shopProducts;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0, so the adapter view never calls getView or getItem for
        // them.
        if(sellerShopProducts == null || sellerShopProducts.size() == 0){
            return 0;
        }
        return sellerShopProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return sellerShopProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows keep their old contents. A null item at a position therefore leaves
        // whatever the reused row last showed.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.bpb_include_bpb_product_detail, null);
        }


        ImageView sellerProductImg = ViewHolderUtil.get(convertView, R.id.product_icon);
        TextView  sellerProductName = ViewHolderUtil.get(convertView, R.id.product_name);
        ImageView authFlag = ViewHolderUtil.get(convertView, R.id.auth_flag);
        TextView  sellerWholesalePrices = ViewHolderUtil.get(convertView, R.id.product_price);


        if (sellerShopProducts.get(position) != null) {

            // Picasso shows the default merchant drawable while loading and when the load fails.
            Picasso.with(context).load(sellerShopProducts.get(position).sellerShopProductImage)
                    .placeholder(R.drawable.bpb_merchant_default)
                    .error(R.drawable.bpb_merchant_default).into(sellerProductImg);

            sellerProductName.setText(sellerShopProducts.get(position).sellerShopProductName);
            authFlag.setVisibility(View.GONE);

            // Only the first wholesale tier is shown. Without it the price text is cleared.
            if (sellerShopProducts.get(position).wholesalePrices != null
                    && sellerShopProducts.get(position).wholesalePrices.size() > 0
                    && sellerShopProducts.get(position).wholesalePrices.get(0) != null) {
                // The text is built as the tier minimum, "件起批：", the price formatted by
                // Units.wrapPrice, then "元". For example, min 10 and price "2.5" give 10, the
                // label, the wrapped 2.5 and "元".
                sellerWholesalePrices.setText(sellerShopProducts.get(position).wholesalePrices.get(0).min + "件起批：" +
                        Units.wrapPrice(Double.valueOf(sellerShopProducts.get(position).wholesalePrices.get(0).price)) + "元");
            } else {
                sellerWholesalePrices.setText("");
            }

            sellerWholesalePrices.setTextColor(context.getResources().getColor(R.color.bpb_colorAccent));

            // The badge is set visible or gone on every bind, so a recycled row never keeps a
            // previous product's badge.
            if (sellerShopProducts.get(position).status == SellerShopProduct.ProductsStatus.PRODUCTS_STATUS_APPROVED) {
                authFlag.setVisibility(View.VISIBLE);
                authFlag.setBackgroundResource(R.drawable.bpb_product_approved);

            } else {
                authFlag.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}

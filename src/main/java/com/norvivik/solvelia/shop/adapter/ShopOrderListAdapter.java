/*
 * Lists the products of a single order held in a ShopOrderBean, showing each product's name,
 * quantity, line total and logo. Products are read from the bean on every call rather than copied,
 * and a view holder stored in each row's tag saves repeated lookups when rows are reused.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.ShopOrderBean;
import com.norvivik.solvelia.shop.model.ShopProductsBean;
import com.squareup.picasso.Picasso;

public class ShopOrderListAdapter extends BaseAdapter{

    private Context mContext;

    private ShopOrderBean shopOrderInfo;

    public ShopOrderListAdapter(Context context, ShopOrderBean shopOrderInfo){
        mContext = context;
        this.shopOrderInfo = shopOrderInfo;
    }

    @Override
    public int getCount() {
        // A null or empty product list gives zero rows; the bean itself must not be null.
        return shopOrderInfo.getProducts() != null && shopOrderInfo.getProducts().size() > 0 ? shopOrderInfo.getProducts().size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return shopOrderInfo.getProducts().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Widgets are looked up only for newly inflated rows; reused rows take their holder from
        // the tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.shk_shop_goods_list_item, null);
            viewHolder.name = ((TextView) convertView.findViewById(R.id.shop_goods_distance));
            viewHolder.logoView = ((ImageView) convertView.findViewById(R.id.shop_goods_icon));
            viewHolder.orderQuantity = ((TextView) convertView.findViewById(R.id.shop_goods_num));
            viewHolder.price = ((TextView) convertView.findViewById(R.id.shop_goods_price));
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShopProductsBean product = shopOrderInfo.getProducts().get(position);
        viewHolder.name.setText(product.getName());
        viewHolder.orderQuantity.setText(product.getOrderQuantity()+ "");
        // Shows the line total, price times quantity, to two decimals; e.g. 12.5 × 3 gives
        // "37.50".
        viewHolder.price.setText(String.format("%.2f", product.getPrice()*product.getOrderQuantity()));
        // An empty or null logo path loads the default drawable directly; otherwise the URL is
        // loaded with that drawable as placeholder.
        if(!"".equals(product.getLogoPath()) && product.getLogoPath() != null){
            Picasso.with(mContext).load(product.getLogoPath()).placeholder(R.drawable.shk_merchant_default).into(viewHolder.logoView);
        }else{
            Picasso.with(mContext).load(R.drawable.shk_merchant_default).into(viewHolder.logoView);
        }


        return convertView;
    }

    private static class ViewHolder{
        TextView name;
        TextView price;
        TextView orderQuantity;
        ImageView logoView;
    }

}

/*
 * Shows a list of advertised goods. Each row gives the shop, the product, the current and original
 * prices with a yuan suffix, the distance in metres and a delivery icon. The adapter holds the
 * caller's list by reference and uses the view-holder pattern: widgets are looked up once per
 * inflated row and reused through the view's tag.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.GoodsAdvertisementBean;

import java.util.ArrayList;

public class GoodsAdvertisementAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<GoodsAdvertisementBean> goodsAll = null;

    public GoodsAdvertisementAdapter(Context context, ArrayList<GoodsAdvertisementBean> goodsAll) {
        this.context = context;
        this.goodsAll = goodsAll;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return goodsAll != null ? goodsAll.size() : 0;
    }

    public Object getItem(int position) {
        return goodsAll.get(position);
    }

    public long getItemId(int position) {
        // Row ids are simply positions, so they are not stable across list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the layout's root layout parameters, so the next
            // two lines set them: full width and a fixed 86dp height converted to pixels.
            convertView = layoutInflater.inflate(R.layout.shk_goods_item, null);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppContext.dip2px(context, 86));
            convertView.setLayoutParams(param);
            viewHolder.shopName = (TextView) convertView.findViewById(R.id.merch_name);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.goods_name);
            viewHolder.currentPrice = (TextView) convertView.findViewById(R.id.current_price);
            viewHolder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.merch_distance);
            viewHolder.deliveryIcon = (ImageView) convertView.findViewById(R.id.car_icon);
            convertView.setTag(viewHolder);

        } else {
            // A recycled row already carries its holder, so no lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GoodsAdvertisementBean goods = goodsAll.get(position);

        viewHolder.shopName.setText(goods.getShopName());
        viewHolder.productName.setText(goods.getProductName());
        viewHolder.currentPrice.setText(goods.getCurrentPrice() + "元");
        viewHolder.originalPrice.setText(goods.getOriginalPrice() + "元");
        viewHolder.distance.setText(goods.getDistance() + "m");

        if (goods.getDelivery()) {
            viewHolder.deliveryIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so text alignment matches rows that do have
            // delivery.
            viewHolder.deliveryIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView shopName, productName, currentPrice, originalPrice, distance;
        ImageView deliveryIcon;
    }
}

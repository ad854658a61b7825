/*
 * Shows the products of an order, each row a ShopListItemView with logo, name, current price and a
 * count. setChangeData swaps the list and redraws at once. No views are reused: every getView call
 * inflates a fresh row.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.ProductInfo;
import com.norvivik.solvelia.shop.view.ShopListItemView;

import java.util.List;

//订单列表适配器
public class ShopOrderEffectListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ProductInfo> goodsOrderInfos;

	public ShopOrderEffectListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setChangeData(List<ProductInfo> goodsOrderInfoList) {
		goodsOrderInfos = goodsOrderInfoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsOrderInfos == null ? 0 : goodsOrderInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null while no list has been set; getCount is then 0, so getView is not asked for
		// rows.
		return goodsOrderInfos == null ? null : goodsOrderInfos.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductInfo goodInfo = (ProductInfo) getItem(position);
		// convertView is ignored, so each call inflates a new layout.
		View layout = mInflater.inflate(
				R.layout.shk_shop_effect_list_item, null);
		ShopListItemView shopVIew = (ShopListItemView) layout.findViewById(R.id.shop_effect_item_view);
		// A quantity of zero or below is shown as 1; e.g. 0 shows "1" and 3 shows "3".
		int shownQuantity = 1;
		if(goodInfo.getOrderQuantity()>0){
			shownQuantity = goodInfo.getOrderQuantity();
		}

		// Here the count goes in the last, string argument while the numeric quantity argument is
		// 0, the reverse of the confirmed-order list.
		shopVIew.setInitData(goodInfo.getLogoPath(), goodInfo.getName(), null, goodInfo.getCurrentPrice(), 0, ""+shownQuantity);
		return layout;
	}

}

/*
 * Lists customer orders; each row shows the customer name, a state label and one product sub-view
 * per product in the order. The product sub-views are rebuilt every time a row is shown.
 * setChangeData only swaps the list reference, so the caller has to call notifyDataSetChanged for
 * the change to appear.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.OrderInfo;
import com.norvivik.solvelia.shop.model.ProductInfo;
import com.norvivik.solvelia.shop.view.ShopListItemView;
import com.norvivik.solvelia.shop.view.StripTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表适配器
 * 
 */
public class ShopConfirmedOrderListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<OrderInfo> goodsOrderInfos;
	/**
	 * Fixed at construction; when false every row's state label reads the unconfirmed text in red,
	 * and when true the layout's own label text stays.
	 */
	private boolean isConfirmed = false;

	public ShopConfirmedOrderListAdapter(Context context, boolean isConfirmed) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.isConfirmed = isConfirmed;
	}

	/**
	 * Replaces the backing list without notifying observers.
	 */
	public void setChangeData(
			ArrayList<OrderInfo> goodsOrderInfoList) {
		goodsOrderInfos = goodsOrderInfoList;
	}

	@Override
	public int getCount() {
		return goodsOrderInfos != null ? goodsOrderInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return goodsOrderInfos.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler viewHoler;
		final OrderInfo goodsOrderInfo = (OrderInfo) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.shk_shop_order_list_item, null);
			viewHoler = new ViewHoler();
			viewHoler.custorNameView = (StripTextView) convertView
					.findViewById(R.id.custor_name_view);
			viewHoler.shopStateName = (TextView) convertView
					.findViewById(R.id.shop_state_name);
			viewHoler.productContainer = (LinearLayout) convertView
					.findViewById(R.id.order_products);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHoler) convertView.getTag();
			// A reused row still holds the previous order's product views, which are cleared here;
			// otherwise products from different orders would pile up in one row.
			viewHoler.productContainer.removeAllViews();
		}
		// No reset branch is needed because the flag is the same for every row this adapter
		// creates.
		if (!isConfirmed) {
			viewHoler.shopStateName
					.setText(R.string.shk_shop_state_unconfirmed);
			viewHoler.shopStateName.setTextColor(mContext.getResources()
					.getColor(R.color.shk_font_red));
		}
		viewHoler.custorNameView.setInitData("客户", goodsOrderInfo.getCustomerName());
		List<ProductInfo> goodsInfos = goodsOrderInfo.getProducts();
		// One ShopListItemView is added per product, so an order with three products gets three
		// children; getProducts must not return null.
		for (ProductInfo productInfo : goodsInfos) {
			ShopListItemView shopListItemView = new ShopListItemView(mContext);
			shopListItemView.setInitData(productInfo.getLogoPath(),productInfo.getName(),
					productInfo.getDescription(),productInfo.getPrice(),productInfo.getOrderQuantity(),null);
			// Each product view spans the full width, with a 20dp left margin and a 5dp bottom
			// margin converted to pixels for this screen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			lp.setMargins(AppContext.dip2px(mContext, 20), 0, 0,
					AppContext.dip2px(mContext, 5));
			viewHoler.productContainer.addView(shopListItemView, lp);
		}
		return convertView;
	}

	private final class ViewHoler {
		StripTextView custorNameView;
		LinearLayout productContainer;
		TextView shopStateName;
	}
		
}

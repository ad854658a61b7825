/*
 * Shows one statistics row per ActivityTicket. Its title, times, product name, price, order count
 * and used count are copied into the text views of a recycled or newly inflated row.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.ActivityTicket;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

import java.util.ArrayList;

public class StatisticsListAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ActivityTicket> statisticsList;
	
	public StatisticsListAdapter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Only stores the list; call notifyDataSetChanged afterwards so an attached list shows the new
	 * data.
	 */
	public void setChangeData(ArrayList<ActivityTicket> statisticsList) {
		this.statisticsList = statisticsList;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return (statisticsList != null && statisticsList.size() > 0) ? statisticsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return statisticsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The record is read before the view is prepared; positions come from within getCount, so
		// they stay inside the list.
		ActivityTicket activityTicket = (ActivityTicket)getItem(position);
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.shk_fragment_ticket_statistics_item, null);
		}
		TextView activityTitle = ViewHolderUtil.get(convertView, R.id.activity_title);
		TextView statisticsTime = ViewHolderUtil.get(convertView, R.id.statistics_time);
		TextView activityTime = ViewHolderUtil.get(convertView, R.id.activity_time);
		TextView exchangeTime = ViewHolderUtil.get(convertView, R.id.exchange_time);
		TextView exchangeProductName = ViewHolderUtil.get(convertView, R.id.exchange_product_name);
		TextView price = ViewHolderUtil.get(convertView, R.id.price);
		TextView orderCount = ViewHolderUtil.get(convertView, R.id.order_count);
		TextView usedCount = ViewHolderUtil.get(convertView, R.id.used_count);
		
		activityTitle.setText(activityTicket.activityTitle);
		statisticsTime.setText(activityTicket.statisticsTime);
		activityTime.setText(activityTicket.activityTime);
		exchangeTime.setText(activityTicket.exchangeTime);
		exchangeProductName.setText(activityTicket.exchangeProductName);
		// The price is shown with "元" (yuan) appended directly after the value.
		price.setText(activityTicket.price + "元");
		orderCount.setText(activityTicket.orderCount);
		usedCount.setText(activityTicket.usedCount);
		return convertView;
	}
}

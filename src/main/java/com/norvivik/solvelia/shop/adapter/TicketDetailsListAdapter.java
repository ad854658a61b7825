/*
 * Lists ticket or card usage records grouped by month. getItemViewType marks a row as a section
 * header when its month differs from the previous row's, and getView then shows a month title on
 * that row. The Type given at construction picks the fields: CARD shows order code, formatted
 * voucher price and balance, while TICKET shows voucher code and name. Even and odd rows alternate
 * white and gray backgrounds.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.TicketDetails;

import java.util.ArrayList;

public class TicketDetailsListAdapter extends  BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Chooses what getView writes into each row; the field is public, so changing it needs a
	 * redraw to take effect.
	 */
	public Type type;
	private ArrayList<TicketDetails> ticketDetailsList;
	
	
	/**
	 * The two view types are numbered 0 and 1, as the framework requires types from 0 up to
	 * getViewTypeCount minus 1.
	 */
	private final int TYPE_HEADER =0;
	private final int TYPE_ITEM = 1;
	private final int VIEW_TYPE_COUNT = 2;
	
	public TicketDetailsListAdapter(Context context, Type type){
		mContext=context;
		this.type = type;
		mInflater = LayoutInflater.from(mContext);
	}

	
	public void setChangeData(ArrayList<TicketDetails> ticketDetailsList) {
		this.ticketDetailsList = ticketDetailsList;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = TYPE_HEADER;
		// The first row always starts a section.
		if(position == 0){
			type = TYPE_HEADER;
		}else{
			// Months are compared as strings against the row just before, so months 3, 3, 4 give
			// header, item, header. Only neighbours are compared, so a month whose rows are not
			// adjacent gets a header for each run.
			String curPositionMonth = getMonth(position);
			String prePositionMonth = getMonth(position - 1);
			
			if(curPositionMonth.equals(prePositionMonth)){
				type = TYPE_ITEM;
			}else{
				type = TYPE_HEADER;
			}
		}
		return type;
	}
	
	private String getMonth(int position){
		// Takes the second field of the use time split on "-" and strips its leading zeros, so a
		// field "03" becomes "3". The time must contain at least one "-".
		return ticketDetailsList.get(position).getUseVoucherTime().split("-")[1].replaceFirst("^0*", "");
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	@Override
	public int getCount(){
		return ticketDetailsList != null ? ticketDetailsList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return ticketDetailsList.get(position);
	}
	
	@Override
	public long getItemId(int index) {
	    return index;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
		TicketDetails ticketDetails=(TicketDetails)getItem(position);
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.shk_ticket_details_list_item, null);
			holder = new ViewHolder();
			holder.ticket_time = (TextView) convertView.findViewById(R.id.details_time);
			holder.ticket_code = (TextView) convertView.findViewById(R.id.details_code);
			holder.ticket_name_or_money = (TextView) convertView.findViewById(R.id.details_name_or_money);
			holder.ticket_balance = (TextView) convertView.findViewById(R.id.details_balance);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.shk_list_item_layout);
			holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.shk_list_section_layout);
			holder.sectionTitle = (TextView) convertView.findViewById(R.id.shk_list_section_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(type == Type.CARD){
			holder.ticket_time.setText(ticketDetails.getUseVoucherTime());
			holder.ticket_code.setText(ticketDetails.getOrderCode());
			// The voucher price goes through its string form into a Double before Units formats it
			// as a yuan amount.
			holder.ticket_name_or_money.setText(Units.wrapPriceYuanOne(mContext, Double.valueOf(Double.parseDouble("" + ticketDetails.getVoucherPrice()))));
			holder.ticket_balance.setVisibility(View.VISIBLE);
			// The balance is the actual price followed by the currency unit string.
			holder.ticket_balance.setText(ticketDetails.getActualPrice() + mContext.getString(R.string.shk_moneytary_unit));
		}else if(type == Type.TICKET){
			holder.ticket_time.setText(ticketDetails.getUseVoucherTime());
			holder.ticket_code.setText(ticketDetails.getVoucherCode());
			holder.ticket_name_or_money.setText(ticketDetails.getVoucherName());
		}
		// Even rows are white and odd rows gray.
		if (position%2 == 0){
			holder.itemLayout.setBackgroundColor(getColor(R.color.shk_layout_bg_white));
		}
		if (position%2 == 1){
			holder.itemLayout.setBackgroundColor(getColor(R.color.shk_layout_bg_gray));
		}
		// A header row shows the month number followed by "月" (month).
		if (getItemViewType(position) == TYPE_HEADER) {
			holder.sectionTitle.setText(getMonth(position) + "月");
			holder.sectionLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private int getColor(int colorId){
		return mContext.getResources().getColor(colorId);
	}
	
	private final class ViewHolder{
		TextView ticket_time;				//日期
		TextView ticket_code;   			//编号
		TextView ticket_name_or_money;   	//面值/消费金额
		TextView ticket_balance;    		//余额
		LinearLayout itemLayout;
		LinearLayout sectionLayout;
		TextView sectionTitle;
	}
	/**
	 * Selects which record fields a row shows.
	 */
	public  enum Type{
		TICKET, CARD
	}
}

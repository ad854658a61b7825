/*
 * Shows used vouchers in one of two forms picked by dataType. Ticket vouchers show time, order id,
 * discount amount and a shortened voucher code; gift vouchers show time, name and code with the
 * code column hidden. The list is untyped and each row casts its element to the class matching
 * dataType, so setChangeData must pass a list of that class.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.DateTimeUtils;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.GiftVouchers;
import com.norvivik.solvelia.shop.model.TicketVouchers;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VouchersListAdapter extends  BaseAdapter{
	private Context mContext;
	public static final int TICKET_VOUCHERS = 1;
	public static final int GIFT_VOUCHERS = 2;
	/**
	 * Holds TicketVouchers or GiftVouchers elements, depending on dataType.
	 */
	private ArrayList vouchersList;
	private int dataType;

	public VouchersListAdapter(Context context){
		mContext=context;
	}
	
	/**
	 * Sets the type and the list together, so rows cast by the matching type. Nothing is notified.
	 */
	public void setChangeData(int dataType, ArrayList vouchersList) {
		this.dataType = dataType;
		this.vouchersList = vouchersList;
	}
	
	@Override
	public int getCount(){
		return (vouchersList != null && vouchersList.size() > 0) ? vouchersList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return vouchersList.get(position);
	}
	
	@Override
	public long getItemId(int index) {
	    return index;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.shk_fragment_ticket_list_item, null);
		}
		TextView timeText = ViewHolderUtil.get(convertView, R.id.title_details_time);
		TextView codeText = ViewHolderUtil.get(convertView, R.id.title_details_code);
		TextView nameOrMoney = ViewHolderUtil.get(convertView, R.id.title_details_name_or_money);
		TextView balanceText = ViewHolderUtil.get(convertView, R.id.title_details_balance);
        LinearLayout linearLayout=ViewHolderUtil.get(convertView, R.id.item_layout);
        // Even rows are white and odd rows use the line background color.
        if (position%2 == 0){
        	linearLayout.setBackgroundResource(R.color.shk_white);
        }else{
        	linearLayout.setBackgroundResource(R.color.shk_line_bg_color);
        }

        if(dataType == TICKET_VOUCHERS){
        	// Made visible again because a recycled row may come from a gift row, which hides it.
        	codeText.setVisibility(View.VISIBLE);
			TicketVouchers ticketVouchers = (TicketVouchers)vouchersList.get(position);
			String usedTime = getDatetime(DateTimeUtils.parse(ticketVouchers.usedTime));
			timeText.setText(usedTime);
			codeText.setText(ticketVouchers.orderId);
			
			//格式化小数
			DecimalFormat format = new DecimalFormat("##0.00");
			// The amount goes through BigDecimal and prints with at least one integer digit and
			// exactly two decimals, so 5.5 gives "5.50" and 0.5 gives "0.50".
			nameOrMoney.setText(format.format(new BigDecimal(ticketVouchers.couponDiscountPrice.doubleValue())) + "元");
			
			balanceText.setText(getVouchersNum(ticketVouchers.voucherCode));
        }else if(dataType == GIFT_VOUCHERS){
        	GiftVouchers giftVouchers = (GiftVouchers)vouchersList.get(position);
        	String usedTime = getDatetime(DateTimeUtils.parse(giftVouchers.usedTime));
        	timeText.setText(usedTime);
        	nameOrMoney.setText(giftVouchers.name);
        	// Gift rows have no order code, so that column is hidden and the full voucher code
        	// goes to the last column.
        	codeText.setVisibility(View.GONE);
        	balanceText.setText(giftVouchers.voucherCode);
        }
		return convertView;
	}
	
	/**
	 * Formats the date and the time on two lines, split by a newline. A null date gives an empty
	 * string.
	 */
	public final String getDatetime(Date dbDate){
		return dbDate == null ? "" : new SimpleDateFormat("yyyy/MM/dd\nHH:mm:ss", Locale.CHINA).format(dbDate.getTime());
	}
	
	public String getVouchersNum(String str) {
		// A code longer than 12 characters keeps only its first 12; null gives "".
		return str == null ? "" : (str.length() > 12 ? str.substring(0, 12) : str);
	}	
}

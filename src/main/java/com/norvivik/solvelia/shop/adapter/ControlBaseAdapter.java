/*
 * Abstract list adapter for discount control items. initView caches one inflated view per position
 * and points the shared view fields at that view's children. It then calls the subclass's
 * boundDataToUI, which fills them. getAdsStats turns a status string into an index into stats.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

/**
* <p>
* desc: this class display all root type of control item.
* </p>
*/
@Deprecated
public abstract class ControlBaseAdapter<E> extends CustomBaseAdapter<E> {
	/**
	 * These codes are also indices into stats, so AD_EXPIRE (1) selects stats[1].
	 */
	protected final int AD_ING = 0x0, AD_EXPIRE = 0x1, NO_AD = 0x2, WAIT_AD = 0x3, OFFLINE_AD = 0x4;
	protected TextView discountStatsView, discountNameView, discountPriceView, discountConditionsView, discountBrowseQuantityView, discountReceiveView, discountAmountView;
	protected ImageView discountIconView;
	protected String stats[] = { "发布中", "已过期", "未发布", "待发布", "已下架" };
	protected RelativeLayout discountCountLayout;
	protected LinearLayout discountItemLayout;

	public ControlBaseAdapter(Context context) {
		super(context);
	}

	@Override
	public View initView(int position, View convertView) {
		View view;
		// A view is cached per position in itemStatu instead of using convertView, so each
		// position keeps its own inflated view.
		if (itemStatu.get(position) == null) {
			view = LayoutInflater.from(context).inflate(R.layout.shk_discount_control_item, null);
			itemStatu.put(position, view);
		} else {
			view = itemStatu.get(position);
		}
		// These fields are pointed again on every call, so a subclass may use them only during the
		// boundDataToUI call that follows.
		discountIconView = (ImageView) ViewHolderUtil.get(view, R.id.merch_control_icon);
		discountStatsView = (TextView) ViewHolderUtil.get(view, R.id.merch_ads_state);
		discountNameView = (TextView) ViewHolderUtil.get(view, R.id.merch_control_name);
		discountPriceView = (TextView) ViewHolderUtil.get(view, R.id.discount_control_price);
		discountConditionsView = (TextView) ViewHolderUtil.get(view, R.id.discount_control_conditions);
		discountBrowseQuantityView = (TextView) ViewHolderUtil.get(view, R.id.discount_browse_quantity);
		discountReceiveView = (TextView) ViewHolderUtil.get(view, R.id.discount_receive);
		discountAmountView = (TextView) ViewHolderUtil.get(view, R.id.discount_amount);
		discountCountLayout = (RelativeLayout) ViewHolderUtil.get(view, R.id.dis_layout);
		discountItemLayout = (LinearLayout) ViewHolderUtil.get(view, R.id.discount_item_layout);
		boundDataToUI(position, view);
		return view;
	}

	protected int getAdsStats(String status) {
		// status must not be null because trim is called on it. The default WAIT_AD (3) covers
		// blank, "waitAd" and any string not matched. For example " adExpire " trims to "adExpire"
		// and gives 1.
		int statsId = WAIT_AD;
		if (!status.trim().equals("")) {
			if (status.trim().equals("ading")) {
				statsId = AD_ING;
			} else if (status.trim().equals("adExpire")) {
				statsId = AD_EXPIRE;
			} else if (status.trim().equals("waitAd")) {
			} else if (status.trim().equals("adOffline")) {
				statsId = OFFLINE_AD;
			}
		}
		return statsId;
	}

	public abstract void boundDataToUI(int position, View convertView);
}

/*
 * Shows two tabbed order lists in one screen by embedding child activities. flag selects the tab,
 * 0 for unconfirmed orders and 1 for confirmed ones, and starts at 0, so the unconfirmed list
 * shows first. Each tab tap stores the new flag and calls showView, which swaps that tab's
 * activity window into bodyView and then broadcasts an action for that list. The back image
 * finishes the whole group.
 */
package com.norvivik.solvelia.shop.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.norvivik.solvelia.shop.R;

@Deprecated
public class ShopOrderActivityGroup extends ActivityGroup{
	private LinearLayout bodyView;
	/**
	 * Current tab; 0 and 1 are the only values showView acts on.
	 */
	private int flag = 0;
	
	/**
	 * Builds the Intent that opens this screen.
	 */
	public static Intent actionFromOwnActivity(Context context) {
		return new Intent(context, ShopOrderActivityGroup.class);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shk_activity_shop_order_layout);
		initView();
		showView(flag); 
	}
	
	public void initView(){
		ImageView leftBackImg = (ImageView)this.findViewById(R.id.mgView_bar_left_back);
		bodyView = (LinearLayout)this.findViewById(R.id.body_view);
		// The two radio buttons are relabelled here with the unconfirmed and confirmed order
		// titles.
		RadioButton unconfirmedTab = (RadioButton)findViewById(R.id.goods_preview_rb);
		RadioButton confirmedTab = (RadioButton)findViewById(R.id.services_preview_rb);
		unconfirmedTab.setText(R.string.shk_shop_order_unconfirmed_title);
		confirmedTab.setText(R.string.shk_shop_order_confirmed_title);
		
		unconfirmedTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				flag = 0;
				showView(flag);
				
			}
		});
		
		confirmedTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				flag = 1;
				showView(flag);
			}
		});
		
		leftBackImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShopOrderActivityGroup.this.finish();
			}
		});
	}
	
	/**
	 * Any value other than 0 or 1 leaves bodyView unchanged and sends nothing.
	 */
	public void showView(int flagCode){
		switch (flagCode) {
		case 0:
			// Removing the current child first keeps exactly one embedded window in bodyView.
			bodyView.removeAllViews();
			Intent intent = new Intent(this,ShopUnconfirmedOrderActivity.class);
			// The local activity manager starts the child activity under the id "one", and its
			// decor view is added so that it fills bodyView.
			View v1 = getLocalActivityManager().startActivity("one", intent).getDecorView();
			bodyView.addView(v1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Broadcast after the view is in place, so receivers of the unconfirmed action can
			// refresh that list.
			sendBoardcastUnconfirmedUpdateState();
			break;
		case 1:
			bodyView.removeAllViews();
			Intent intent2 = new Intent(this,ShopOrderInfoActivity.class);
			// Same steps for the confirmed list, under the id "two", followed by the confirmed
			// action.
			bodyView.addView(getLocalActivityManager().startActivity("two", intent2).getDecorView(),
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			sendBoardcastConfirmedUpdateState();
			break;
		}
	}
	
	private void sendBoardcastConfirmedUpdateState() {
		Intent intent = new Intent();
		intent.setAction("shop_order_confirmed_receiver");
		sendBroadcast(intent);
	}
	
	private void sendBoardcastUnconfirmedUpdateState() {
		Intent intent = new Intent();
		intent.setAction("shop_order_unconfirmed_receiver");
		sendBroadcast(intent);
	}

}

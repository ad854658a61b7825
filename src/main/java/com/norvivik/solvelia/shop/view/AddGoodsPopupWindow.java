/*
 * Builds a full-screen, transparent popup from an inflated menu layout with three entries, and
 * each entry starts a different posting activity. The goods and service entries pass a numeric
 * "type" extra. The constructor inflates the layout first, wires the entry clicks in initView, and
 * then sets the content view, size, focus, animation and background. A touch listener on the whole
 * content view closes the popup when a finger lifts above the menu panel, so the transparent area
 * acts as the outside region.
 */
package com.norvivik.solvelia.shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.NewGoodActivity;
import com.norvivik.solvelia.shop.activity.NewServiceActivity;
import com.norvivik.solvelia.shop.activity.ShopVoiceAdActivity;

public class AddGoodsPopupWindow extends PopupWindow{

	private View mMenuView;
	private GoodsAdsItemLayout goodsAds;
	private GoodsAdsItemLayout serviceAds;
	private GoodsAdsItemLayout speechAds;
	
	/**
	 * The click listeners keep this Activity and use it both as the Intent source and to start
	 * each activity.
	 */
	public AddGoodsPopupWindow(final Activity context) {
		
		 super(context);
		 LayoutInflater inflater = (LayoutInflater) context
			      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mMenuView = inflater.inflate(R.layout.shk_add_goods_popupwindow_layout, null);
		 initView(context);
		 
	     //设置弹出窗体的View
	     this.setContentView(mMenuView);
	     //设置弹出窗体的宽
	     this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
	     //设置弹出窗体的高
	     this.setHeight(WindowManager.LayoutParams.FILL_PARENT);
	     //设置弹出窗体可点击
	     this.setFocusable(true);
	     //设置弹出窗体动画效果
	     this.setAnimationStyle(R.style.shk_AnimBottom);
	     //实例化一个ColorDrawable颜色为全透明
	     ColorDrawable dw = new ColorDrawable(0x00000000);
	     //设置弹出窗体的背景
	     this.setBackgroundDrawable(dw);

	  //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
	     mMenuView.setOnTouchListener(new View.OnTouchListener() {
		 public boolean onTouch(View v, MotionEvent event) {
			  
		  // y is measured from the top of mMenuView. Lifting a finger anywhere above pop_layout's
		  // top edge closes the popup: with pop_layout's top at 400 px, a release at y=350 dismisses
		  // and one at y=450 does not.
		  int height = mMenuView.findViewById(R.id.pop_layout).getTop();
		  int y=(int) event.getY();
		  if(event.getAction()==MotionEvent.ACTION_UP){
		   if(y<height){
		    dismiss();
		   }
		  }			 
			// Returning true consumes every touch on the content view, including touches inside
			// the panel area that do not dismiss.
			return true;
		 }
		});
	}
	
	/**
	 * Must run after mMenuView is inflated, since every lookup goes through it. No listener here
	 * calls dismiss, so the popup stays open after an entry starts its activity.
	 */
	private void initView(final Activity context) {
		
		mMenuView.findViewById(R.id.goods_ads).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewGoodActivity.class);
				// Goods postings pass type 2 and services below pass type 18; the voice entry
				// sends no extra.
				intent.putExtra("type", 2);
				context.startActivity(intent);
			}
		});
		
		mMenuView.findViewById(R.id.servie_ads).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewServiceActivity.class);
				intent.putExtra("type", 18);
				context.startActivity(intent);

			}
		});
		
		mMenuView.findViewById(R.id.speech_ads).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(context, ShopVoiceAdActivity.class);
				context.startActivity(intent);
			}
		});
		
	}
	
}

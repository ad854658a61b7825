/*
 * A list-item view that inflates an icon-and-label layout into itself. It fills both parts from
 * XML attributes or, when built in code, from a drawable resource id and a text.
 * setItemClickListener sets clicks on the whole item.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

public class GoodsAdsItemLayout extends RelativeLayout {
	private TextView adsStyleTV;
	private ImageView adsStyleIV;
	private RelativeLayout clickLayout;
	
	public GoodsAdsItemLayout(Context context, int adsStyleIcon,String adsStyle) {
		// Delegates with null attributes, so no XML values are supplied, and the given text and
		// icon then overwrite whatever the attribute lookup set.
		this(context, null);	
		adsStyleTV.setText(adsStyle);
		adsStyleIV.setImageResource(adsStyleIcon);

	}
	public GoodsAdsItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context, R.layout.shk_send_adsitem_layout, this);
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.AdsItemView);
		String atr_adsStyle = ta.getString(R.styleable.AdsItemView_ads_style);
		Drawable atr_adsIcon = ta.getDrawable(R.styleable.AdsItemView_ads_icon);
		adsStyleTV = (TextView) findViewById(R.id.ads_style);
		adsStyleTV.setText(atr_adsStyle);
		adsStyleIV = (ImageView) findViewById(R.id.ads_icon);
		adsStyleIV.setImageDrawable(atr_adsIcon);
		clickLayout = this;
		
		// The TypedArray is released only after both attribute values have been read.
		ta.recycle();
	}
	
	public void setItemClickListener(OnClickListener onClick){
		clickLayout.setOnClickListener(onClick);
	}
	
}

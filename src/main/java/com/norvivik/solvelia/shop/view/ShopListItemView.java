/*
 * A shop list row that inflates its layout, optionally shows a divider line from the
 * ShopPreviewView attribute, and is filled by one call to setInitData. That call sets the name and
 * price, loads the icon with Picasso when a URL is given, and hides the distance and photo-count
 * views when their text is null or empty.
 */
package com.norvivik.solvelia.shop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;

public class ShopListItemView extends LinearLayout {

	private ImageView shopIcon;
	private View lineBgColor;
	private TextView shopName;
	private TextView shopDistance;
	private TextView shopPrice;
	private TextView shopNumber;
	private TextView shopPhotoNumber;
	private FrameLayout shopPhotoNumberfl;
	private Context mContext;

	public ShopListItemView(Context context) {
		super(context);
		init(context,null);
	}
	
	public ShopListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ShopListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}
	@SuppressWarnings("deprecation")
	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.shk_shop_list_item_layout, this);

		mContext = context;

		shopIcon = (ImageView) findViewById(R.id.shop_icon);
		lineBgColor = findViewById(R.id.line_bg_color);
		shopName = (TextView) findViewById(R.id.shop_name);
		shopDistance = (TextView) findViewById(R.id.shop_list_distance);
		shopPrice = (TextView) findViewById(R.id.shop_price);
		shopNumber = (TextView) findViewById(R.id.shop_number);
		shopPhotoNumber = (TextView) findViewById(R.id.shop_photo_number);
		shopPhotoNumberfl = (FrameLayout) findViewById(R.id.shop_photo_number_fl);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShopPreviewView);
		// The divider keeps its layout visibility unless the attribute is true.
		boolean isShowLine = typedArray.getBoolean(R.styleable.ShopPreviewView_line_bg_color, false);
		if (isShowLine){
			lineBgColor.setVisibility(View.VISIBLE);
		}
		typedArray.recycle();

	}

	public void setInitData(String shopIconStr,String shopNameStr,String shopDistanceStr,String shopPriceStr,int quantity,String shopPhotoNumberStr) {

		shopName.setText(shopNameStr);
		// The price string goes through BigDecimal, so "12.50" prints as ￥12.50 with its scale
		// kept, and a non-numeric string throws NumberFormatException.
		shopPrice.setText("￥" + new BigDecimal(shopPriceStr));
		// With a null or empty URL the image view is not touched.
		if (!"".equals(shopIconStr) && null != shopIconStr) {
			Picasso.with(mContext)
					.load(shopIconStr)
					.placeholder(R.drawable.shk_merchant_default)
					.resizeDimen(R.dimen.shk_shop_icon_size,R.dimen.shk_shop_icon_size)
					.into(shopIcon);
		}
		if (!"".equals(shopDistanceStr) && null != shopDistanceStr) {
			shopDistance.setText(shopDistanceStr);
		}else{
			// setInitData only hides these views and never sets them back to visible.
			shopDistance.setVisibility(View.GONE);
		}
		// A quantity of 3 shows " X 3"; zero or a negative value clears the text.
		if (quantity > 0){
			shopNumber.setText(" X " + quantity);
		}else{
			shopNumber.setText("");
		}
		if (!"".equals(shopPhotoNumberStr) && null != shopPhotoNumberStr) {
			shopPhotoNumber.setText(shopPhotoNumberStr);
		}else{
			shopPhotoNumber.setVisibility(View.GONE);
			shopPhotoNumberfl.setVisibility(View.GONE);

		}
	}
}

/*
 * Builds one product row for the shop preview. The constructor inflates the item layout into this
 * LinearLayout, binds its child views and renders the given product once, so the row's content is
 * fixed when it is created. The hosting list calls hideLine on the row that should have no
 * divider.
 */
package com.norvivik.solvelia.shop.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.ProductInfo;
import com.squareup.picasso.Picasso;

/**
 * The lint warning is suppressed because the only constructor also takes a ProductInfo, so the
 * view cannot be inflated from XML and must be created in code.
 */
@SuppressLint("ViewConstructor")
public class ShopEffectProductView extends LinearLayout {
	View productLine;
	final ImageView productIcon;
	final TextView productName;
	final TextView productPromoPrice;
	final TextView productMarketPrice;
	
	private Context context;
			
	public ShopEffectProductView(Context context,ProductInfo productInfo) {
		super(context);
		// Inflating with this as the root attaches the item layout's views to this row, which is
		// why findViewById works below.
		View.inflate(context, R.layout.shk_shop_product_item, this);
		productIcon = (ImageView)findViewById(R.id.product_icon);
		productName = (TextView)findViewById(R.id.product_title);
		productPromoPrice = (TextView)findViewById(R.id.product_promo_price);
		productMarketPrice = (TextView)findViewById(R.id.product_market_price);
		productLine =  findViewById(R.id.product_line);
		
		this.context = context;
		
		// context must be assigned before render, which reads strings and dimensions through it.
		render(productInfo);
	}
	
	private void render(ProductInfo productInfo) {
		productName.setText(productInfo.getName());
		// Each price is turned into text and parsed back to a Double. It is then wrapped by
		// Units.wrapSupRmbPrice and put into a format string that Html.fromHtml renders, so the
		// formatted price can carry markup.
		productPromoPrice.setText(Html.fromHtml(context.getString(R.string.shk_product_promo_price, 
				Units.wrapSupRmbPrice(context, Double.valueOf(Double.parseDouble(productInfo.getDiscountPrice() + ""))))));
		productMarketPrice.setText(Html.fromHtml(context.getString(R.string.shk_product_market_price, 
				Units.wrapSupRmbPrice(context, Double.valueOf(Double.parseDouble(productInfo.getMarketPrice() + ""))))));
		// The logo loads asynchronously, showing the default merchant image until it arrives, and
		// is resized to a square of the shop icon dimension.
		Picasso.with(context)
				.load(productInfo.getLogoPath())
				.placeholder(R.drawable.shk_merchant_default)
				.resizeDimen(R.dimen.shk_shop_icon_size, R.dimen.shk_shop_icon_size)
				.into(productIcon);
	}
	
	public void hideLine(){
		productLine.setVisibility(View.GONE);
	}
}

/*
 * Inflates one product row with a name, a price and a direct-selling badge, and passes row taps to
 * an optional callback. The product is rendered once, in the constructor. hideLine lets the caller
 * hide the row's divider.
 */
package com.norvivik.solvelia.guide.ui.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.DiscountProduct;
import com.norvivik.solvelia.guide.util.Units;

@SuppressLint("ViewConstructor")
public class ShopProductView extends LinearLayout {
    private Context context;
    final TextView productName;
    final TextView productPromoPrice;
    final ImageView productDirectSelling;
    View productLine;
    private onProductClick productClick;

    /**
     * The callback is set after the delegated constructor has already installed the click
     * listener. This works because the listener reads the field at click time, and a tap with no
     * callback does nothing.
     */
    public ShopProductView(Context context,DiscountProduct product,onProductClick productClick) {
        this(context,product);
        this.productClick = productClick;
    }

    public ShopProductView(Context context, DiscountProduct product) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dg_shop_product_item, this);
        productName = ViewFinder.findView(this,R.id.product_title);
        productPromoPrice = ViewFinder.findView(this, R.id.product_promo_price);
        productDirectSelling = ViewFinder.findView(this, R.id.product_direct_selling);
        productLine = ViewFinder.findView(this,R.id.product_line);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productClick != null) {
                    productClick.onClick(v);
                }
            }
        });
        this.context = context;
        render(product);
    }

    private void render(DiscountProduct product) {
        productName.setText(product.name);
        // A discount price of exactly zero is treated as no discount, so the market price is shown
        // instead. Either way the value is formatted by Units.wrapPrice and given a fixed currency
        // suffix.
        if(product.discountPrice == 0.00){
            productPromoPrice.setText(Units.wrapPrice(Double.parseDouble(product.marketPrice+""))+"元");
        }else{
            productPromoPrice.setText(Units.wrapPrice(Double.parseDouble(product.discountPrice+""))+"元");
        }
        // GONE rather than INVISIBLE, so the badge takes no space when the product has none.
        if(product.isDirectsellingProduct){
            productDirectSelling.setVisibility(VISIBLE);
        }else{
            productDirectSelling.setVisibility(GONE);
        }
    }

    public void hideLine(){
        productLine.setVisibility(GONE);
    }

    /**
     * Callback that receives the tapped row view.
     */
    public interface onProductClick{
        void onClick(View view);
    }
}
